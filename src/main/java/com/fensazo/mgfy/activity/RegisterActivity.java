/*
 * Collects an e-mail and the same password twice, and checks them locally. If they pass, it stores
 * the e-mail under BaseActivity.USER_NAME in preferences and closes the screen. No request is
 * sent, and the password itself is not written anywhere.
 */
package com.fensazo.mgfy.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;

public class RegisterActivity extends BaseActivity {
    EditText mEmailEdit, mPwdEdit, mPwdAgainEdit;

    @Override
    protected void initView() {
        mEmailEdit = findViewById(R.id.et_email);
        mPwdEdit = findViewById(R.id.et_pwd);
        mPwdAgainEdit = findViewById(R.id.et_pwd_again);
        findViewById(R.id.tv_register).setOnClickListener(view -> register());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_register;
    }

    private void register() {
        String email = mEmailEdit.getText().toString();
        String pwd = mPwdEdit.getText().toString();
        String pwdAgain = mPwdAgainEdit.getText().toString();
        // Checks run in this order and stop at the first failure, so an empty e-mail is reported
        // even when the passwords also differ.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showShortToast("请输入邮箱号");
            return;
        }
        // An empty field in either password gives the same prompt. TextUtils.isEmpty only rejects
        // zero-length text, so a password of spaces passes.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            ToastUtils.showShortToast("请输入密码");
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            ToastUtils.showShortToast("两次输入的密码不一致");
            return;
        }
        // Registering is only this preference write, so anything reading USER_NAME afterwards sees
        // this e-mail as the account.
        SpUtils.getInstance().putString(USER_NAME, email);
        ToastUtils.showLongToast("注册成功");
        finish();
    }
}
