/*
 * Shared base for the app's Robolectric tests. StubServer starts once per test class, and the
 * helpers drive the paused main looper, poll for conditions that depend on network answers, open
 * MainActivity once app data is present, follow started activities and click views. Each helper
 * that acts on the UI ends by idling the main looper, so posted work has run before the next
 * assertion.
 */
package com.fensazo.mgfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fensazo.mgfy.activity.MainActivity;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, from the manifest's Application on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Runs the tasks already due on the main looper; delayed tasks stay queued because
     * Robolectric's clock is not advanced.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 30000 ms of real wall-clock time, not Robolectric's clock, because the
        // awaited answers come over the network.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The looper is idled before each check so that callbacks posted to the main thread
            // since the last round have run.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 30 s");
            }
            try {
                // A 20 ms pause between checks; an interrupt is rethrown unchecked so the test
                // fails instead of looping on.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app's start: waits for the app data the Application loads, then opens MainActivity. */
    protected static MainActivity startApp() {
        // A fresh DataSaveUtils keeps an earlier test's loaded data from satisfying the wait
        // below.
        DataSaveUtils.setInstance(new DataSaveUtils());
        waitFor(() -> DataSaveUtils.getInstance().getUpdate() != null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens the activity that from started last, which must be of class cls. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so calling follow again moves on
        // to a later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The id is looked up on the activity, so the view must be in its current view tree; work
     * posted by the click runs before this returns.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
