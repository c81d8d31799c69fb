/*
 * Binds each feedback ticket to a list row showing its time, type, text and a status icon chosen
 * from the numeric status.
 */
package com.fensazo.mgfy.feedback.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.fensazo.mgfy.R;

import java.util.List;

public class FeedbackListAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {
    public FeedbackListAdapter(List<ServiceItemBean> data) {
        super(R.layout.feed_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ServiceItemBean serviceItemBean) {
        baseViewHolder.setText(R.id.tv_time,serviceItemBean.getAddtime());
        baseViewHolder.setText(R.id.tv_feed_type,serviceItemBean.getType());
        String content = serviceItemBean.getDescribe();
        // With a non-empty title the text is the title, a newline, then the description; for
        // example title "A" and description "B" show as "A\nB". Otherwise only the description is
        // shown.
        baseViewHolder.setText(R.id.tv_content, Utils.isNotEmpty(serviceItemBean.getTitle()) ?
                serviceItemBean.getTitle() + "\n" + serviceItemBean.getDescribe() : content);
        //status:0、1待回复 2已回复 99已结单
        int status=serviceItemBean.getStatus();
        switch (status){
            case 0:
            case 1:
                baseViewHolder.setImageResource(R.id.iv_state, R.mipmap.ic_dhf);
                break;
            case 2:
                baseViewHolder.setImageResource(R.id.iv_state, R.mipmap.ic_yhf);
                break;
            case 99:
                baseViewHolder.setImageResource(R.id.iv_state, R.mipmap.ic_yjj);
                break;
            // Statuses other than 0, 1, 2 and 99 set no image, so the icon view keeps whatever it
            // showed before this bind.
            default:
                break;
        }

    }
}
