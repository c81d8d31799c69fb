/*
 * Read-only holder of a feedback ticket row's six fields.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

/**
 * Stand-in for the geetol SDK's feedback ticket row. status: 0/1 waiting, 2 answered, 99 closed.
 */
public class ServiceItemBean {
    private int id;
    private String title;
    private String describe;
    private String type;
    private String addtime;
    private int status;

    public int getId() {
        return id;
    }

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

    public int getStatus() {
        return status;
    }
}
