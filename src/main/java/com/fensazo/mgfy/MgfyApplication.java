/*
 * Runs once per process start. Utils.init must come first, because HttpsUtils.post builds its URL
 * from Utils.getContext(). The app-data request is then fired without waiting, so a screen opened
 * before the reply arrives reads whatever DataSaveUtils already held.
 */
package com.fensazo.mgfy;

import android.app.Application;

import com.fensazo.mgfy.utils.HttpsUtils;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用启动：初始化 SDK，再从服务器加载应用数据（分享地址、客服号、开关、VIP、OSS 参数）到 DataSaveUtils。
 */
public class MgfyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // Callbacks reach this object on the main thread, as HttpsUtils.post posts them there.
        HttpsUtils.getAppData(new BaseCallback<DataSaveUtils>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, DataSaveUtils data) {
                // Only a successful parse replaces the shared instance. The failure and error
                // paths leave it as it was, and VipActivity reads the vip from it.
                DataSaveUtils.setInstance(data);
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }
}
