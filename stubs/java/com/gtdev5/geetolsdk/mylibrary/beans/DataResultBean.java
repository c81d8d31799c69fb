package com.gtdev5.geetolsdk.mylibrary.beans;

/**
 * Stand-in for the geetol SDK's answer carrying one object under "data".
 */
public class DataResultBean<T> extends ResultBean {
    private T data;

    public boolean getIssucc() {
        return isIssucc();
    }

    public T getData() {
        return data;
    }
}
