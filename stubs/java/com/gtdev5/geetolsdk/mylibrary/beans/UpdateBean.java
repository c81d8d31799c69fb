package com.gtdev5.geetolsdk.mylibrary.beans;

/**
 * Stand-in for the geetol SDK's app-info part of the app data: share URL and customer-service contact.
 */
public class UpdateBean {
    private String share_url;
    private Contract contract;

    public String getShare_url() {
        return share_url;
    }

    public Contract getContract() {
        return contract;
    }

    public static class Contract {
        private String num;

        public String getNum() {
            return num;
        }
    }
}
