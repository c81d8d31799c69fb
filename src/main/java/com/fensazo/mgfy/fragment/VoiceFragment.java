/*
 * Offers two hold-to-record buttons and two lists of bundled dog sounds that play when tapped.
 * initData creates both lists, fills them from the parallel icon and iconName arrays, attaches the
 * adapters, and then installs the touch listeners. While a button is held, both buttons record to
 * the same file. Releasing after a long enough hold shows a loading dialog and posts a delayed
 * message to handler. Message 2, from the ren button, fetches and plays a random remote voice.
 * Message 1, from the gou button, opens a TranslateDialog. Both buttons and the handler share
 * loadingDialog.
 */
package com.fensazo.mgfy.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.fensazo.mgfy.R;
import com.fensazo.mgfy.activity.VipActivity;
import com.fensazo.mgfy.adapter.VoiceAdapter;
import com.fensazo.mgfy.base.BaseFragment;
import com.fensazo.mgfy.bean.VoiceBean;
import com.fensazo.mgfy.contant.Constants;
import com.fensazo.mgfy.utils.HttpsUtils;
import com.fensazo.mgfy.utils.KeyPressTimer;
import com.fensazo.mgfy.utils.RecodUtils;
import com.fensazo.mgfy.weight.LoadingDialog;
import com.fensazo.mgfy.weight.PermissionsDialog;
import com.fensazo.mgfy.weight.TranslateDialog;
import com.fensazo.mgfy.weight.VipDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class VoiceFragment extends BaseFragment {

    private int duan = 0;
    private int leixin = 1;

    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    /**
     * data_list holds the first seven sounds and data_list1 the rest. Each map has an "image" raw
     * resource id and a "text" label.
     */
    private List<Map<String, Object>> data_list;
    private List<Map<String, Object>> data_list1;
    private ImageView ren_recording;
    private ImageView gou_recording;
    private TextView ren_shuoming;
    private TextView gou_shuoming;
    /**
     * Shared by both buttons. Each accepted release replaces it, and the handler dismisses
     * whichever dialog is current.
     */
    private LoadingDialog loadingDialog;
    private VipDialog vipDialog;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_voice;
    }

    @Override
    protected void initview(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView1 = view.findViewById(R.id.recyclerView1);
        ren_recording = view.findViewById(R.id.ren_recording);
        gou_recording = view.findViewById(R.id.gou_recording);
        ren_shuoming = view.findViewById(R.id.ren_shuoming);
        gou_shuoming = view.findViewById(R.id.gou_shuoming);
    }

    @Override
    protected void initData() {
        initStatuBar(R.color.gou_title,true);
        data_list = new ArrayList<Map<String, Object>>();
        data_list1 = new ArrayList<Map<String, Object>>();
        vipDialog = new VipDialog(getActivity());
        // These calls must follow the list creation above, since both append to the lists and
        // would fail on null.
        getData();
        getData1();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局
        // Both adapters share one click path. The map's "image" value, a raw resource id, goes
        // through modeIndicater, so a sound plays only when the ringer is in normal mode.
        final VoiceAdapter adapter1 = new VoiceAdapter(R.layout.fragment_voice_item, data_list);
        adapter1.setOnNewClick(map -> {
            modeIndicater(getActivity(), (Integer) map.get("image"));

        });
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter1);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局
        final VoiceAdapter adapter2 = new VoiceAdapter(R.layout.fragment_voice_item, data_list1);
        adapter2.setOnNewClick(map -> {
            modeIndicater(getActivity(), (Integer) map.get("image"));
        });
        recyclerView1.setLayoutManager(linearLayoutManager1);
        recyclerView1.setAdapter(adapter2);

        vipDialog.setOnItemClickListener(() -> {
            Intent intent = new Intent(getActivity(), VipActivity.class);
            startActivity(intent);
        });

        initOnTouch();

    }

    private void initOnTouch() {
        // One recorder and one timer serve both buttons, and both buttons record to the same file
        // path.
        RecodUtils recodUtils = new RecodUtils();
        KeyPressTimer pressTimer = new KeyPressTimer();

        ren_recording.setOnTouchListener((v, event) -> {
            // The permission is checked on every event. Without it, the gesture only requests
            // permission on ACTION_DOWN and does nothing else.
            if (PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //按下
                        recodUtils.startRecod(Environment.getExternalStorageDirectory().getAbsolutePath() + "/rmfy.amr");
                        ren_shuoming.setText("上滑取消");
                        ren_recording.setImageResource(R.mipmap.main_ren);
                        // keyDown here and keyUp on release bracket the hold that the checks below
                        // test.
                        pressTimer.keyDown();
                        break;
                    case MotionEvent.ACTION_UP: //松开
                        recodUtils.stopRecod();
                        pressTimer.keyUp();
                        // isTenPress is tested before isThreePress, so a hold that passes both
                        // takes this branch. A hold that passes neither falls to the last branch,
                        // which sends nothing.
                        if (pressTimer.isTenPress()) {
                            // getY is relative to this button, so a negative value means the
                            // finger was lifted above its top edge, which counts as cancelling.
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                // After one second, message 2 makes the handler dismiss this
                                // dialog and fetch a random voice.
                                handler.postDelayed(() -> handler.sendEmptyMessage(2), 1000);
                                Toast.makeText(getActivity(), "录音过长，截取前10秒", Toast.LENGTH_SHORT).show();
                            }
                            Log.e("长按时间", "10");
                        } else if (pressTimer.isThreePress()) {
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                handler.postDelayed(() -> handler.sendEmptyMessage(2), 1000);
                                Toast.makeText(getActivity(), "正在发送", Toast.LENGTH_SHORT).show();
                            }
                            Log.e("长按时间", "3");
                        } else {
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "录音获取失败", Toast.LENGTH_SHORT).show();
                            }
                            Log.e("长按时间", "0");
                        }
                        // The image and prompt are reset after every release, whichever branch
                        // ran.
                        ren_recording.setImageResource(R.mipmap.main_ren_anxia);
                        ren_shuoming.setText("长按录音");
                        break;
                    // A cancelled gesture stops the recording and sends nothing.
                    case MotionEvent.ACTION_CANCEL:
                        recodUtils.stopRecod();
                        ren_recording.setImageResource(R.mipmap.main_ren_anxia);
                        ren_shuoming.setText("长按录音");
                        break;
                    // Keeps the prompt in step with what a release here would do, using the same y
                    // < 0 test as ACTION_UP.
                    case MotionEvent.ACTION_MOVE: //滑动
                        if (event.getY() < 0) {
                            ren_shuoming.setText("松开取消");
                        } else {
                            ren_shuoming.setText("上滑取消");
                        }
                        break;
                    default:
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Asked once per gesture; the result comes back in onRequestPermissionsResult with
                // the same request code, 222.
                PermissionUtils.requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO, 222);
            }
            // Returning true consumes every event, including ACTION_DOWN, so this view keeps
            // receiving the rest of the gesture.
            return true;
        });

        // Mirrors the ren listener but uses the gou images and prompt and posts message 1 instead
        // of 2.
        gou_recording.setOnTouchListener((v, event) -> {
            if (PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //按下
                        recodUtils.startRecod(Environment.getExternalStorageDirectory().getAbsolutePath() + "/rmfy.amr");
                        gou_shuoming.setText("上滑取消");
                        gou_recording.setImageResource(R.mipmap.main_gou);
                        pressTimer.keyDown();
                        break;
                    case MotionEvent.ACTION_UP: //松开
                        recodUtils.stopRecod();
                        pressTimer.keyUp();
                        if (pressTimer.isTenPress()) {
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                // After one second, message 1 makes the handler dismiss this
                                // dialog and open a TranslateDialog.
                                handler.postDelayed(() -> handler.sendEmptyMessage(1), 1000);
                                Toast.makeText(getActivity(), "录音过长，截取前10秒", Toast.LENGTH_SHORT).show();
                            }
                            Log.e("长按时间", "10");
                        } else if (pressTimer.isThreePress()) {
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                handler.postDelayed(() -> handler.sendEmptyMessage(1), 1000);
                                Toast.makeText(getActivity(), "正在发送", Toast.LENGTH_SHORT).show();
                            }

                            Log.e("长按时间", "3");
                        } else {
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "录音获取失败", Toast.LENGTH_SHORT).show();
                            }

                            Log.e("长按时间", "0");
                        }

                        gou_recording.setImageResource(R.mipmap.main_gou_anxia);
                        gou_shuoming.setText("长按录音");
                        break;
                    // A cancelled gesture here also stops recording and resets the button without
                    // sending anything.
                    case MotionEvent.ACTION_CANCEL:
                        recodUtils.stopRecod();
                        gou_recording.setImageResource(R.mipmap.main_gou_anxia);
                        gou_shuoming.setText("长按录音");
                        break;
                    case MotionEvent.ACTION_MOVE: //滑动
                        if (event.getY() < 0) {
                            gou_shuoming.setText("松开取消");
                        } else {
                            gou_shuoming.setText("上滑取消");
                        }
                        break;
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                PermissionUtils.requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO, 222);
            }
            return true;
        });
    }

    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the fragment, and both touch listeners post to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // loadingDialog is always assigned before either message is posted, so it is
                    // non-null here.
                    loadingDialog.dismiss();
                    new TranslateDialog(getActivity()).show();
                    break;
                case 2:
                    loadingDialog.dismiss();
                    // Fetches one random entry and plays its resource_url. Both error callbacks
                    // are empty, so on failure the user sees nothing after the dialog closes.
                    HttpsUtils.getRandomSingle(Constants.voice_gou, 0, new BaseCallback<VoiceBean>() {
                        @Override
                        public void onRequestBefore() {

                        }

                        @Override
                        public void onSuccess(Response response, VoiceBean voiceBean) {
                            String resource_url = voiceBean.getData().getResource_url();
                            try {
                                MediaPlayer mp = new MediaPlayer();
                                // The player releases itself once playback completes.
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.reset();
                                mp.setDataSource(resource_url);
                                // prepare() is synchronous and blocks until the remote source is
                                // ready. Any exception in this setup is only printed, so no sound
                                // plays.
                                mp.prepare();
                                new Handler().postDelayed(() -> mp.start(), 100); //延迟播放
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response response, int errorCode, Exception e) {

                        }

                        @Override
                        public void onFailure(Request request, Exception e) {

                        }
                    });
                    break;
            }
        }
    };

    /**
     * icon and iconName are parallel arrays, so index i of one pairs with index i of the other.
     * Both hold 14 entries.
     */
    private int[] icon = {R.raw.gou_shengbodena, R.raw.gou_geleiyi, R.raw.gou_geliquan,
            R.raw.gou_jinmao, R.raw.gou_muyangquan, R.raw.gou_samoye,
            R.raw.gou_shizigou, R.raw.gou_tiaoxin, R.raw.gou_wuye,
            R.raw.gou_shengqi, R.raw.gou_sajiao, R.raw.gou_paoxiao,
            R.raw.gou_kuqi, R.raw.gou_shoushang};
    private String[] iconName = {"圣伯德纳犬", "格雷伊猎犬", "格力犬", "金毛犬", "牧羊犬", "萨摩耶",
            "小狮子犬", "挑衅", "呜咽", "生气", "撒娇", "咆哮",
            "哭泣", "受伤"};

    /**
     * Appends indexes 0 to 6. A second call would append the same seven entries again, since
     * nothing clears the list.
     */
    public List<Map<String, Object>> getData() {
        for (int i = 0; i < 7; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }

    public List<Map<String, Object>> getData1() {
        // Appends index 7 through the end of icon, so with getData each sound appears once, 7 in
        // each list. An icon entry without a matching name would throw at iconName[i].
        for (int i = 7; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list1.add(map);
        }
        return data_list1;
    }

    /**
     * Plays the sound only in normal ringer mode. Silent and vibrate modes show a toast instead,
     * and any other value does nothing.
     */
    private void modeIndicater(Context context, int icon) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {// 获取系统音量模式
            case AudioManager.RINGER_MODE_SILENT:// 静音模式
                Toast.makeText(context, "当前静音模式，请打开声音", Toast.LENGTH_SHORT).show();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:// 震动模式
                Toast.makeText(context, "当前震动模式，请打开声音", Toast.LENGTH_SHORT).show();
                break;
            case AudioManager.RINGER_MODE_NORMAL:// 正常模式
                playFromRawFile(context, icon);// 播放提示音
                break;
        }
    }

    private void playFromRawFile(Context context, int icon) {
        try {
            MediaPlayer player = new MediaPlayer();
            // Released when the sound ends or fails.
            player.setOnCompletionListener(MediaPlayer::release);
            // openRawResourceFd returns a descriptor into the packaged file, so the start offset
            // and length select just this sound.
            AssetFileDescriptor file = context.getResources()
                    .openRawResourceFd(icon);
            try {
                player.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                if (!player.isPlaying()) {
                    player.prepare();
                    player.start();
                }
            } catch (IOException e) {
                // When setup fails, the player is released here because it never reaches playback
                // completion.
                player.release();
                e.printStackTrace();
            } finally {
                // The descriptor is closed whether or not setDataSource and prepare succeeded.
                file.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A pending message is dropped with its loading dialog once the tab is left.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 222:
                // Rechecks the permission instead of reading grantResults. If it is still not
                // granted, a PermissionsDialog is shown.
                if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    PermissionsDialog permissionsDialog = new PermissionsDialog(getActivity());
                    permissionsDialog.show();
                }
                break;
        }
    }
}
