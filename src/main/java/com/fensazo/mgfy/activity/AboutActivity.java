/*
 * Shows the about screen: the close icon finishes the activity, the update button shows a short
 * toast, and the version label is filled from BuildConfig.VERSION_NAME.
 */
package com.fensazo.mgfy.activity;

import android.app.ProgressDialog;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensazo.mgfy.BuildConfig;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;

public class AboutActivity  extends BaseActivity {
    private TextView tv_versionname;
    private ImageView dis;
    private ProgressDialog progressDialog;

    @Override
    protected void initView() {
        initStatuBar(R.color.main_title);
        tv_versionname = findViewById(R.id.tv_versionname);
        dis = findViewById(R.id.dis);
        findViewById(R.id.bt_check_update).setOnClickListener(view -> checkUpdate());
    }

    @Override
    protected void initListener() {
        // dis is looked up in initView, so it must be found there before this listener is set, or
        // the call throws NullPointerException.
        dis.setOnClickListener(view -> finish());
    }

    @Override
    protected void initData() {
        // The label joins a fixed prefix with the build constant, so it reads the same on every
        // launch of a given build.
        tv_versionname.setText("当前版本 " + BuildConfig.VERSION_NAME);
    }

    private void checkUpdate() {
        Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();


    }


    @Override
    protected int initLayout() {
        return R.layout.activity_about;
    }

}
