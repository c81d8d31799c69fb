/*
 * Renders one entry of a feedback conversation per row: a sender label coloured by item type, the
 * text and time, and a nested three-column grid of the entry's images built with
 * FeedImgShowAdapter. Tapping an image opens FeedImgShowActivity with the tapped index and the
 * whole image list serialized as JSON.
 */
package com.fensazo.mgfy.feedback.adapter;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ReplyBean;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.feedback.activity.FeedImgShowActivity;

import java.util.List;

public class FeedReplyAdapter extends BaseQuickAdapter<ReplyBean, BaseViewHolder> {
    public FeedReplyAdapter(List<ReplyBean> data) {
        super(R.layout.feed_reply_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ReplyBean bean) {
        // itemType 2 为客服回复
        if (bean.getItemType()==2){
            baseViewHolder.setText(R.id.tv_name,"客服回复");
            baseViewHolder.setTextColor(R.id.tv_name, Color.parseColor("#8DFD59"));
        }else {
            // Every item type other than 2 is labelled as the user's own reply.
            baseViewHolder.setText(R.id.tv_name,"我回复");
            baseViewHolder.setTextColor(R.id.tv_name, Color.parseColor("#333333"));
        }
        baseViewHolder.setText(R.id.tv_content,bean.getDescribe());
        baseViewHolder.setText(R.id.tv_time,bean.getAddtime());
        List<ImageBean> imageBeans=bean.getImg();
        // A reply without images gets an empty grid, so a recycled row drops an earlier reply's
        // images.
        if (imageBeans!=null&&imageBeans.size()>0){
            // A new layout manager and adapter are attached on each bind, so a recycled row never
            // keeps the previous reply's grid state.
            GridLayoutManager manager=new GridLayoutManager(getContext(),3);
            RecyclerView recyclerView=baseViewHolder.getView(R.id.pic_recyclerView);
            recyclerView.setLayoutManager(manager);
            FeedImgShowAdapter imgShowAdapter=new FeedImgShowAdapter(imageBeans);
            recyclerView.setAdapter(imgShowAdapter);
            imgShowAdapter.setOnItemClickListener((adapter, view, position) -> {
                Intent intent=new Intent(getContext(), FeedImgShowActivity.class);
                // The position is the index within this reply's image list, which matches the
                // "datas" list sent with it, so the viewer can start at the tapped image.
                intent.putExtra("pos",position);
                intent.putExtra("datas",new Gson().toJson(adapter.getData()));
                getContext().startActivity(intent);

            });
        } else {
            ((RecyclerView) baseViewHolder.getView(R.id.pic_recyclerView)).setAdapter(null);
        }
    }
}
