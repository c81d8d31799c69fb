/*
 * Shows one feedback ticket and lets the user reply to it or close it. initView reads the ticket
 * id from the "data" extra and sets up the lists, and initData uses that id to load the ticket
 * through HttpHelper and fill in the type, time, text, images and replies. Images picked with
 * Matisse for a reply are shown in the add grid and also tracked in mPicInfos. When a reply is
 * sent, the images still in the grid are uploaded to Ali OSS first, and their names go out with
 * the text. After a reply succeeds the form is reset and the ticket reloaded, and closing the
 * ticket returns RESULT_OK.
 */
package com.fensazo.mgfy.feedback.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;
import com.gtdev5.geetolsdk.mylibrary.beans.DataResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.MD5Tools;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;
import com.fensazo.mgfy.feedback.HttpHelper;
import com.fensazo.mgfy.feedback.adapter.FeedImgAddAdapter;
import com.fensazo.mgfy.feedback.adapter.FeedImgShowAdapter;
import com.fensazo.mgfy.feedback.adapter.FeedReplyAdapter;
import com.fensazo.mgfy.tool.AliOssBatchPicUtils;
import com.fensazo.mgfy.tool.MatisseUtil;
import com.fensazo.mgfy.tool.PicInfo;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class FeedDetailActivity extends BaseActivity implements View.OnClickListener {

    private NestedScrollView mScrollView;
    private TextView mTypeText;
    private TextView mContentText;
    private RecyclerView mPicRecyclerView;
    private TextView mTimeText;
    private FeedImgShowAdapter mImageShowAdapter;
    private RecyclerView mReplyRecyclerView;
    private FeedReplyAdapter mReplyAdapter;
    private RecyclerView img_list;
    private FeedImgAddAdapter mImageAddAdapter;
    private ProgressBar mProgressBar;
    private EditText edit_feedContent;
    /**
     * Ticket id, or -1 when the intent has no "data" extra, in which case no detail is loaded.
     */
    private int mServiceId;
    /**
     * Grid slot that the next pick replaces, set when an existing image is tapped; -1 means the
     * pick came from an add button.
     */
    private int mCurrentPosition = -1;
    /**
     * Upload name and local path of each image picked since the last successful reply; it can hold
     * images that were later removed from the grid, until submit prunes them.
     */
    private List<PicInfo> mPicInfos = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.feed_detail;
    }

    @Override
    protected void initView() {
        mScrollView = findViewById(R.id.scrollView);
        mTypeText=findViewById(R.id.tv_feed_type);
        mContentText=findViewById(R.id.tv_content);
        mPicRecyclerView=findViewById(R.id.pic_recyclerView);
        mTimeText=findViewById(R.id.tv_time);
        mReplyRecyclerView=findViewById(R.id.reply_recyclerView);
        mProgressBar=findViewById(R.id.progressBar);
        img_list=findViewById(R.id.img_list);
        edit_feedContent=findViewById(R.id.edit_feedContent);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.btn_addImg).setOnClickListener(this);
        mServiceId = getIntent().getIntExtra("data",-1);

        // Both adapters start with no data and are filled by replaceData once the detail arrives.
        mImageShowAdapter = new FeedImgShowAdapter(null);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        mPicRecyclerView.setLayoutManager(mLayoutManager);
        mPicRecyclerView.setAdapter(mImageShowAdapter);
        // Nested scrolling is off so both lists move with the outer NestedScrollView instead of
        // scrolling on their own.
        mPicRecyclerView.setNestedScrollingEnabled(false);
        mReplyRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        mReplyRecyclerView.setLayoutManager(linearLayoutManager);
        mReplyAdapter = new FeedReplyAdapter(null);
        mReplyRecyclerView.setAdapter(mReplyAdapter);
        // Tapping a shown image opens FeedImgShowActivity with the tapped index as "pos" and the
        // whole image list as JSON in "datas".
        mImageShowAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent=new Intent(FeedDetailActivity.this, FeedImgShowActivity.class);
            intent.putExtra("pos",position);
            intent.putExtra("datas",new Gson().toJson(mImageShowAdapter.getData()));
            startActivity(intent);
        });
        GridLayoutManager mLayoutManager1 = new GridLayoutManager(this,3);
        img_list.setLayoutManager(mLayoutManager1);
        mImageAddAdapter = createImageAddAdapter();
        img_list.setAdapter(mImageAddAdapter);
    }
    /**
     * Creates a fresh add-image adapter, with 3 passed as its second argument. It is used at start
     * and again after a successful reply to empty the grid. Tapping a picked image records its
     * slot and asks for one image to replace it; the add tile passes its selectPosition on to
     * choosePic; clearing hides the grid.
     */
    private FeedImgAddAdapter createImageAddAdapter() {
        return new FeedImgAddAdapter(this, 3, null, new FeedImgAddAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(final int position) {
                mCurrentPosition = position;
                choosePic(1);
            }

            @Override
            public void OnAddItemClick(final int selectPosition) {
                choosePic(selectPosition);
            }

            @Override
            public void onClearImg() {
                //清空图片模式，不显示图片视图
                img_list.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        initStatuBar(R.color.main_title,true);
        if (mServiceId != -1) {
            getFeedData();
        }
    }


    /**
     * The progress bar is shown before the request and hidden on every outcome. If the server
     * reports failure, nothing else changes. Title and description are joined by a newline when
     * the title is not empty, so title "A" and description "B" show as "A" then "B" on the next
     * line.
     */
    private void getFeedData() {
        HttpHelper.getFeedbackDetail(mServiceId, new BaseCallback<DataResultBean<ServiceDetailBean>>() {
            @Override
            public void onRequestBefore() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response, DataResultBean<ServiceDetailBean> result) {
                mProgressBar.setVisibility(View.GONE);
                if (result != null && result.getIssucc()) {
                    if (result.getData() == null) {
                        ToastUtils.showShortToast("数据无效");
                        return;
                    }
                    mTimeText.setText(result.getData().getAddtime());
                    mTypeText.setText(result.getData().getType());

                    String content = result.getData().getDescribe();
                    if (Utils.isNotEmpty(result.getData().getTitle())) {
                        content = result.getData().getTitle() + "\n" + result.getData().getDescribe();
                    }
                    mContentText.setText(content);
                    mImageShowAdapter.replaceData(result.getData().getImg());
                    // Collections.reverse flips the reply list in place, so the adapter shows the
                    // replies in the opposite order from the server's list.
                    Collections.reverse(result.getData().getReply());
                    mReplyAdapter.replaceData(result.getData().getReply());
                    // Posting the scroll lets it run after the new content has been laid out, so
                    // it reaches the real bottom of the page.
                    mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * On success this toasts, sets RESULT_OK so the caller can tell the ticket was closed, and
     * finishes. On failure, error or a rejected result it only hides the progress bar.
     */
    private void endService() {
        HttpHelper.endFeedback(mServiceId, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                mProgressBar.setVisibility(View.GONE);
                if (resultBean != null && resultBean.isIssucc()) {
                    ToastUtils.showShortToast("服务已结束");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
               onBackPressed();
                break;
            case R.id.tv_close:
                endService();
                break;

            // Empty text is rejected before anything is uploaded; images are optional.
            case R.id.tv_submit:
                String content = edit_feedContent.getText().toString();
                if (Utils.isEmpty(content)) {
                    ToastUtils.showShortToast("回复内容不能为空哦");
                    return;
                }

                mProgressBar.setVisibility(View.VISIBLE);
                //上传图片的地址列表
                List<String> imgUrls = mImageAddAdapter.getDatas();
                // Keeps only the picks whose path is still in the grid; for example, if a.jpg and
                // b.jpg were picked and b.jpg was then deleted, only a.jpg is uploaded. Picking
                // the same file twice leaves two entries with the same path, and both stay.
                mPicInfos.removeIf(info -> !imgUrls.contains(info.getPath()));
                if (mPicInfos.size() > 0) {
                    AliOssBean aliOssBean = Utils.getAliOssParam();
                    // If the OSS parameters are missing, nothing is sent and upload failure is
                    // shown.
                    if (aliOssBean != null) {
                        //首先上传图片
                        AliOssBatchPicUtils.getInstance(this).uploadBatchFile(aliOssBean.getBucketName(), mPicInfos, (successList, failList) -> {
                            // If at least one upload succeeds, the reply is sent with only the
                            // names that succeeded, and failed images are left out without notice.
                            if (successList!=null && successList.size()>0) {
                                List<String> imgUrlList = new ArrayList<>();
                                for (PicInfo info : successList) {
                                    imgUrlList.add(info.getName());   //图片名称，服务器端可使用
                                }
                                //然后回复问题
                                addReply(content, Utils.list2String(imgUrlList));
                            } else {
                                mProgressBar.setVisibility(View.GONE);
                                ToastUtils.showShortToast("图片上传失败");
                            }
                        });
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        ToastUtils.showShortToast("图片上传失败");
                    }
                } else {
                    // With no images, the reply is sent with an empty image string.
                    addReply(content, "");
                }
                break;
            case R.id.btn_addImg:
                choosePic(1);
                break;
        }
    }

    //回复消息
    private void addReply(String content, String imgUrl){
        // Failures are reported as toasts with the exception or the server message. onFailure
        // hides the progress bar inside the posted task, while onError hides it first and posts
        // only the toast.
        HttpHelper.addReply(mServiceId, content, imgUrl, new BaseCallback<ResultBean>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                new Handler(getMainLooper()).post(() -> {
                    mProgressBar.setVisibility(View.GONE);
                    ToastUtils.showShortToast("回复失败"+e.toString());
                });
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                mProgressBar.setVisibility(View.GONE);
                if (resultBean.isIssucc()) {
                    ToastUtils.showShortToast("回复成功！");
                    // A new adapter replaces the old one, so the picked images leave the grid
                    // along with mPicInfos below.
                    mImageAddAdapter = createImageAddAdapter();
                    img_list.setAdapter(mImageAddAdapter);
                    mPicInfos.clear();
                    edit_feedContent.setText("");
                    img_list.setVisibility(View.GONE);
                    // Running initData again resets the status bar and reloads the ticket, so the
                    // new reply appears.
                    initData();
                } else {
                    // The typed text and picked images are kept when the server rejects the reply,
                    // so the user can send again.
                    new Handler(getMainLooper()).post(() -> ToastUtils.showShortToast("回复失败"+resultBean.getMsg()));
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mProgressBar.setVisibility(View.GONE);
                new Handler(getMainLooper()).post(() -> ToastUtils.showShortToast("回复失败"+e.toString()));
            }
        });
    }

    //选择图片
    private void choosePic(int type){
        // If read permission is missing, this call only asks for it (request code 1) and does not
        // open the picker.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            // The pick comes back under request code 114, which onActivityResult checks.
            MatisseUtil.GetPhoto(FeedDetailActivity.this, type, 1113, 114);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The slot is read and reset before the request code is checked, so any result, even a
        // cancelled or unrelated one, clears the pending replacement.
        int position = mCurrentPosition;
        mCurrentPosition = -1;
        // Skipped when no intent data comes back.
        if (requestCode == 114 && data!= null) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            if (mSelected != null && mSelected.size() > 0) {
                //记录所选图片，提交时上传
                ArrayList<String> listPic = new ArrayList<>();
                for (Uri uri : mSelected) {
                    // Each picked image gets an upload name made from the MD5 of its whole path
                    // plus ".jpg", so two files with the same name in different folders differ.
                    listPic.add(getRealPathFromURI(uri));
                    String path = getRealPathFromURI(uri);
                    String name = MD5Tools.MD5(path) + ".jpg";
                    PicInfo info = new PicInfo(name, path);
                    mPicInfos.add(info);
                }
                // The paths are shown in the add grid, while mPicInfos keeps their upload names;
                // those deleted or replaced in the grid are dropped when the reply is sent.
                mImageAddAdapter.replaceOrAddDatas(position, listPic);
                img_list.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Asks the content resolver for the first row's DATA column. If the query throws or returns
     * null, the URI's own path is used instead.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(contentUri, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            // Assumes the row and the DATA column both exist; the cursor is closed even if reading
            // from it throws.
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
    }
    /**
     * Returns the part after the last "/", or "" when there is none. For example, "a/b/c.jpg"
     * gives "c.jpg" and "c.jpg" gives "", while "a/" also gives "" because split drops the
     * trailing empty part and leaves only one element.
     */
    public static String getPicName(String url){
        String name = "";
        if (url.contains("/")) {
            String[] strArr = url.split("/");
            if (strArr.length > 1) {
                name = strArr[strArr.length - 1];
            }
        }
        return name;
    }

}
