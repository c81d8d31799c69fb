/*
 * Checks MainActivity's bottom tabs by which fragment sits in the framelayout container, the
 * record button's path when RECORD_AUDIO is refused, and LongClickImageView's repeated clicks
 * while it is held.
 */
package com.fensazo.mgfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.fensazo.mgfy.activity.MainActivity;
import com.fensazo.mgfy.fragment.ImageFragment;
import com.fensazo.mgfy.fragment.MainFragment;
import com.fensazo.mgfy.fragment.MeFragment;
import com.fensazo.mgfy.fragment.VoiceFragment;
import com.fensazo.mgfy.model.LongClickImageView;
import com.fensazo.mgfy.weight.PermissionsDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivityTest extends AppTestBase {

    private static Fragment shown(MainActivity activity) {
        // The fragment currently in R.id.framelayout, the container that the tab clicks switch.
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /**
     * ll1 to ll4 show the main, voice, image and me fragments; clicking ll1 last checks that the
     * first fragment comes back.
     */
    @Test
    public void startsOnTheCatTranslatorAndEachTabShowsItsScreen() {
        MainActivity activity = startApp();
        assertTrue(shown(activity) instanceof MainFragment);
        click(activity, R.id.ll2);
        assertTrue(shown(activity) instanceof VoiceFragment);
        click(activity, R.id.ll3);
        assertTrue(shown(activity) instanceof ImageFragment);
        click(activity, R.id.ll4);
        assertTrue(shown(activity) instanceof MeFragment);
        click(activity, R.id.ll1);
        assertTrue(shown(activity) instanceof MainFragment);
    }

    @Test
    public void refusedRecordingPermissionShowsPermissionsDialog() {
        MainActivity activity = startApp();
        // A bare ACTION_DOWN on mao_recording is enough for the activity to request the
        // permission; no up event is sent.
        activity.findViewById(R.id.mao_recording).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The denial is delivered by calling onRequestPermissionsResult directly with the recorded
        // request code, because Robolectric's shadow does not answer permission requests on its
        // own.
        activity.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Holding for 1500 ms of looper time must give at least five clicks. After the up, at most one
     * more click may arrive in the next 1000 ms, which allows one repeat already due when the
     * finger lifts.
     */
    @Test
    public void holdingLongClickImageViewRepeatsClicksUntilRelease() {
        MainActivity activity = startApp();
        LongClickImageView view = new LongClickImageView(activity);
        activity.addContentView(view, new android.view.ViewGroup.LayoutParams(100, 100));
        AtomicInteger clicks = new AtomicInteger();
        view.setOnClickListener(v -> clicks.incrementAndGet());
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // idleFor advances Robolectric's clock, so clicks the view posts with a delay run as time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        int held = clicks.get();
        assertTrue("clicks while held: " + held, held >= 5);
        // The up event keeps the down time, so the view sees it as the end of the same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(clicks.get() <= held + 1);
    }
}
