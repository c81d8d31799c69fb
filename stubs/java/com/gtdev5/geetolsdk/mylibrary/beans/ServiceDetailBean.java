package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

/**
 * Stand-in for the geetol SDK's feedback ticket detail, with its images and replies (newest first).
 */
public class ServiceDetailBean {
    private String title;
    private String describe;
    private String type;
    private String addtime;
    private List<ImageBean> img;
    private List<ReplyBean> reply;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getType() {
        return type;
    }

    public String getAddtime() {
        return addtime;
    }

    public List<ImageBean> getImg() {
        return img;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }
}
