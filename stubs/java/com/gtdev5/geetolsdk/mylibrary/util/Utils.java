package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;

import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;

import java.util.List;

/**
 * Stand-in for the geetol SDK's Utils: keeps the context the SDK works with, and small helpers.
 */
public class Utils {
    private static Context context;

    /** Called by the Application on each start (a test builds a new Application each time). */
    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Joins with commas, as the server splits img_url. */
    public static String list2String(List<String> list) {
        return list == null ? "" : String.join(",", list);
    }

    /** The user is this device. */
    public static String getUserId() {
        return MapUtils.getDeviceId();
    }

    public static AliOssBean getAliOssParam() {
        return DataSaveUtils.getInstance().getAli_oss();
    }
}
