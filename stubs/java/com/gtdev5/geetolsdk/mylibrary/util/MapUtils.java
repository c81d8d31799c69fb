package com.gtdev5.geetolsdk.mylibrary.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the geetol SDK's common request parameters: the app and this device. The device id
 * is made on first use and kept in the preferences; the server keeps tickets per device.
 */
public class MapUtils {
    static String getDeviceId() {
        String device = SpUtils.getInstance().getString("device");
        if (device.isEmpty()) {
            device = UUID.randomUUID().toString();
            SpUtils.getInstance().putString("device", device);
        }
        return device;
    }

    public static Map<String, String> getCurrencyMap() {
        Map<String, String> map = new HashMap<>();
        map.put("appid", Utils.getContext().getPackageName());
        map.put("device", getDeviceId());
        return map;
    }
}
