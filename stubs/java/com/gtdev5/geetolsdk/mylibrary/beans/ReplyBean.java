package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

/**
 * Stand-in for the geetol SDK's ticket reply. itemType: 1 the user's, 2 customer service's.
 */
public class ReplyBean {
    private int itemType;
    private String describe;
    private String addtime;
    private List<ImageBean> img;

    public int getItemType() {
        return itemType;
    }

    public String getDescribe() {
        return describe;
    }

    public String getAddtime() {
        return addtime;
    }

    public List<ImageBean> getImg() {
        return img;
    }
}
