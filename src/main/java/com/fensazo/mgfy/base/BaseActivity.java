package com.fensazo.mgfy.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Sets the content view from initLayout(), then calls initView(), initListener() and initData().
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Preferences key of the logged-in account name; empty when logged out.
     */
    public static final String USER_NAME = "user_name";
    /**
     * Both are this activity. They are set before initLayout runs and are null before onCreate.
     */
    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The order matters: views exist only after setContentView, initListener needs the views
        // found in initView, and initData may fill them.
        setContentView(initLayout());
        initView();
        initListener();
        initData();
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected void initStatuBar(int colorRes) {
        // The default keeps light icons, which suit a dark bar colour.
        initStatuBar(colorRes, false);
    }

    /**
     * Colours the status bar; darkText asks for dark icons on a light bar.
     */
    protected void initStatuBar(int colorRes, boolean darkText) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        View decor = getWindow().getDecorView();
        // Only the light-status-bar bit is set or cleared; the other system UI flags are kept.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
