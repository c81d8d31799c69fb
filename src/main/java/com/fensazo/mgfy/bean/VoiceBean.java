/*
 * Gson target for the resource/random reply. data stays null when the reply lacks that object.
 */
package com.fensazo.mgfy.bean;

/**
 * 随机声音：data.resource_url 为声音文件地址
 */
public class VoiceBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String resource_url;

        public String getResource_url() {
            return resource_url;
        }
    }
}
