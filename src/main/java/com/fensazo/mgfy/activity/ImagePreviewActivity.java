/*
 * Shows the image named by the "url" extra and saves it to the Constants.storage folder. Tapping
 * the download text requests storage permissions. downLoadImage then shows a loading dialog and
 * starts a Task that decodes the bitmap into the shared bitmap field and posts message 291. The
 * handler dismisses the dialog, writes any bitmap as a JPEG, keeps the file path in weizhi and
 * passes that path to the media scanner.
 */
package com.fensazo.mgfy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.base.BaseActivity;
import com.fensazo.mgfy.contant.Constants;
import com.fensazo.mgfy.utils.MediaScannerConnectionUtils;
import com.fensazo.mgfy.weight.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImagePreviewActivity extends BaseActivity {

    private ImageView img;
    private TextView xiazai;
    private String imageUrl;
    private Bitmap bitmap;
    private ImageView dis;
    private LoadingDialog loadingDialog;
    private String weizhi;
    private String[] Permissions;

    @Override
    protected void initView() {
        img = findViewById(R.id.img);
        xiazai = findViewById(R.id.xiazai);
        dis = findViewById(R.id.dis);

    }

    @Override
    protected void initListener() {
        dis.setOnClickListener(view -> finish());
    }


    @Override
    protected void initData() {
        initStatuBar(R.color.main_title);
        imageUrl = getIntent().getStringExtra("url");
        // With no url, downloading still runs: new URL(null) throws, the bitmap stays null, and
        // the failure toast appears.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(img);
        }
        xiazai.setOnClickListener(view -> {
            // Permissions is kept in a field so that onRequestPermissionsResult checks the same
            // set again. Request code 2222 ties this request to that callback.
            Permissions = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? getPermissions28() : getPermissions();
            PermissionUtils.checkAndRequestMorePermissions(mActivity, Permissions, 2222, this::downLoadImage);
        });
    }


    /**
     * The handler is built with no Looper argument on the activity's thread, so handleMessage runs
     * on the main thread, where the dialog and toasts may be used. The bitmap field is written
     * from the background task.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            loadingDialog.dismiss();
            if (msg.what == 291 && bitmap == null) {
                // The download failed, so nothing is saved.
                Toast.makeText(getBaseContext(), "下载失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 291) {
                // SavaImage sets weizhi, so it must run before the scanner call reads that path.
                SavaImage(bitmap, Constants.storage);
                MediaScannerConnectionUtils.refresh(mActivity, weizhi);
                Toast.makeText(getBaseContext(), "下载完成，图片存储地址：" + Constants.storage + "文件夹", Toast.LENGTH_SHORT).show();

            }
            return false;
        }
    });


    public void downLoadImage() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在下载");
        loadingDialog.show();
        new Task().execute(imageUrl);

    }

    /**
     * Returns null on any failure, such as a malformed URL, a connection error, the six-second
     * connect timeout, or a stream that BitmapFactory cannot decode. The exception is only
     * printed. No read timeout is set.
     */
    public Bitmap GetImageInputStream(String imageurl) {
        Bitmap bitmap = null;
        try {
            URL pURL = new URL(imageurl);
            HttpURLConnection connection = (HttpURLConnection) pURL.openConnection();
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * mkdir creates only the last directory level. The file name is the current time in
     * milliseconds, so repeated saves do not overwrite each other. A write error is only printed,
     * and weizhi still holds the new path.
     */
    public void SavaImage(Bitmap bitmap, String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        try {

            weizhi = path + "/" + System.currentTimeMillis() + ".jpg";
            FileOutputStream fos = new FileOutputStream(weizhi);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_image_preview;
    }

    public String[] getPermissions28() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
    }

    /**
     * 获取权限
     *
     * @return
     */
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2222:
                // The download starts only when checkMorePermissions gives an empty result for the
                // stored Permissions set.
                if (PermissionUtils.checkMorePermissions(this, Permissions).isEmpty()) {
                    downLoadImage();
                }
                break;
        }
    }


    /**
     * The decoded bitmap is handed over through the activity field, not through the task result.
     * The handler reads that field after message 291 arrives.
     */
    class Task extends AsyncTask<String, Object, Object> {
        @Override
        protected Void doInBackground(String... params) {
            bitmap = GetImageInputStream(params[0]);
            Message message = new Message();
            message.what = 291;
            handler.sendMessage(message);
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Message message = new Message();
            message.what = 291;
            handler.sendMessage(message);
        }
    }
}
