/*
 * Full-screen picture viewer. The "datas" extra is parsed once into ImageBean objects, and a
 * ViewPager shows one Glide-loaded ImageView per entry. initData then jumps to the "pos" entry,
 * after the adapter has been set. The back arrow calls onBackPressed.
 */
package com.fensazo.mgfy.feedback.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;
import com.fensazo.mgfy.feedback.adapter.FeedImgShowAdapter;

import java.util.List;

/**
 * Pages through a ticket's or reply's pictures, given as JSON in "datas", starting at "pos".
 */
public class FeedImgShowActivity extends BaseActivity {
    private ViewPager mViewPager;
    private List<ImageBean> mDatas;

    @Override
    protected int initLayout() {
        return R.layout.feed_img_show;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.viewPager);
        // Gson returns null for a missing "datas" extra, and getCount would then throw
        // NullPointerException.
        mDatas = new Gson().fromJson(getIntent().getStringExtra("datas"), new TypeToken<List<ImageBean>>() {
        }.getType());
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, so views are matched by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(FeedImgShowActivity.this);
                // A FeedImgShowAdapter built with null data is used only to pass the stored path
                // through showAliOssPic before loading.
                Glide.with(FeedImgShowActivity.this).load(new FeedImgShowAdapter(null).showAliOssPic(mDatas.get(position).getPath())).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view here lets ViewPager keep only the pages near the current one
                // attached.
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void initData() {
        // false skips the scroll animation. ViewPager clamps an out-of-range pos, and a missing
        // extra gives the first picture.
        mViewPager.setCurrentItem(getIntent().getIntExtra("pos", 0), false);
    }
}
