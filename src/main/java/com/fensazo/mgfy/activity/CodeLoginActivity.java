/*
 * Switches one screen between an email login form and a logged-in view, based on the user name
 * stored through SpUtils under USER_NAME. onResume reads that value every time the screen comes
 * back and shows either the form fields, register link and login button, or the name and logout
 * button. onClick writes the entered email on login, writes an empty string on logout, and
 * finishes on back. Login only checks that both fields are non-empty before it stores the email.
 */
package com.fensazo.mgfy.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.gtdev5.geetolsdk.mylibrary.widget.PressedTextView;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class CodeLoginActivity extends BaseActivity {
    EditText mTelEdit, mCodeEdit;
    TextView tv_login_register, dongtaima;
    private PressedTextView tv_login;
    LinearLayout ll_yzm;
    private PressedTextView tuichu;

    @Override
    protected void initView() {
        mTelEdit = findViewById(R.id.et_tel);
        mCodeEdit = findViewById(R.id.et_code);
        tv_login_register = findViewById(R.id.tv_login_register);
        dongtaima = findViewById(R.id.dongtaima);
        ll_yzm = findViewById(R.id.ll_yzm);
        // backIcon, tv_login and tuichu all go to the single onClick switch, which branches on the
        // view id.
        findViewById(R.id.backIcon).setOnClickListener(this::onClick);
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this::onClick);
        tuichu = findViewById(R.id.tuichu);
        tuichu.setOnClickListener(this::onClick);
        Log.e("登录状态", Utils.getUserId() + "");
        // onResume reads the stored name again, so the screen updates itself when it returns from
        // RegisterActivity.
        tv_login_register.setOnClickListener(view -> {
            startActivity(new Intent(CodeLoginActivity.this, RegisterActivity.class));
        });
    }

    @Override
    protected void onResume() {
        // This runs in onResume rather than initData, so the views follow the stored name after
        // every return to this screen. An empty string counts as logged out, and logout stores
        // exactly that.
        super.onResume();
        String user = SpUtils.getInstance().getString(USER_NAME);
        if (!TextUtils.isEmpty(user)) {
            mTelEdit.setVisibility(View.GONE);
            tv_login_register.setVisibility(View.GONE);
            ll_yzm.setVisibility(View.GONE);
            tv_login.setVisibility(View.GONE);
            String name = SpUtils.getInstance().getString(USER_NAME);
            if (TextUtils.isEmpty(name)) {
                dongtaima.setText("已登录");
            } else {
                dongtaima.setText(name);
            }
            tuichu.setVisibility(View.VISIBLE);
        } else {
            mTelEdit.setVisibility(View.VISIBLE);
            tv_login_register.setVisibility(View.VISIBLE);
            ll_yzm.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
            dongtaima.setText("邮箱账号登录");
            tuichu.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void initData() {

    }


    @Override
    protected int initLayout() {
        return R.layout.activity_code_login;
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;

            case R.id.tuichu:
                // Logout sets the same views as the logged-out branch of onResume. It stores an
                // empty string instead of removing the key, and that still passes onResume's
                // isEmpty test.
                dongtaima.setText("邮箱账号登录");
                mTelEdit.setVisibility(View.VISIBLE);
                ll_yzm.setVisibility(View.VISIBLE);
                tv_login.setVisibility(View.VISIBLE);
                tv_login_register.setVisibility(View.VISIBLE);
                tuichu.setVisibility(View.GONE);
                SpUtils.getInstance().putString(USER_NAME, "");
                ToastUtils.showLongToast("退出登录成功");

                break;

            case R.id.tv_login:
                String phone = mTelEdit.getText().toString();
                String code = mCodeEdit.getText().toString();
                // The checks run in order: an empty email stops first, then an empty password.
                // Each shows a toast and returns without saving anything.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast("请输入邮箱号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShortToast("请输入密码");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("username", phone);
                params.put("password", code);
                // Only the email becomes the stored user name; the password is not stored.
                SpUtils.getInstance().putString(USER_NAME, phone);
                ToastUtils.showLongToast("登录成功");
                finish();
                break;


        }
    }
}
