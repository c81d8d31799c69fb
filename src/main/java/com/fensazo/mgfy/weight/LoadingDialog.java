/*
 * A dialog with no title and a transparent window background, built over dialog_loading. It
 * ignores back presses and touches outside it. setMessage returns the dialog, so it can be chained
 * with show().
 */
package com.fensazo.mgfy.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.fensazo.mgfy.R;

/**
 * 加载中的提示框，不能手动关闭，由调用者 dismiss。
 */
public class LoadingDialog extends Dialog {
    private TextView message;

    public LoadingDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        message = findViewById(R.id.tv_loading_message);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public LoadingDialog setMessage(String text) {
        message.setText(text);
        return this;
    }
}
