/*
 * Checks what each row of the me tab does: a toast for update, AboutActivity with its update check
 * and close, BrowserActivity for the two agreement rows, a share chooser carrying the server's
 * share_url, a view intent for customer service, and the feedback and VIP screens. Whether the
 * share row shows depends on the DataSaveUtils instance, which one test swaps and then restores.
 */
package com.fensazo.mgfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fensazo.mgfy.activity.AboutActivity;
import com.fensazo.mgfy.activity.BrowserActivity;
import com.fensazo.mgfy.activity.MainActivity;
import com.fensazo.mgfy.activity.VipActivity;
import com.fensazo.mgfy.feedback.activity.FeedbackListActivity;
import com.fensazo.mgfy.fragment.MeFragment;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

import org.junit.Test;

/** The me tab's rows (about, update, agreements, share, customer service, feedback, VIP). */
public class MeRowsTest extends AppTestBase {

    private static MainActivity meTab() {
        MainActivity main = startApp();
        click(main, R.id.ll4);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof MeFragment);
        return main;
    }

    private static Intent next(MainActivity main) {
        // Removes and returns the intent of the next activity started from main, without opening
        // that activity.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The update row and About's check button give different up-to-date toasts; dis finishes the
     * About screen.
     */
    @Test
    public void aboutShowsVersionChecksAndCloses_updateRowToasts() {
        MainActivity main = meTab();
        click(main, R.id.setting_gx);
        assertEquals("当前已是最新版本", toast());
        click(main, R.id.setting_gy);
        AboutActivity about = follow(main, AboutActivity.class);
        assertEquals("当前版本 1.6.2", ((TextView) about.findViewById(R.id.tv_versionname)).getText().toString());
        click(about, R.id.bt_check_update);
        assertEquals("已是最新版本", toast());
        click(about, R.id.dis);
        assertTrue(about.isFinishing());
    }

    @Test
    public void agreementsOpenBrowserWithTitleAndUrl() {
        MainActivity main = meTab();
        int[] rows = {R.id.setting_ys, R.id.setting_xy};
        String[] titles = {"隐私政策", "用户协议"};
        // Each row must pass its URL constant in the url extra and show its title in the browser's
        // title bar; iv_title_left closes it.
        String[] urls = {MainActivity.XY_POLICY, MainActivity.XY_USER};
        for (int i = 0; i < 2; i++) {
            click(main, rows[i]);
            BrowserActivity browser = follow(main, BrowserActivity.class);
            assertEquals(titles[i], ((TextView) browser.findViewById(R.id.tv_title_tetxt)).getText().toString());
            assertEquals(urls[i], browser.getIntent().getStringExtra("url"));
            click(browser, R.id.iv_title_left);
            assertTrue(browser.isFinishing());
        }
    }

    @Test
    public void shareOpensShareSheetWithServerUrl_hiddenWhenOffOrNoUrl() {
        MainActivity main = meTab();
        // share_url from the data loaded at start must be non-empty for the row to show in the
        // first part.
        String url = DataSaveUtils.getInstance().getUpdate().getShare_url();
        assertFalse(url.isEmpty());
        click(main, R.id.setting_fx);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The test only requires that the URL appear somewhere in EXTRA_TEXT.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));

        // Hidden when switch S2741250 is off, or when no share URL is set.
        DataSaveUtils loaded = DataSaveUtils.getInstance();
        // Each JSON turns off one condition: switch S2741250 with val1 0 and a URL, then val1 1
        // with an empty share_url.
        String[] data = {"{\"swt\":[{\"code\":\"S2741250\",\"val1\":0}],\"update\":{\"share_url\":\"http://a\"}}",
                "{\"swt\":[{\"code\":\"S2741250\",\"val1\":1}],\"update\":{\"share_url\":\"\"}}"};
        try {
            for (String json : data) {
                DataSaveUtils.setInstance(new Gson().fromJson(json, DataSaveUtils.class));
                // The test relies on re-selecting ll4 to apply the swapped instance to the row's
                // visibility.
                click(main, R.id.ll4);
                assertEquals(View.GONE, main.findViewById(R.id.setting_fx).getVisibility());
            }
        } finally {
            // The loaded instance is restored even when an assertion fails.
            DataSaveUtils.setInstance(loaded);
        }
    }

    @Test
    public void customerServiceOpensQqChatOrToastsWhenNotInstalled() {
        MainActivity main = meTab();
        String num = DataSaveUtils.getInstance().getUpdate().getContract().getNum();
        assertFalse(num.isEmpty());
        click(main, R.id.setting_kf);
        Intent chat = next(main);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat URI must carry the contract number as uin.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + num, chat.getDataString());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the same click now takes the not-installed toast path.
        shadowOf(main.getApplication()).checkActivities(true);
        click(main, R.id.setting_kf);
        assertEquals("未安装QQ", toast());
    }

    @Test
    public void feedbackAndVipRowsOpenTheirScreens() {
        MainActivity main = meTab();
        // setting_vip and to_vip both lead to VipActivity; next checks only the class name and
        // opens nothing.
        int[] ids = {R.id.setting_fk, R.id.setting_vip, R.id.to_vip};
        Class<?>[] screens = {FeedbackListActivity.class, VipActivity.class, VipActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
    }
}
