/*
 * Stores strings in the geetol_sdk preferences of Utils' context; an unset key reads as empty.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the geetol SDK's SharedPreferences helper.
 */
public class SpUtils {
    private static final SpUtils instance = new SpUtils();

    public static SpUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return Utils.getContext().getSharedPreferences("geetol_sdk", Context.MODE_PRIVATE);
    }

    /** "" when unset. */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
