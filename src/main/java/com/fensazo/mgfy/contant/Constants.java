/*
 * Keeps app-wide static values: a mutable isout flag, the shared Vip and UpdateBean objects, an
 * agreement preference key, four fixed integer ids, and the app's folder under external storage.
 */
package com.fensazo.mgfy.contant;

import android.os.Environment;

import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;

public class Constants {

    public static  boolean isout=false;
    public static Vip vip;
    /**
     * 文件保存路径
     */
    public static final String storage= Environment.getExternalStorageDirectory().getPath() + "/mgfy";
    public static final String IS_CONFIRM_USER_AGREEMENT = "is_confirm_user_agreement";

    public  static UpdateBean updateBean;

    public static final int image_gou=1070;
    public static final int image_mao=1071;

    public static final int voice_gou=1073;
    public static final int voice_mao=1074;
}
