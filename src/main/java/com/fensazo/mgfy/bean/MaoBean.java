/*
 * Gson fills items by field name from the resource/group reply, and leaves it null when the reply
 * has no items.
 */
package com.fensazo.mgfy.bean;

import java.util.List;

/**
 * 图片分组的一页：items 中每项一张图片的地址
 */
public class MaoBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String resource_url;

        public String getResource_url() {
            return resource_url;
        }
    }
}
