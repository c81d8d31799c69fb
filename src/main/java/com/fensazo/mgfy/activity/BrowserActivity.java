/*
 * Shows a web page whose title and address come from the "title" and "url" intent extras, with
 * JavaScript on and zoom off. Links followed inside the page load in the same WebView. A progress
 * bar follows loading and is hidden at 100. Back presses step through the WebView history before
 * they close the activity.
 */
package com.fensazo.mgfy.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;

public class BrowserActivity extends BaseActivity {
    private WebView wvHelp;
    private TextView tv_title_tetxt;
    private ImageView ivTitleLeft;
    private ProgressBar progressBar;

    @Override
    protected void initView() {
        tv_title_tetxt = findViewById(R.id.tv_title_tetxt);
        wvHelp = findViewById(R.id.wv_help);
        ivTitleLeft = findViewById(R.id.iv_title_left);
        progressBar = findViewById(R.id.progressBar);

    }

    @Override
    protected void initListener() {
        ivTitleLeft.setOnClickListener(view -> finish());
    }

    @Override
    protected void initData() {
        initStatuBar(R.color.main_title);
        try {
            // A missing extra gives null, and setText(null) leaves the title bar blank.
            String titletext = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            tv_title_tetxt.setText(titletext);
            wvHelp.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
            wvHelp.getSettings().setJavaScriptEnabled(true);//开启js支持
            wvHelp.getSettings().setSupportZoom(false);//不支持网页缩放功能
            wvHelp.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);//设置默认的缩放值
            wvHelp.loadUrl(url);//加载网页
            wvHelp.setWebChromeClient(new WebChromeClientProgress());
            wvHelp.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    view.setWebChromeClient(new WebChromeClientProgress());
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });

        } catch (Exception e) {
            // Any exception thrown while reading the extras or setting up the view ends here with
            // a toast, and the page is left blank.
            Toast.makeText(mContext, "网络异常，加载失败，请重试", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * The back key is handled both here and in onBackPressed. Either path goes back one page while
     * the WebView has history; otherwise the default handling closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && wvHelp.canGoBack()) {  //表示按返回键
            wvHelp.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        if (wvHelp.canGoBack()) {
            wvHelp.goBack();
        } else {
            super.onBackPressed();
        }
    }





    @Override
    protected int initLayout() {
        return R.layout.activity_browcer;
    }

    //加载进度条
    private class WebChromeClientProgress extends WebChromeClient {
        @Override

        public void onProgressChanged(WebView view, int newProgress) {
            // After a load reaches 100 the bar is set to GONE, and nothing in this class makes it
            // visible again for later pages.
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
