/*
 * Binds each picture item of a MaoBean page to a cell in a BaseQuickAdapter list. Glide loads the
 * item's resource_url and shows the tupian placeholder until it arrives.
 */
package com.fensazo.mgfy.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.bean.MaoBean;

import java.util.List;

/**
 * Picture grid: loads each item's resource_url with Glide into item_qita's image.
 */
public class ImgAdapter extends BaseQuickAdapter<MaoBean.ItemsBean, BaseViewHolder> {
    /**
     * Used for Glide.with, so the loads follow this context's lifecycle.
     */
    private Context mContext;

    public ImgAdapter(Context context, int layout, List<MaoBean.ItemsBean> data, RecyclerView recyclerView) {
        super(layout, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, MaoBean.ItemsBean item) {
        ImageView imageView = holder.getView(R.id.iv_img);
        // Glide cancels any earlier load into a recycled imageView, so a reused cell does not end
        // up showing the previous item's picture.
        Glide.with(mContext).load(item.getResource_url()).placeholder(R.mipmap.tupian).into(imageView);
    }
}
