package com.gtdev5.geetolsdk.mylibrary.util;

import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;

import java.util.List;

/**
 * Stand-in for the geetol SDK's holder of the app data loaded at start. The server's app-data
 * answer is parsed into this class (its fields are the JSON keys); empty until loaded.
 */
public class DataSaveUtils {
    private static DataSaveUtils instance = new DataSaveUtils();
    private List<Swt> swt;
    private Vip vip;
    private UpdateBean update;
    private AliOssBean ali_oss;

    public static DataSaveUtils getInstance() {
        return instance;
    }

    public static void setInstance(DataSaveUtils data) {
        instance = data;
    }

    public List<Swt> getSwt() {
        return swt;
    }

    public Vip getVip() {
        return vip;
    }

    public UpdateBean getUpdate() {
        return update;
    }

    public AliOssBean getAli_oss() {
        return ali_oss;
    }
}
