package com.gtdev5.geetolsdk.mylibrary.beans;

/**
 * Stand-in for the geetol SDK's feature switch of the app data (code, val1: 1 on).
 */
public class Swt {
    private String code;
    private int val1;

    public String getCode() {
        return code;
    }

    public int getVal1() {
        return val1;
    }
}
