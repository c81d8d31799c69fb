/*
 * Collects a feedback report (type, optional title, content and up to a grid of pictures) and
 * sends it to the server through HttpHelper.addFeedback. Pictures are picked with Matisse after
 * the storage read permission is held; each pick is recorded both as a path in the grid adapter
 * and as a PicInfo with an MD5-based upload name in mPicInfos. On submit, mPicInfos is trimmed to
 * the paths still in the grid, those files are uploaded to Alibaba Cloud OSS in one batch, and the
 * uploaded names are sent along with the text. With no pictures the text is sent at once. The
 * feedback type comes from a wheel dialog that rewrites which FeedType is checked.
 */
package com.fensazo.mgfy.feedback.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gtdev5.geetolsdk.mylibrary.beans.AliOssBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.MD5Tools;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;
import com.fensazo.mgfy.feedback.FeedType;
import com.fensazo.mgfy.feedback.HttpHelper;
import com.fensazo.mgfy.feedback.adapter.FeedImgAddAdapter;
import com.fensazo.mgfy.tool.AliOssBatchPicUtils;
import com.fensazo.mgfy.tool.MatisseUtil;
import com.fensazo.mgfy.tool.PicInfo;
import com.zhihu.matisse.Matisse;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import per.goweii.anydialog.AnyDialog;

public class FeedbackAddActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_feedType;
    private EditText mTitleEdit;
    private EditText mContentEdit;
    private RecyclerView mPicRecyclerView;
    private ProgressBar mProgressBar;
    private LinearLayout mSuccessLayout;
    private FeedImgAddAdapter mImageAddAdapter;
    /**
     * Filled with five fixed types in initData; the wheel dialog shows the same names, so after a
     * confirm exactly one entry is checked.
     */
    private List<FeedType> mTypeList = new ArrayList<>();
    /**
     * Each picked picture is added here in onActivityResult; on submit those deleted from the grid
     * are dropped, so only the pictures still in it are uploaded.
     */
    private List<PicInfo> mPicInfos = new ArrayList<>();//保存选择的图片数据
    /**
     * Index of the grid picture being replaced by the pending pick; -1 means the pick came from
     * the add tile and its pictures are added.
     */
    private int mCurrentPosition = -1;

    @Override
    protected int initLayout() {
        return R.layout.feed_add;
    }

    @Override
    protected void initView() {
        btn_feedType=findViewById(R.id.btn_feedType);
        mTitleEdit = findViewById(R.id.et_title);
        mContentEdit = findViewById(R.id.et_content);
        mPicRecyclerView = findViewById(R.id.recyclerView_pic);
        mProgressBar = findViewById(R.id.progressBar);
        mSuccessLayout = findViewById(R.id.ll_success);

        //三列网格布局
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mPicRecyclerView.setLayoutManager(manager);
        mImageAddAdapter = new FeedImgAddAdapter(this, 3, null, new FeedImgAddAdapter.OnItemClickListener() {

            @Override
            public void OnItemClick(int position) {
                // Tapping an existing picture picks one picture to go in its place.
                mCurrentPosition = position;
                choosePic(1);
            }

            @Override
            public void OnAddItemClick(int currentSize) {
                // mCurrentPosition is left at -1 here, so onActivityResult hands the picked paths
                // to the adapter as additions; currentSize is passed on as the picker limit.
                choosePic(currentSize);
            }


            @Override
            public void onClearImg() {


            }
        });
        mPicRecyclerView.setAdapter(mImageAddAdapter);

    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.btn_feedType).setOnClickListener(this);
    }

    /**
     * Returns the first checked type, falling back to the first entry; the list is never empty
     * after initData, so get(0) has an element.
     */
    private FeedType getSelectType() {
        for (FeedType feedType:mTypeList){
            if (feedType.isChecked()){
                return feedType;
            }
        }
        return mTypeList.get(0);
    }

    @Override
    protected void initData() {
        initStatuBar(R.color.main_title, true);
        // Only the first entry starts checked, so a report sent without opening the dialog uses
        // this type.
        mTypeList.add(new FeedType("程序BUG",true));
        mTypeList.add(new FeedType("内容建议",false));
        mTypeList.add(new FeedType("网络问题",false));
        mTypeList.add(new FeedType("功能建议",false));
        mTypeList.add(new FeedType("其他问题",false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit: {//提交
                String title = mTitleEdit.getText().toString();
                String content = mContentEdit.getText().toString();
                // The title is required only while its field is on screen; the content is always
                // required.
                if (mTitleEdit.isShown() && Utils.isEmpty(title)) {
                    ToastUtils.showShortToast("反馈标题不能为空哦");
                } else if (Utils.isEmpty(content)) {
                    ToastUtils.showShortToast("反馈内容不能为空哦");
                } else {
                    // The bar is hidden again on each failure path below and when the server
                    // answers.
                    mProgressBar.setVisibility(View.VISIBLE);
                    mPicInfos.removeIf(picInfo -> !mImageAddAdapter.getDatas().contains(picInfo.getPath()));
                    if (mPicInfos.size() > 0) {//当有图片时，先上传图片
                        AliOssBean aliOssBean = Utils.getAliOssParam();
                        // If no OSS parameters are available, nothing is sent and upload failure is
                        // shown.
                        if (aliOssBean != null) {//上传图片文件并提交反馈内容
                            // The callback gets the PicInfos that were uploaded plus an error
                            // list; only the first is read here.
                            AliOssBatchPicUtils.getInstance(this).uploadBatchFile(aliOssBean.getBucketName(), mPicInfos, (picInfos, errorList) -> {
                                // A partly failed batch still submits, using just the pictures
                                // that came back; only a null or empty result stops the report.
                                if (picInfos != null && picInfos.size() > 0) {
                                    List<String> list = new ArrayList<>();
                                    for (PicInfo picInfo : picInfos) {
                                        list.add(picInfo.getName());
                                    }
                                    // The server receives the OSS object names (the MD5-based
                                    // names), not the local paths, joined into one string.
                                    addSuggestData(title, content, Utils.list2String(list));
                                } else {
                                    mProgressBar.setVisibility(View.GONE);
                                    ToastUtils.showShortToast("图片上传失败");
                                }
                            });

                        } else {
                            mProgressBar.setVisibility(View.GONE);
                            ToastUtils.showShortToast("图片上传失败");
                        }
                    } else {//无图片的时候直接提交
                        // An empty path string marks a report without pictures.
                        addSuggestData(title, content, "");
                    }
                }
            }
            break;
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.btn_feedType://反馈类型
                showFeedTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 添加反馈数据以及图片
     */
    private void addSuggestData(String title, String content, String path) {
        // The type is sent as the checked entry's display text, e.g. the first entry's text unless
        // another was confirmed in the dialog.
        HttpHelper.addFeedback(title, content,getSelectType().getType(), path, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
                mProgressBar.setVisibility(View.GONE);
                // On success the success layout is shown over the form; the screen stays open
                // until the user backs out.
                if (resultBean.isIssucc()) {
                    mSuccessLayout.setVisibility(View.VISIBLE);
                } else {
                    // A rejected report shows the server's message after the failure text.
                    new Handler(getMainLooper()).post(() ->  ToastUtils.showShortToast("反馈失败" + resultBean.getMsg()));
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                new Handler(getMainLooper()).post(() -> {
                    mProgressBar.setVisibility(View.GONE);
                    ToastUtils.showShortToast("反馈失败" + e.toString());
                });

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mProgressBar.setVisibility(View.GONE);
                new Handler(getMainLooper()).post(() -> ToastUtils.showShortToast("反馈失败" + e.toString()));
            }
        });
    }


    /**
     * 选择图片
     **/
    private void choosePic(int maxNum) {
        // The permission request uses code 1113, which onRequestPermissionsResult answers.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1113);
        } else {
            // The picker returns with request code 114, which onActivityResult handles; maxNum
            // caps how many pictures can be chosen in one pick.
            MatisseUtil.GetPhoto(this, maxNum, 1113, 114);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The saved position is read and reset before anything else, so a cancelled pick (null
        // data) still leaves the next pick as an addition.
        int position = mCurrentPosition;
        mCurrentPosition = -1;
        if (requestCode == 114 && data != null) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            if (mSelected != null && mSelected.size() > 0) {
                ArrayList<String> stringList = new ArrayList<>();
                for (Uri uri : mSelected) {
                    // Each Uri is turned into a file path; the same path is used for the grid and
                    // for the PicInfo, which is what lets submit match the two by path.
                    stringList.add(getRealPathFromURI(uri));
                    String picPath = getRealPathFromURI(uri);
                    // The upload name is the MD5 of the file's whole path plus ".jpg", so two
                    // files that share a name in different folders get different upload names.
                    String realPicName = MD5Tools.MD5(picPath) + ".jpg";
                    PicInfo picInfo = new PicInfo(realPicName, picPath);
                    mPicInfos.add(picInfo);
                }
                // Passes the saved position with the new paths: -1 after the add tile, or the
                // tapped index when replacing one picture.
                mImageAddAdapter.replaceOrAddDatas(position, stringList);
            }
        }
    }

    //处理运行时权限的申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1113:
                // Only answers the request made in choosePic; the helper sorts the outcome into
                // granted, refused once, or refused with "don't ask again".
                PermissionUtils.onRequestMorePermissionsResult(this, MatisseUtil.PICTURE_PERMISSION, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        // A grant only shows a toast; the picker opens on the next tap, when
                        // choosePic finds the permission held.
                        ToastUtils.showShortToast("授权成功");
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        ToastUtils.showShortToast("授予此权限才能添加照片哦,点击确定继续授权。");
                        // A plain refusal asks again with the same code 1113, so this handler runs
                        // again on the new answer.
                        PermissionUtils.requestMorePermissions(FeedbackAddActivity.this, MatisseUtil.PICTURE_PERMISSION, 1113);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        ToastUtils.showShortToast("您已经拒绝授权，无法继续添加照片，点击确定进入设置开启授权");
                        // After "don't ask again" the request cannot be shown, so the user is sent
                        // to the app's system settings.
                        PermissionUtils.toAppSetting(FeedbackAddActivity.this);
                    }
                });
                break;
        }
    }

    /**
     * uri转路径
     */
    private String getRealPathFromURI(Uri contentUri) {
        String filePath = null;
        Cursor cursor = null;
        try {
            // A query that throws is logged and treated like one that returns null.
            cursor = getContentResolver().query(contentUri, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            // With no cursor the Uri's own path is used, e.g. a file Uri yields its file path
            // directly.
            filePath = contentUri.getPath();
        } else {
            try {
                // Reads the DATA column of the first row, which is the image's file path in the
                // media store.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                filePath = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 根据图片路径选择图片名字
     */
    public static String getPicName(String picPath) {
        // Returns the last path segment: "/sdcard/DCIM/a.jpg" gives "a.jpg", "a.jpg" has no slash
        // and gives "", and "dir/" splits to just "dir" (trailing empty parts are dropped), so it
        // gives "" too.
        if (picPath.contains("/")) {//判断路径中是否有"/"
            String[] path = picPath.split("/");//根据路径分割符进行分割
            if (path.length > 1) {//判断分割后的路径长度
                return path[path.length - 1];
            } else {
                return "";
            }
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // The list screen reloads on RESULT_OK, so backing out of this screen, even without
        // submitting, refreshes the list.
        setResult(RESULT_OK);
        finish();
    }

    WheelView<String> wheelView;
    private void showFeedTypeDialog(){
        // The dialog ignores the back key and outside touches, so it closes only through its
        // cancel and confirm buttons.
        AnyDialog anyDialog = AnyDialog.with(this)
                .contentView(R.layout.dialog_feed_type)
                .backgroundColorInt(Color.BLACK)
                .backgroundDimAmount(0.5f)
                .cancelableOnClickKeyBack(false)
                .cancelableOnTouchOutside(false)
                .gravity(Gravity.CENTER)
                .onClick((dialog, view) -> {
                    // The wheel's selected text is compared with each type's text; the match
                    // becomes the only checked entry and is shown on the type button.
                    if (view.getId()==R.id.btn_sure){
                        for (FeedType feedType:mTypeList){
                            feedType.setChecked(feedType.getType().equals(wheelView.getSelectedItemData()));
                        }
                        btn_feedType.setText(wheelView.getSelectedItemData());
                    }
                    // Both buttons close the dialog; cancel leaves the checked type and button
                    // text unchanged.
                    dialog.dismiss();
                },R.id.btn_cancel,R.id.btn_sure);
        anyDialog.show();
        // The wheel is fetched after show(), when the content view exists; the click handler reads
        // this field only later, on a button tap.
        wheelView=anyDialog.getView(R.id.wheel_feedType);
        List<String> datas=new ArrayList<>();
        for (FeedType feedType:mTypeList){
            datas.add(feedType.getType());
        }
        wheelView.setData(datas);
    }
}
