/*
 * Exercises the cat and dog translator tabs under Robolectric: tapping sound rows, holding the
 * record buttons, the loading and translate dialogs, and the VIP dialog. A @Before hook records
 * every MediaPlayer into players and every prepared source into sources, each lasting 60 s. Hold
 * lengths come from advancing the shadow clock between a down and an up event. Dialogs are read
 * from ShadowDialog's latest one.
 */
package com.fensazo.mgfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensazo.mgfy.activity.MainActivity;
import com.fensazo.mgfy.activity.VipActivity;
import com.fensazo.mgfy.model.LongClickImageView;
import com.fensazo.mgfy.weight.LoadingDialog;
import com.fensazo.mgfy.weight.TranslateDialog;
import com.fensazo.mgfy.weight.VipDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The cat (tab 1) and dog (tab 2) translators. */
public class TranslatorTest extends AppTestBase {
    /**
     * Every MediaPlayer created during the test, in creation order; the last one belongs to the
     * latest tap or voice.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<String> sources = new ArrayList<>();

    @Before
    public void media() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every data source prepares at once and lasts 60000 ms, so a 61-second idle always
        // reaches its completion.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // Reads Robolectric's private dataSource field, which holds the path or URL the player
            // was given.
            sources.add(ReflectionHelpers.getField(ds, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    private boolean playing() {
        return players.stream().anyMatch(MediaPlayer::isPlaying);
    }

    private static MainActivity recordingApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return startApp();
    }

    private static void touch(View v, int action, float y) {
        // Uses down time 0 and x 10. A negative y lands above the view, which the tests use as a
        // cancelling drag.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Holds v for ms, releases at y, and returns the toast. */
    private static String hold(View v, long ms, float y) {
        touch(v, MotionEvent.ACTION_DOWN, 10);
        // The shadow clock moves ms forward between down and up, so hold length is exact without
        // waiting: 2000 is too short, 3000 sends, 10000 is cut to 10 s.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        touch(v, MotionEvent.ACTION_UP, y);
        return toast();
    }

    private void tapRow(MainActivity a, int list) {
        // Layout must have bound row 0 before its view holder can be found.
        idle();
        RecyclerView rv = a.findViewById(list);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
    }

    /** A tapped sound plays, and its player is released once it has played. */
    private void playsThenReleases(MainActivity a, int list) {
        tapRow(a, list);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // 61 s passes the 60 s duration, so completion fires; the player must then be released,
        // which shows as END.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void tapSoundPlaysInNormalModeElseAsksForSound() {
        MainActivity a = startApp();
        playsThenReleases(a, R.id.recyclerView);
        click(a, R.id.ll2);
        playsThenReleases(a, R.id.recyclerView);

        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // In silent or vibrate mode a tap shows a toast asking for sound instead of playing.
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        tapRow(a, R.id.recyclerView1);
        assertEquals("当前静音模式，请打开声音", toast());
        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        tapRow(a, R.id.recyclerView);
        assertEquals("当前震动模式，请打开声音", toast());
    }

    /** The loading dialog shows, and closes a second later. */
    private static void loading(MainActivity a) {
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // The loading dialog must close by itself after one second of main-looper time.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
    }

    /** Animal button: a phrase; human button: a random voice of the animal's group. */
    private void translate(MainActivity a, int animal, String group) {
        assertEquals("正在发送", hold(a.findViewById(animal), 3000, 10));
        loading(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TranslateDialog && d.isShowing());
        assertFalse(((TextView) d.findViewById(R.id.tv_load_message)).getText().toString().isEmpty());
        // The translate dialog is closed before the human button is tried.
        d.findViewById(R.id.dis).performClick();

        assertEquals("录音过长，截取前10秒", hold(a.findViewById(R.id.ren_recording), 10000, 10));
        loading(a);
        // Steps the looper 100 ms at a time until the voice starts, since its start may wait on
        // delayed callbacks.
        waitFor(() -> {
            shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(100));
            return playing();
        });
        // The last source must sit in the given group's folder; sources is printed if it does not.
        assertTrue(sources.toString(), sources.get(sources.size() - 1).contains("/" + group + "/"));
    }

    @Test
    public void holdAndReleaseTranslatesOnBothTabs() {
        MainActivity a = recordingApp();
        translate(a, R.id.mao_recording, "1074");
        click(a, R.id.ll2);
        // Cleared so the dog check cannot pass on the cat voice, which may still be playing within
        // its 60 s.
        players.clear();
        translate(a, R.id.gou_recording, "1073");
    }

    @Test
    public void shortCancelledAndDraggedPresses() {
        MainActivity a = recordingApp();
        View ren = a.findViewById(R.id.ren_recording);
        // A 2000 ms hold is too short; a 4000 ms hold released 50 above the view cancels.
        assertEquals("录音获取失败", hold(ren, 2000, 10));
        assertEquals("取消发送", hold(ren, 4000, -50));
        touch(ren, MotionEvent.ACTION_DOWN, 10);
        // Dragging above the view switches the hint to release-to-cancel, and the up event
        // restores it.
        touch(ren, MotionEvent.ACTION_MOVE, -50);
        assertEquals("松开取消", ((TextView) a.findViewById(R.id.ren_shuoming)).getText().toString());
        touch(ren, MotionEvent.ACTION_UP, 10);
        assertEquals("长按录音", ((TextView) a.findViewById(R.id.ren_shuoming)).getText().toString());
        // None of these presses may open any dialog, loading included.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingTheTabWithinASecondOfReleaseClosesTheLoading() {
        MainActivity a = recordingApp();
        click(a, R.id.ll2);
        assertEquals("正在发送", hold(a.findViewById(R.id.gou_recording), 3000, 10));
        Dialog loading = ShadowDialog.getLatestDialog();
        // Leaving for the pictures section within the loading second must still close that dialog,
        // with no translate dialog after it.
        click(a, R.id.ll3);
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void heldImageStopsRepeatingWhenTheTouchIsCancelled() {
        LongClickImageView v = new LongClickImageView(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        v.setOnClickListener(x -> clicks[0]++);
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(v);
        v.performLongClick();
        // After a long click the view repeats clicks, and 250 ms is expected to give at least two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(clicks[0] >= 2);
        touch(v, MotionEvent.ACTION_CANCEL, 10);
        int held = clicks[0];
        // After the cancel, a further second must add no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(held, clicks[0]);
    }

    @Test
    public void touchWithoutPermissionAsksForIt() {
        MainActivity a = startApp();
        touch(a.findViewById(R.id.mao_recording), MotionEvent.ACTION_DOWN, 10);
        // Without RECORD_AUDIO granted, touching a record button asks for it with request code
        // 222.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(222, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    public void vipDialogAndVipActivity() {
        MainActivity a = startApp();
        // Reads the main fragment's private vipDialog field by reflection, so renaming that field
        // breaks this test.
        VipDialog d = ReflectionHelpers.getField(
                a.getSupportFragmentManager().findFragmentById(R.id.framelayout), "vipDialog");
        d.show();
        d.findViewById(R.id.yihouzaishuo).performClick();
        assertFalse(d.isShowing());
        // The later button only closes the dialog; the open-now button starts VipActivity.
        assertNull(shadowOf(a).peekNextStartedActivity());
        d.show();
        d.findViewById(R.id.mashangkaiqi).performClick();
        assertFalse(d.isShowing());
        VipActivity vip = follow(a, VipActivity.class);
        click(vip, R.id.bt_open_vip);
        // Nothing here sets Billing's paid flag, and the expected toast is the unpaid one.
        assertEquals("支付未成功，会员未开通", toast());
    }
}
