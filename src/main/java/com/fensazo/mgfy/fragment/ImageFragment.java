/*
 * Hosts three image tabs and a refresh button, and tracks the selected tab in mg. initview wires
 * the views to onClick, and initData then shows the first tab. Each tab tap restyles the three
 * labels and replaces the child fragment in the container with a new instance.
 */
package com.fensazo.mgfy.fragment;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseFragment;

/**
 * Top tab page switching between cat, dog and other image fragments inside its own
 * R.id.framelayout, with a refresh button.
 */
public class ImageFragment extends BaseFragment implements View.OnClickListener {
    private TextView mao;
    private TextView gou;
    private TextView qita;
    private ImageView shuaxin;
    /**
     * Selected tab, 1, 2 or 3. It starts at 1 to match the fragment that initFragment shows, and
     * it decides what the refresh button reloads.
     */
    private int mg=1;
    private MaoFragment maoFragment;
    private GouFragment gouFragment;
    private QitaFragment qitaFragment;

    @Override
    protected void initview(View view) {

        mao = view.findViewById(R.id.mao);
        gou = view.findViewById(R.id.gou);
        qita = view.findViewById(R.id.qita);
        shuaxin = view.findViewById(R.id.shuaxin);

        mao.setOnClickListener(this);
        gou.setOnClickListener(this);
        qita.setOnClickListener(this);
        shuaxin.setOnClickListener(this);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_image;

    }

    @Override
    protected void initData() {
        initStatuBar(R.color.white, true);
                initFragment();

    }

    private void initFragment() {
        // The child fragment manager ties the tab fragments to this fragment, so they are removed
        // along with it.
        FragmentManager supportFragmentManager = getChildFragmentManager();
        //开启事务
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        // The null check prevents a second instance only while this fragment object lives; each
        // call puts maoFragment back in the container.
        if (maoFragment==null){

             maoFragment = new MaoFragment();
        }


        beginTransaction.replace(R.id.framelayout,maoFragment);
        beginTransaction.commit();
        // Only the first tab is styled here; the other two labels keep their layout styling until
        // a tab is tapped.
        mao.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG ); //下划线
        mao.setTextColor(getResources().getColor(R.color.main_title));
        mao.setTextSize(16);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The refresh case calls back into this method with the selected
        // label, so the tab branches must not depend on a real tap.
        switch (view.getId()){
            case R.id.mao:
                mg=1;
                mao.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG ); //下划线
                // The selected label gets the main title colour and size 16, and the others get
                // text_33 and size 14; the two cases below follow the same pattern.
                mao.setTextColor(getResources().getColor(R.color.main_title));
                mao.setTextSize(16);
                // setFlags replaces the whole flag set, so this clears any underline that an
                // earlier selection added to the label.
                gou.getPaint().setFlags( Paint.DITHER_FLAG );
                gou.setTextColor(getResources().getColor(R.color.text_33));
                gou.setTextSize(14);
                qita.getPaint().setFlags( Paint.DITHER_FLAG );
                qita.setTextColor(getResources().getColor(R.color.text_33));
                qita.setTextSize(14);


                // Every tap creates a new fragment that replaces the one shown, so it reloads.
                maoFragment = new MaoFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.framelayout,maoFragment).commit();

                break;
            case R.id.gou:
                // Same steps as the first tab with the label roles swapped; the new GouFragment
                // fetches its data from the network again.
                mg=2;
                gou.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG ); //下划线
                gou.setTextSize(16);
                gou.setTextColor(getResources().getColor(R.color.main_title));
                mao.getPaint().setFlags( Paint.DITHER_FLAG );
                mao.setTextColor(getResources().getColor(R.color.text_33));
                mao.setTextSize(14);
                qita.getPaint().setFlags( Paint.DITHER_FLAG );
                qita.setTextColor(getResources().getColor(R.color.text_33));
                qita.setTextSize(14);
                gouFragment = new GouFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.framelayout,gouFragment).commit();
                break;
            case R.id.qita:
                mg=3;
                qita.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG ); //下划线
                qita.setTextColor(getResources().getColor(R.color.main_title));
                qita.setTextSize(16);
                mao.getPaint().setFlags( Paint.DITHER_FLAG );
                mao.setTextColor(getResources().getColor(R.color.text_33));
                mao.setTextSize(14);
                gou.getPaint().setFlags( Paint.DITHER_FLAG );
                gou.setTextColor(getResources().getColor(R.color.text_33));
                gou.setTextSize(14);
                // A new QitaFragment replaces the current one even when this tab is already
                // selected.
                qitaFragment = new QitaFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.framelayout,qitaFragment).commit();
                break;
            case R.id.shuaxin:
                // Refresh shows a toast and reloads the selected tab by tapping it again.
                if (mg==1){
                    Toast.makeText(getActivity(), "刷新小猫界面", Toast.LENGTH_SHORT).show();
                }else if (mg==2){
                    Toast.makeText(getActivity(), "刷新小狗界面", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getActivity(), "刷新其他界面", Toast.LENGTH_SHORT).show();
                }
                // The nested ternary maps mg to its label: 1 gives mao, 2 gives gou and anything
                // else gives qita, matching the toast chosen above.
                onClick(mg==1?mao:mg==2?gou:qita);

                break;
        }
    }
}
