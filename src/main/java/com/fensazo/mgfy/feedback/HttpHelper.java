/*
 * Wrappers for the feedback endpoints. Each one builds its form map with MapHelper and passes it
 * to HttpsUtils.post together with the endpoint path. Replies reach the callback on the main
 * thread, parsed into the callback's generic type.
 */
package com.fensazo.mgfy.feedback;

import com.fensazo.mgfy.utils.HttpsUtils;
import com.gtdev5.geetolsdk.mylibrary.beans.DataResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ListResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;

/**
 * 意见反馈的请求：MapHelper 组好的参数，经 HttpsUtils 发到服务器
 */
public class HttpHelper {
    /**
     * The callback must be an anonymous subclass with a concrete type argument, because
     * HttpsUtils.post reads the parse type from its generic superclass. A lambda or raw subclass
     * makes that cast throw.
     */
    public static void getFeedbackList(int page, int limit, BaseCallback<ListResultBean<ServiceItemBean>> callback) {
        HttpsUtils.post("feedback/list", MapHelper.getFeedbackList(page, limit), callback);
    }

    public static void addFeedback(String title, String desc, String type, String imgUrls, BaseCallback<ResultBean> callback) {
        HttpsUtils.post("feedback/add", MapHelper.addFeedback(title, desc, type, imgUrls), callback);
    }

    public static void getFeedbackDetail(int id, BaseCallback<DataResultBean<ServiceDetailBean>> callback) {
        HttpsUtils.post("feedback/detail", MapHelper.getFeedbackDetail(id), callback);
    }

    public static void addReply(int serviceId, String desc, String imgUrls, BaseCallback<ResultBean> callback) {
        HttpsUtils.post("feedback/reply", MapHelper.addReply(serviceId, desc, imgUrls), callback);
    }

    /**
     * 结束反馈：参数同详情（id）
     */
    public static void endFeedback(int id, BaseCallback<ResultBean> callback) {
        HttpsUtils.post("feedback/end", MapHelper.getFeedbackDetail(id), callback);
    }
}
