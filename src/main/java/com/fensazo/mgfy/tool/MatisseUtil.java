package com.fensazo.mgfy.tool;

import android.Manifest;
import android.app.Activity;

import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.zhihu.matisse.Matisse;

/**
 * Picks pictures through Matisse once the storage permission is granted.
 */
public class MatisseUtil {
    /**
     * Only read access is requested, because the picker reads existing files.
     */
    public static final String[] PICTURE_PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Asks for PICTURE_PERMISSION under permissionCode if it is missing; otherwise opens the picker
     * for up to maxNum pictures, whose result comes back under requestCode.
     */
    public static void GetPhoto(Activity activity, int maxNum, int permissionCode, int requestCode) {
        // The picker opens at once only if the permission is already held. Otherwise the activity
        // must open it again from its permission result under permissionCode.
        PermissionUtils.checkAndRequestMorePermissions(activity, PICTURE_PERMISSION, permissionCode,
                () -> Matisse.from(activity).maxSelectable(maxNum).forResult(requestCode));
    }
}
