/*
 * Builds the form parameter maps for the feedback and login requests. Each method copies the
 * shared map from MapUtils.getCurrencyMap into a new HashMap and adds its own keys, so the shared
 * map is never changed. Integer ids and page numbers become strings through String.valueOf. String
 * arguments are stored as given, including null, which HashMap accepts.
 */
package com.fensazo.mgfy.feedback;

import com.gtdev5.geetolsdk.mylibrary.util.MapUtils;

import java.util.HashMap;
import java.util.Map;

public class MapHelper {
    public static Map<String, String> getFeedbackDetail(int serviceId) {
        // A key added here replaces any common key with the same name, because the specific put
        // runs after the copy.
        Map<String, String> map = new HashMap<String, String>(MapUtils.getCurrencyMap());
        map.put("id", String.valueOf(serviceId));
        return map;
    }

    public static Map<String, String> getFeedbackList(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<String, String>(MapUtils.getCurrencyMap());
        map.put("page", String.valueOf(pageIndex));
        map.put("limit", String.valueOf(pageSize));
        return map;
    }

    /**
     * The description goes under "describe" here, while addReply below sends its text under
     * "desc".
     */
    public static Map<String, String> addFeedback(String title, String desc, String type, String imgUrls) {
        Map<String, String> map = new HashMap<String, String>(MapUtils.getCurrencyMap());
        map.put("title", title);
        map.put("describe", desc);
        map.put("type", type);
        map.put("img_url", imgUrls);
        return map;
    }

    public static Map<String, String> addReply(int serviceId,String desc, String imgUrls) {
        Map<String, String> map = new HashMap<String, String>(MapUtils.getCurrencyMap());
        map.put("service_id", String.valueOf(serviceId));
        map.put("desc", desc);
        map.put("img_url", imgUrls);
        return map;
    }

    /**
     * Sends the phone number, SMS code and SMS key as tel, smscode and smskey on top of the common
     * fields.
     */
    public static Map<String, String> loginOut(String phone, String code, String key) {
        Map<String, String> formBody = new HashMap<String, String>(MapUtils.getCurrencyMap());
        formBody.put("tel", phone);
        formBody.put("smscode", code);
        formBody.put("smskey", key);
        return formBody;
    }
}
