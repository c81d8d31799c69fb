/*
 * Shows a title-less dialog from the dialog_permissions layout on a transparent window background,
 * with one button that dismisses it and opens the app's settings page and another that only
 * dismisses it.
 */
package com.fensazo.mgfy.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.fensazo.mgfy.R;

/**
 * 说明录音需要权限：一个按钮去应用设置页，一个按钮关闭。
 */
public class PermissionsDialog extends Dialog {

    public PermissionsDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature has to be requested before setContentView, because the framework
        // throws if it is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permissions);
        findViewById(R.id.to_setting).setOnClickListener(view -> {
            // The dialog is dismissed before the settings page opens, so it is not still showing
            // when the user returns.
            dismiss();
            PermissionUtils.toAppSetting(context);
        });
        findViewById(R.id.cancel).setOnClickListener(view -> {
            dismiss();
        });
    }
}
