/*
 * Binds feedback image entries to read-only grid cells. Each non-empty path is turned into a full
 * URL by showAliOssPic, and Glide loads that URL into the picture view.
 */
package com.fensazo.mgfy.feedback.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.fensazo.mgfy.R;

import java.util.List;

public class FeedImgShowAdapter extends BaseQuickAdapter<ImageBean,BaseViewHolder> {
    public FeedImgShowAdapter(List<ImageBean> data) {
        super(R.layout.gt_item_suggest_image, data);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, ImageBean bean) {
        // Hidden on every bind, because these cells only display images and give no way to remove
        // one.
        baseViewHolder.setVisible(R.id.iv_del,false);
        ImageView imageView=baseViewHolder.getView(R.id.iv_pic);
        if (Utils.isNotEmpty(bean.getPath())){
            try {
                // Casts getContext() to Activity, so this adapter must be created with an Activity
                // context; a finishing Activity is skipped to avoid loading into a dead view.
                if (getContext()!=null&&(!((Activity)getContext()).isFinishing())){ //mContext可能已经被销毁
                    Glide.with(((Activity)getContext())).load(showAliOssPic(bean.getPath())).into(imageView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public String showAliOssPic(String path){
        AliOssBean bean= Utils.getAliOssParam();
        if (bean!=null&&!TextUtils.isEmpty(bean.getBucketName())){
            return "http://"+bean.getBucketName()+"."+bean.getEndpoint()+"/"+path;
        }
        return null;
    }
}
