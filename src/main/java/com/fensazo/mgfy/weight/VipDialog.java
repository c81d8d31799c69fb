/*
 * Shows a non-cancelable, titleless dialog with two choices: yihouzaishuo only closes it, while
 * mashangkaiqi closes it and then notifies an optional OnItemClickListener. The listener is read
 * at click time, so it can be set before or after show().
 */
package com.fensazo.mgfy.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensazo.mgfy.R;

public class VipDialog extends Dialog {
    private ImageView yihouzaishuo;
    private TextView mashangkaiqi;
    /**
     * Null until setOnItemClickListener is called, and that method also accepts null.
     */
    private OnItemClickListener mOnItemClickListener;

    public VipDialog(Context context) {
        super(context);
        // With a transparent window, the layout's own background is the visible frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip);
        yihouzaishuo=findViewById(R.id.yihouzaishuo);
        mashangkaiqi=findViewById(R.id.mashangkaiqi);
        // With both disabled, the two click listeners below are the only user paths that close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        yihouzaishuo.setOnClickListener(view ->{
            this.dismiss();
        });
        mashangkaiqi.setOnClickListener(view ->{

            // Dismissing first closes the dialog even when no listener is registered, and the
            // callback runs afterwards.
            dismiss();
            if (mOnItemClickListener == null) {
                return;
            }
            mOnItemClickListener.onClick();

        });
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Has a single method, so callers can pass a lambda.
     */
    public interface OnItemClickListener{
        void onClick();
    }


}
