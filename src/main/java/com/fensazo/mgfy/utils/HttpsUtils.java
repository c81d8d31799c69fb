/*
 * Every network call here goes through post. post fills a form body from the parameter map and
 * sends it with one shared OkHttpClient. On OkHttp's thread it parses the body with Gson into the
 * type named by the callback's generic argument. Transport failures go to onFailure, non-2xx codes
 * and parse errors go to onError with the HTTP code, and parsed results go to onSuccess, each
 * posted through a main-looper Handler.
 */
package com.fensazo.mgfy.utils;

import android.os.Handler;
import android.os.Looper;

import com.fensazo.mgfy.R;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.MapUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.fensazo.mgfy.bean.MaoBean;
import com.fensazo.mgfy.bean.VoiceBean;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：参数以表单 POST 到服务器地址（R.string.server_url）加路径，返回的 JSON 按回调的泛型解析。
 * onRequestBefore 在调用线程立即执行，其余回调都在主线程。
 */
public class HttpsUtils {
    /**
     * One client for every request, so connection pools and threads are shared rather than created
     * for each call.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 图片分组（1070 狗，1071 猫）的一页图片
     */
    public static void getGroup(int group, String key, int page, int limit, int type, BaseCallback<MaoBean> callback) {
        // Starts from the common parameter map and adds this call's fields. A null key is later
        // sent as an empty value.
        Map<String, String> map = MapUtils.getCurrencyMap();
        map.put("group", String.valueOf(group));
        map.put("key", key);
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        map.put("type", String.valueOf(type));
        post("resource/group", map, callback);
    }

    /**
     * 声音分组（1073 狗，1074 猫）中随机一个声音
     */
    public static void getRandomSingle(int group, int type, BaseCallback<VoiceBean> callback) {
        Map<String, String> map = MapUtils.getCurrencyMap();
        map.put("group", String.valueOf(group));
        map.put("type", String.valueOf(type));
        post("resource/random", map, callback);
    }

    /**
     * 应用数据（分享地址、客服号、开关、VIP、OSS 参数），解析进 DataSaveUtils
     */
    public static void getAppData(BaseCallback<DataSaveUtils> callback) {
        post("app/data", MapUtils.getCurrencyMap(), callback);
    }

    /**
     * path is appended to server_url with no separator added. The callback must be an anonymous
     * BaseCallback subclass with a concrete type argument, or the generic-superclass cast below
     * throws ClassCastException.
     */
    public static <T> void post(String path, Map<String, String> params, BaseCallback<T> callback) {
        callback.onRequestBefore();
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values become empty strings, because FormBody.Builder.add rejects null.
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder()
                .url(Utils.getContext().getString(R.string.server_url) + path)
                .post(body.build())
                .build();
        // 回调的泛型参数，如 new BaseCallback<DataResultBean<ServiceDetailBean>>(){} 中的 DataResultBean<ServiceDetailBean>
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level IOExceptions, such as an unreachable host, arrive here with no
                // response at all.
                handler.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Throwing here sends a non-2xx reply, for example 404, into the same onError
                    // path as a parse failure, with 404 as errorCode.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole reply into memory and can itself throw. A reply of
                    // JSON null gives a null result, which still goes to onSuccess.
                    T result = new Gson().fromJson(response.body().string(), type);
                    handler.post(() -> callback.onSuccess(response, result));
                } catch (Exception e) {
                    handler.post(() -> callback.onError(response, response.code(), e));
                } finally {
                    // Closing in finally frees the connection whichever branch ran, and the body
                    // has already been read by then.
                    response.close();
                }
            }
        });
    }
}
