/*
 * Builds the cat-sound tab: two lists of bundled cat sounds that play when tapped, and two
 * hold-to-record buttons. Releasing a button either cancels, reports a failed recording, or shows
 * a loading dialog and posts a delayed message to the fragment's handler. initData fills both
 * lists from the parallel icon and iconName arrays before creating the adapters, then sets up the
 * touch listeners. Both buttons share one recorder, one press timer and one output path. The
 * handler reads loadingDialog, which the release branch creates just before posting. onDestroy
 * clears pending handler work so no delayed message runs after the fragment is destroyed.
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
import com.fensazo.mgfy.adapter.MainAdapter;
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

/**
 * 翻译首页
 */

public class MainFragment extends BaseFragment {


    private RecyclerView recyclerView;
    /**
     * Rows for the first list: each map holds a raw sound id under "image" and its label under
     * "text", taken from the first seven icon entries.
     */
    private List<Map<String, Object>> data_list;

    /**
     * Rows for the second list, taken from icon index 7 to the end.
     */
    private  List<Map<String, Object>> data_list1;


    private RecyclerView recyclerView1;
    private int duan = 1;
    private int leixin = 1;
    private ImageView ren_recording;
    private ImageView mao_recording;
    private TextView ren_shuoming;
    private TextView mao_shuoming;
    /**
     * Raw sound resources, parallel to iconName: index i in both arrays describes the same sound,
     * so the two arrays must keep the same length and order.
     */
    private int[] icon = new int[]{
            R.raw.mao_xinsheng,
            R.raw.mao_shangxin,
            R.raw.mao_shengqi,
            R.raw.mao_fanu,
            R.raw.mao_jie,
            R.raw.mao_jinxi,
            R.raw.mao_faxiantongban,
            R.raw.mao_wujindacai,
            R.raw.mao_meng,
            R.raw.mao_haipa,
            R.raw.mao_weiqu,
            R.raw.mao_sajiao,
            R.raw.mao_kangyi,
            R.raw.mao_haoqi,
    };
    private String[] iconName = new String[]{
            "新生的小猫",
            "难过的小猫",
            "生气的小猫",
            "愤怒的小猫",
            "饥饿的小猫",
            "惊喜的小猫",
            "发现同伴",
            "无精打采",
            "卖萌",
            "害怕",
            "委屈",
            "撒娇",
            "抗议",
            "好奇",
    };
    private VipDialog vipDialog;
    /**
     * Set by the release branch of either record button just before a delayed message is posted,
     * and dismissed by the handler; only the most recent dialog is kept here.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initview(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView1 = view.findViewById(R.id.recyclerView1);
        ren_recording = view.findViewById(R.id.ren_recording);
        mao_recording = view.findViewById(R.id.mao_recording);
        ren_shuoming = view.findViewById(R.id.ren_shuoming);
        mao_shuoming = view.findViewById(R.id.mao_shuoming);

    }

    @Override
    protected void initData() {
        initStatuBar(R.color.mao_title,true);

        vipDialog = new VipDialog(getActivity());
        // The lists must exist before getData and getData1 run, because those methods only append
        // to them.
        data_list = new ArrayList<Map<String, Object>>();
        data_list1 = new ArrayList<Map<String, Object>>();


        getData();
        getData1();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Both lists are already filled at this point, so each adapter starts with all of its
        // rows.
        MainAdapter adapter = new MainAdapter(R.layout.fragment_main_item, data_list);
        adapter.setOnNewClick(map -> {

            // The "image" entry is the raw resource id boxed as an Integer; unboxing it to int
            // selects the sound to play.
            modeIndicater(getActivity(), (int) map.get("image"));

        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        MainAdapter adapter1 = new MainAdapter(R.layout.fragment_main_item, data_list1);
        adapter1.setOnNewClick(map -> {

            modeIndicater(getActivity(), (int) map.get("image"));

        });
        recyclerView1.setLayoutManager(manager1);
        recyclerView1.setAdapter(adapter1);

        // Tapping the dialog's item opens VipActivity.
        vipDialog.setOnItemClickListener(() -> {
            startActivity(new Intent(getActivity(), VipActivity.class));
        });




        initOnTouch();


    }

    private void initOnTouch() {

        // One recorder and one timer serve both buttons, so a press on either button works on the
        // same state.
        RecodUtils utils = new RecodUtils();

        KeyPressTimer timer = new KeyPressTimer();

        // Returning true consumes every event of the gesture, so after DOWN this listener keeps
        // receiving MOVE, UP and CANCEL.
        ren_recording.setOnTouchListener((view, event) -> {


            if (PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                switch (event.getAction()) {
                    // DOWN starts the timer and the recording, and switches the button to its
                    // pressed image and the slide-up hint.
                    case MotionEvent.ACTION_DOWN:
                        ren_shuoming.setText("上滑取消");
                        ren_recording.setImageResource(R.mipmap.main_ren);
                        timer.keyDown();
                        // Both buttons record to this same fixed file in the external storage
                        // root.
                        utils.startRecod(Environment.getExternalStorageDirectory().getAbsolutePath() + "/rmfy.amr");

                        break;
                    case MotionEvent.ACTION_UP:
                        // Recording stops and the timer is closed before the press length is
                        // judged, so isTenPress and isThreePress see the whole hold.
                        utils.stopRecod();
                        timer.keyUp();
                        // The checks run in order: isTenPress first, then isThreePress, and
                        // otherwise the hold counts as a failed recording. In each branch a
                        // negative y means the finger was lifted above the button's top edge,
                        // which cancels the send.
                        if (timer.isTenPress()) {
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                // Message 2 fetches and plays a random cat voice after the
                                // one-second delay; the cat button sends 1, which opens the
                                // translation dialog.
                                handler.postDelayed(() -> {
                                    handler.sendEmptyMessage(2);
                                }, 1000);
                                Toast.makeText(getActivity(), "录音过长，截取前10秒", Toast.LENGTH_SHORT).show();
                            }

                        } else if (timer.isThreePress()) {
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                handler.postDelayed(() -> {
                                    handler.sendEmptyMessage(2);
                                }, 1000);
                                Toast.makeText(getActivity(), "正在发送", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "录音获取失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Whichever branch ran, the button returns to its idle image and hint.
                        ren_recording.setImageResource(R.mipmap.main_ren_anxia);
                        ren_shuoming.setText("长按录音");
                        break;
                    // A cancelled gesture stops the recording and sends nothing.
                    case MotionEvent.ACTION_CANCEL:
                        utils.stopRecod();
                        ren_recording.setImageResource(R.mipmap.main_ren_anxia);
                        ren_shuoming.setText("长按录音");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // y is measured from the button's top, so dragging above that edge (y
                        // below 0) switches the hint to release-to-cancel, and it switches back
                        // when the finger returns.
                        if (event.getY() < 0) {
                            ren_shuoming.setText("松开取消");
                        } else {
                            ren_shuoming.setText("上滑取消");
                        }
                        break;
                }

            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // The touch is consumed even without permission, so a first touch only asks for
                // RECORD_AUDIO, once per gesture, and records nothing.
                PermissionUtils.requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO, 222);
            }

            return true;
        });

        // Same flow as the person button, but a kept recording leads to message 1 instead of
        // message 2.
        mao_recording.setOnTouchListener((view, event) -> {
            if (PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mao_shuoming.setText("上滑取消");
                        mao_recording.setImageResource(R.mipmap.main_mao);
                        timer.keyDown();
                        utils.startRecod(Environment.getExternalStorageDirectory().getAbsolutePath() + "/rmfy.amr");

                        break;
                    case MotionEvent.ACTION_UP:
                        utils.stopRecod();
                        timer.keyUp();
                        if (timer.isTenPress()) {
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                handler.postDelayed(() -> {
                                    // Message 1 opens the translation dialog for the cat
                                    // recording.
                                    handler.sendEmptyMessage(1);
                                }, 1000);
                                Toast.makeText(getActivity(), "录音过长，截取前10秒", Toast.LENGTH_SHORT).show();
                            }
                            Log.e("长按时间", "10");
                        } else if (timer.isThreePress()) {
                            if (event.getY() < 0) {
                                Toast.makeText(getActivity(), "取消发送", Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                handler.postDelayed(() -> {
                                    handler.sendEmptyMessage(1);
                                }, 1000);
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
                        mao_recording.setImageResource(R.mipmap.main_mao_anxia);
                        mao_shuoming.setText("长按录音");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        utils.stopRecod();
                        mao_recording.setImageResource(R.mipmap.main_mao_anxia);
                        mao_shuoming.setText("长按录音");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < 0) {
                            mao_shuoming.setText("松开取消");
                        } else {
                            mao_shuoming.setText("上滑取消");
                        }
                        break;
                }

            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Uses request code 222, which onRequestPermissionsResult checks.
                PermissionUtils.requestPermission(getActivity(), Manifest.permission.RECORD_AUDIO, 222);
            }

            return true;
        });
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Messages 1 and 2 both dismiss the current loadingDialog first, which the record button set
     * before posting.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    loadingDialog.dismiss();
                    new TranslateDialog(getActivity()).show();
                    break;
                case 2:
                    loadingDialog.dismiss();
                    // The loading dialog closes before the request starts. The random cat voice
                    // URL from the response is then streamed with a new MediaPlayer, and request
                    // failures and errors are dropped without any message.
                    HttpsUtils.getRandomSingle(Constants.voice_mao, 0, new BaseCallback<VoiceBean>() {
                        @Override
                        public void onRequestBefore() {
                        }

                        @Override
                        public void onSuccess(Response response, VoiceBean voiceBean) {
                            try {
                                MediaPlayer mp = new MediaPlayer();
                                // The player releases itself when playback finishes; if
                                // setDataSource or prepare throws, the catch only logs the error.
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.setDataSource(voiceBean.getData().getResource_url());
                                // prepare() blocks until the remote source is ready, on whatever
                                // thread delivers onSuccess.
                                mp.prepare();
                                mp.start();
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
     * Appends indices 0 to 6 of icon and iconName; with 14 entries that gives 7 rows here and 7 in
     * getData1. It never clears the list, so a second call duplicates rows.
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

        // Starts where getData stops, so together they cover each index once; moving the split
        // point means changing both loops.
        for (int i = 7; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list1.add(map);
        }
        return data_list1;
    }


    /**
     * Plays the sound only in normal ringer mode. Silent and vibrate modes show a hint instead,
     * and any other mode does nothing.
     */
    private void modeIndicater(Context context, int raw) {
        AudioManager systemService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (systemService.getRingerMode()) {
            //静音模式
            case AudioManager.RINGER_MODE_SILENT:
                Toast.makeText(context, "当前静音模式，请打开声音", Toast.LENGTH_SHORT).show();
                break;
            //震动模式
            case AudioManager.RINGER_MODE_VIBRATE:
                Toast.makeText(context, "当前震动模式，请打开声音", Toast.LENGTH_SHORT).show();
                break;
            //普通模式
            case AudioManager.RINGER_MODE_NORMAL:
                playFromRawFile(context, raw);
                break;
        }
    }


    /**
     * A new MediaPlayer is created on each tap; it is released when the sound ends or fails.
     */
    private void playFromRawFile(Context context, int raw) {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setOnCompletionListener(MediaPlayer::release);
            //使用setDataSource(.....)
            AssetFileDescriptor af = context.getResources().openRawResourceFd(raw);
            try {
                player.setDataSource(af.getFileDescriptor(), af.getStartOffset(), af.getLength());
                if (!player.isPlaying()) {
                    player.prepare();
                    player.start();//开始
                }
            } catch (IOException e) {
                player.release();
                e.printStackTrace();
            } finally {
                // The descriptor is closed whether or not playback started.
                af.close();
            }
        } catch (Exception e) {
            // The outer catch covers a failed openRawResourceFd or close, whether it happens
            // before or after the player is set up.
            e.printStackTrace();
        }
    }

    /**
     * A pending message is dropped with its loading dialog once the tab is left.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending Runnable and message, including the one-second
        // delayed posts.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the system prompt, a still-missing RECORD_AUDIO permission shows
        // PermissionsDialog; once it is granted, the next press records.
        if (requestCode == 222)
            if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO))
                new PermissionsDialog(getActivity()).show();
    }
}
