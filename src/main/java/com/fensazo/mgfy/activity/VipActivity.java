/*
 * On opening, shows the membership state taken from the shared app data. The button tries a
 * purchase through Billing, and the label changes only when buyVip returns true.
 */
package com.fensazo.mgfy.activity;

import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.Vip;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;

import billing.Billing;

/**
 * 会员页：显示会员是否开通，按钮经支付开通会员。
 */
public class VipActivity extends BaseActivity {
    private TextView tv_vip_state;
    private Button bt_open_vip;

    @Override
    protected void initView() {
        // The one-argument form keeps light status-bar icons.
        initStatuBar(R.color.main_title);
        tv_vip_state = findViewById(R.id.tv_vip_state);
        bt_open_vip = findViewById(R.id.bt_open_vip);
    }

    @Override
    protected void initListener() {
        bt_open_vip.setOnClickListener(view -> {
            // buyVip runs on the main thread and its boolean alone decides the outcome. A false
            // result leaves the label as it was.
            if (Billing.buyVip()) {
                tv_vip_state.setText("会员已开通");
            } else {
                Toast.makeText(mContext, "支付未成功，会员未开通", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {
        // 有会员信息且未过期(isout 为 false)即为已开通
        Vip vip = DataSaveUtils.getInstance().getVip();
        // A null vip counts as not opened.
        tv_vip_state.setText(vip != null && !vip.isIsout() ? "会员已开通" : "会员未开通");
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_vip;
    }
}
