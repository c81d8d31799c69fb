/*
 * Drives the profile and settings tab. initData may hide the share row based on the stored switch
 * config and share URL. onResume shows the stored user name, or a logged-out label, each time the
 * tab returns, so a login done elsewhere appears on return. onClick routes each row: it opens
 * other screens, shares the stored share URL, starts a chat intent, or clears the stored name to
 * log out.
 */
package com.fensazo.mgfy.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.GTShareUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.activity.AboutActivity;
import com.fensazo.mgfy.activity.BrowserActivity;
import com.fensazo.mgfy.activity.CodeLoginActivity;
import com.fensazo.mgfy.activity.MainActivity;
import com.fensazo.mgfy.activity.VipActivity;
import com.fensazo.mgfy.base.BaseActivity;
import com.fensazo.mgfy.base.BaseFragment;
import com.fensazo.mgfy.feedback.activity.FeedbackListActivity;

import java.util.List;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout setting_vip;
    private LinearLayout setting_fx;
    private LinearLayout setting_kf;
    private LinearLayout setting_fk;
    private LinearLayout setting_gx;
    private LinearLayout setting_gy;
    private LinearLayout setting_ys;
    private LinearLayout setting_xy;
    private TextView vip_time;
    private TextView dianjidenglu;
    private LinearLayout zhuxiao;
    private TextView denglu;
    private ImageView to_vip;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initview(View view) {
        denglu = view.findViewById(R.id.denglu);
        dianjidenglu = view.findViewById(R.id.dianjidenglu);
        to_vip = view.findViewById(R.id.to_vip);
        vip_time = view.findViewById(R.id.vip_time);
        setting_vip = view.findViewById(R.id.setting_vip);
        setting_fx = view.findViewById(R.id.setting_fx);
        setting_kf = view.findViewById(R.id.setting_kf);
        setting_fk = view.findViewById(R.id.setting_fk);
        setting_gx = view.findViewById(R.id.setting_gx);
        setting_gy = view.findViewById(R.id.setting_gy);
        setting_ys = view.findViewById(R.id.setting_ys);
        setting_xy = view.findViewById(R.id.setting_xy);
        zhuxiao = view.findViewById(R.id.zhuxiao);

        dianjidenglu.setOnClickListener(this);
        setting_vip.setOnClickListener(this);
        setting_fx.setOnClickListener(this);
        setting_kf.setOnClickListener(this);
        setting_fk.setOnClickListener(this);
        setting_gx.setOnClickListener(this);
        setting_gy.setOnClickListener(this);
        setting_ys.setOnClickListener(this);
        setting_xy.setOnClickListener(this);
        zhuxiao.setOnClickListener(this);
        to_vip.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initStatuBar(R.color.white, true);

        // swt is the stored switch list; when it is null neither check runs and the share row
        // stays visible.
        List<Swt> swt = DataSaveUtils.getInstance().getSwt();
        if (swt != null && !"".equals(swt)) {
            for (Swt s : swt) {
                // The share row is hidden when the switch with this code has a val1 other than 1;
                // other switches are ignored.
                if (s.getCode().equals("S2741250") && s.getVal1() != 1) {
                    setting_fx.setVisibility(View.GONE);
                }
            }
            // An empty share URL also hides the row, since the share action sends exactly this
            // URL.
            if (TextUtils.isEmpty(DataSaveUtils.getInstance().getUpdate().getShare_url())) {
                setting_fx.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the label updates after returning from the login screen.
        String name = SpUtils.getInstance().getString(BaseActivity.USER_NAME);
        // An empty stored name means nobody is logged in.
        if (!name.equals("")) {
            dianjidenglu.setText("退出登录");
            denglu.setText(name);
        }else {
            dianjidenglu.setText("立即登录");
            denglu.setText("未登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_vip:
            // The VIP row and the VIP image lead to the same screen.
            case R.id.to_vip:
                startActivity(new Intent(getActivity(), VipActivity.class));
                break;
            case R.id.setting_fx:
                String share_url = DataSaveUtils.getInstance().getUpdate().getShare_url();
                // Shares the same URL whose absence hid this row in initData.
                GTShareUtils.shareText(getActivity(), "", share_url);// 分享文本
                break;
            case R.id.setting_kf:
                // Any exception here, including no app handling the chat URI scheme, ends in the
                // not-installed toast.
                try {
                    String num = DataSaveUtils.getInstance().getUpdate().getContract().getNum();
                    if (TextUtils.isEmpty(num)) {
                        // When no contact number is configured, a fixed fallback id is used
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789")));
                    } else {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + num;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "未安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.setting_fk:
                startActivity(new Intent(getActivity(), FeedbackListActivity.class));
                break;
            case R.id.setting_gx:
                // No update check runs; the row only shows the up-to-date message.
                Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                break;
            case R.id.setting_gy:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.setting_ys:
                // The privacy policy and user agreement rows both open BrowserActivity, which is
                // told which page to show by the url and title extras.
                Intent intent1 = new Intent(getActivity(), BrowserActivity.class);
                intent1.putExtra("url", MainActivity.XY_POLICY);
                intent1.putExtra("title", "隐私政策");
                startActivity(intent1);
                break;
            case R.id.setting_xy:
                Intent intent2 = new Intent(getActivity(), BrowserActivity.class);
                intent2.putExtra("url", MainActivity.XY_USER);
                intent2.putExtra("title", "用户协议");
                startActivity(intent2);
                break;
            case R.id.dianjidenglu:
                // Opens the login screen whatever the label says, even when it shows the logout
                // text.
                startActivity(new Intent(getActivity(), CodeLoginActivity.class));
                break;
            case R.id.zhuxiao:
                // Clears the stored name, the header text and the login button label (as onResume
                // does when logged out).
                String string = SpUtils.getInstance().getString(BaseActivity.USER_NAME);
                // When nobody is logged in, nothing changes except the not-logged-in toast.
                if (!string.equals("")) {
                    SpUtils.getInstance().putString(BaseActivity.USER_NAME, "");
                    denglu.setText("未登录");
                    dianjidenglu.setText("立即登录");
                    Toast.makeText(getActivity(), "账号注销成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "账号未登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
