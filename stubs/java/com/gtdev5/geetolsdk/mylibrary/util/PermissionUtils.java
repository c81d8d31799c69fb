/*
 * Wraps the platform permission calls. onRequestMorePermissionsResult takes no grant results but
 * re-checks the live grant state, so a test must grant before delivering the result. When some
 * permission is denied, it casts the context to Activity and picks the callback by
 * shouldShowRequestPermissionRationale.
 */
package com.gtdev5.geetolsdk.mylibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the geetol SDK's runtime-permission helper.
 */
public class PermissionUtils {
    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }

    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /** The permissions not granted. */
    public static List<String> checkMorePermissions(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String p : permissions) {
            if (!checkPermission(context, p)) {
                list.add(p);
            }
        }
        return list;
    }

    public static void requestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** Calls back at once when all are granted, else asks for the missing ones. */
    public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, int requestCode,
                                                      PermissionRequestSuccessCallBack callBack) {
        List<String> list = checkMorePermissions(activity, permissions);
        if (list.isEmpty()) {
            callBack.onHasPermission();
        } else {
            requestMorePermissions(activity, list.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestMorePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> list = checkMorePermissions(context, permissions);
        if (list.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        String[] denied = list.toArray(new String[0]);
        for (String p : denied) {
            if (((Activity) context).shouldShowRequestPermissionRationale(p)) {
                callBack.onUserHasAlreadyTurnedDown(denied);
                return;
            }
        }
        callBack.onUserHasAlreadyTurnedDownAndDontAsk(denied);
    }

    /** Opens the app's page in the system settings. */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
