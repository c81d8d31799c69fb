/*
 * Hosts four tabs in one frame container. MainFragment is placed in the container at start, and
 * each of the four bottom bars swaps in a new fragment and sets its own text and icon to the
 * selected look. At startup the isout flag of the stored VIP record is cleared when a record
 * exists. If RECORD_AUDIO is still missing after request code 222, PermissionsDialog is shown.
 */
package com.fensazo.mgfy.activity;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;
import com.fensazo.mgfy.fragment.ImageFragment;
import com.fensazo.mgfy.fragment.MainFragment;
import com.fensazo.mgfy.fragment.MeFragment;
import com.fensazo.mgfy.fragment.VoiceFragment;
import com.fensazo.mgfy.weight.PermissionsDialog;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are static and not final, so code elsewhere can reassign them at run time.
     */
    public static String XY_POLICY = "https://doc.example/cdczx/privacy_policy.html";
    public static String XY_USER = "https://doc.example/cdczx/user_agreeme.html";
    private LinearLayout ll1, ll2, ll3, ll4;
    private TextView tv1, tv2, tv3, tv4;
    private ImageView iv1, iv2, iv3, iv4;

    @Override
    protected void initView() {
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        ll3 = findViewById(R.id.ll3);
        ll4 = findViewById(R.id.ll4);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        // Skipped when no VIP record is stored; otherwise isout is set to false on the object that
        // getVip returns.
        if(  DataSaveUtils.getInstance().getVip()!=null){
            DataSaveUtils.getInstance().getVip().setIsout(false);
        }

    }

    @Override
    protected void initListener() {
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // The first replace runs here, so the container already holds a fragment before any tab is
        // tapped.
        initFragment();
        checkNews();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.framelayout, new MainFragment());
        transaction.commit();
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }


    @Override
    public void onClick(View v) {

        // A transaction is begun on every click, but commit is called only inside the four
        // matching cases. Any other id leaves it uncommitted, so nothing changes.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.ll1:
                // Each case creates a new fragment, so tapping a tab again rebuilds it and its
                // state is not kept. The selected tab gets main_txt_t and its _t icon; the other
                // three get main_txt_f and their _f icons.
                transaction.replace(R.id.framelayout, new MainFragment());
                transaction.commit();
                tv1.setTextColor(getResources().getColor(R.color.main_txt_t));
                tv2.setTextColor(getResources().getColor(R.color.main_txt_f));
                tv3.setTextColor(getResources().getColor(R.color.main_txt_f));
                tv4.setTextColor(getResources().getColor(R.color.main_txt_f));

                iv1.setImageResource(R.mipmap.mcfy_t);
                iv2.setImageResource(R.mipmap.gcfy_f);
                iv3.setImageResource(R.mipmap.mctp_f);
                iv4.setImageResource(R.mipmap.grzx_f);

                break;
            case R.id.ll2:
                transaction.replace(R.id.framelayout, new VoiceFragment());
                transaction.commit();
                tv1.setTextColor(getResources().getColor(R.color.main_txt_f));
                tv2.setTextColor(getResources().getColor(R.color.main_txt_t));
                tv3.setTextColor(getResources().getColor(R.color.main_txt_f));
                tv4.setTextColor(getResources().getColor(R.color.main_txt_f));

                iv1.setImageResource(R.mipmap.mcfy_f);
                iv2.setImageResource(R.mipmap.gcfy_t);
                iv3.setImageResource(R.mipmap.mctp_f);
                iv4.setImageResource(R.mipmap.grzx_f);

                break;
            case R.id.ll3:
                transaction.replace(R.id.framelayout, new ImageFragment());
                transaction.commit();
                tv1.setTextColor(getResources().getColor(R.color.main_txt_f));
                tv2.setTextColor(getResources().getColor(R.color.main_txt_f));
                tv3.setTextColor(getResources().getColor(R.color.main_txt_t));
                tv4.setTextColor(getResources().getColor(R.color.main_txt_f));

                iv1.setImageResource(R.mipmap.mcfy_f);
                iv2.setImageResource(R.mipmap.gcfy_f);
                iv3.setImageResource(R.mipmap.mctp_t);
                iv4.setImageResource(R.mipmap.grzx_f);

                break;
            case R.id.ll4:
                transaction.replace(R.id.framelayout, new MeFragment());
                transaction.commit();
                tv1.setTextColor(getResources().getColor(R.color.main_txt_f));
                tv2.setTextColor(getResources().getColor(R.color.main_txt_f));
                tv3.setTextColor(getResources().getColor(R.color.main_txt_f));
                tv4.setTextColor(getResources().getColor(R.color.main_txt_t));
                iv1.setImageResource(R.mipmap.mcfy_f);
                iv2.setImageResource(R.mipmap.gcfy_f);
                iv3.setImageResource(R.mipmap.mctp_f);
                iv4.setImageResource(R.mipmap.grzx_t);


                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 222:
                //录音
                if (!PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    new PermissionsDialog(this).show();
                }
                break;
        }
    }

    public void checkNews() {
    }

}
