package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

/**
 * Stand-in for the geetol SDK's answer carrying a page of objects under "items".
 */
public class ListResultBean<T> extends ResultBean {
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
