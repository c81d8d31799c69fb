/*
 * Reads the OSS endpoint and key pair from the app data through Utils.getAliOssParam and builds a
 * client for each batch. It then uploads the pictures in list order on a new worker thread,
 * putting each one into a success or a fail list. Only after the whole loop are both lists posted
 * to the main thread, so the listener gets one result per batch.
 */
package com.fensazo.mgfy.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads pictures to the OSS bucket of the app data, one after another on a worker thread.
 */
public class AliOssBatchPicUtils {
    public interface OnBatchUploadListener {
        /** Called once, on the main thread, when every picture has been tried. */
        void onUploadEnd(List<PicInfo> successList, List<PicInfo> failList);
    }

    private final Context context;

    private AliOssBatchPicUtils(Context context) {
        this.context = context;
    }

    public static AliOssBatchPicUtils getInstance(Context context) {
        // A new object on every call. It keeps the application context, so a passed activity is
        // not held during the background upload.
        return new AliOssBatchPicUtils(context.getApplicationContext());
    }

    /**
     * Puts each picture's file into bucketName under the picture's name.
     */
    public void uploadBatchFile(String bucketName, List<PicInfo> picInfos, OnBatchUploadListener listener) {
        // The app data must already be loaded. A null result here throws NullPointerException
        // before any thread starts.
        AliOssBean bean = Utils.getAliOssParam();
        OSSClient client = new OSSClient(context, "http://" + bean.getEndpoint(),
                new OSSPlainTextAKSKCredentialProvider(bean.getAccessKeyId(), bean.getAccessKeySecret()));
        new Thread(() -> {
            List<PicInfo> successList = new ArrayList<>();
            List<PicInfo> failList = new ArrayList<>();
            for (PicInfo picInfo : picInfos) {
                try {
                    client.putObject(new PutObjectRequest(bucketName, picInfo.getName(), picInfo.getPath()));
                    successList.add(picInfo);
                } catch (ClientException | ServiceException e) {
                    e.printStackTrace();
                    failList.add(picInfo);
                }
            }
            // With an empty picInfos the listener still fires, with two empty lists.
            new Handler(Looper.getMainLooper()).post(() -> listener.onUploadEnd(successList, failList));
        }).start();
    }
}
