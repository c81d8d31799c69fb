/*
 * A BaseQuickAdapter over maps. convert reads only the "text" entry, and setOnNewClick wraps the
 * library's item click so that callers receive the whole row map.
 */
package com.fensazo.mgfy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fensazo.mgfy.R;

import java.util.List;
import java.util.Map;

/**
 * 声音列表：每行显示 map 的 "text"，点击时把该行的 map 交给 OnNewClick。
 */
public class MainAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public MainAdapter(int layout, List<Map<String, Object>> data) {
        super(layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Map<String, Object> map) {
        // The value is cast to String, so a non-String "text" throws ClassCastException, and a
        // missing key sets null.
        holder.setText(R.id.item_text, (String) map.get("text"));
    }

    public void setOnNewClick(OnNewClick listener) {
        // Each call replaces the adapter's single item-click listener. The map is looked up by
        // position at the moment of the click.
        setOnItemClickListener((adapter, view, position) -> listener.onClick(getItem(position)));
    }

    public interface OnNewClick {
        void onClick(Map<String, Object> map);
    }
}
