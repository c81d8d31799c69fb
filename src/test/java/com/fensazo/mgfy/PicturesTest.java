/*
 * Drives the pictures section of the main screen and the picture preview under Robolectric. Each
 * grid must show as many items as there are files in the stub server folder for its group. Most
 * tests start the app, click R.id.ll3, and wait in assertGrid until the shown tab has loaded.
 * Preview tests click the first item and answer the storage permission request by hand. The last
 * test points server_url at a closed port.
 */
package com.fensazo.mgfy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fensazo.mgfy.activity.ImagePreviewActivity;
import com.fensazo.mgfy.activity.MainActivity;
import com.fensazo.mgfy.adapter.ImgAdapter;
import com.fensazo.mgfy.contant.Constants;
import com.fensazo.mgfy.fragment.GouFragment;
import com.fensazo.mgfy.fragment.MaoFragment;
import com.fensazo.mgfy.fragment.QitaFragment;
import com.fensazo.mgfy.weight.LoadingDialog;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

/**
 * The pictures tab (cat, dog, other grids, refresh) and the picture preview with download.
 */
public class PicturesTest extends AppTestBase {
    /**
     * Order matters: download() compares this array with the request's list and hands it back with
     * one answer per entry.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The one tab fragment inside ImageFragment's own container. */
    private static List<Fragment> tabs(MainActivity a) {
        // The fragment in R.id.framelayout keeps the tabs in its child fragment manager.
        // assertGrid needs exactly one there, so each tab switch must replace the old tab, not add
        // to it.
        return a.getSupportFragmentManager().findFragmentById(R.id.framelayout)
                .getChildFragmentManager().getFragments();
    }

    private static RecyclerView grid(Fragment tab) {
        return tab.getView() == null ? null : tab.getView().findViewById(R.id.rv_waterfall);
    }

    /** Waits for the shown tab to be a loaded cls, with the tabs still visible above it. */
    private static RecyclerView assertGrid(MainActivity a, Class<?> cls, int group) {
        // A tab counts as loaded once its grid has an adapter; until then it may be the wrong
        // class or still fetching.
        waitFor(() -> tabs(a).size() == 1 && cls.isInstance(tabs(a).get(0))
                && grid(tabs(a).get(0)).getAdapter() != null);
        RecyclerView rv = grid(tabs(a).get(0));
        // The tab strip (R.id.mao) and the refresh button must stay visible above the grid.
        assertTrue(a.findViewById(R.id.mao).isShown() && a.findViewById(R.id.shuaxin).isShown());
        assertEquals(2, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // The expected count is the number of files in the stub server folder named by the group,
        // read relative to the working directory: a folder of 8 files means 8 grid items.
        String[] files = new File("stubs/server/" + group).list();
        assertEquals(files.length, rv.getAdapter().getItemCount());
        return rv;
    }

    @Test
    public void tabsShowTheirGroupsAndSwitchBackAndForth() {
        MainActivity a = startApp();
        click(a, R.id.ll3);
        assertGrid(a, MaoFragment.class, Constants.image_mao);
        click(a, R.id.gou);
        assertGrid(a, GouFragment.class, Constants.image_gou);
        click(a, R.id.qita);
        assertGrid(a, QitaFragment.class, Constants.image_mao);
        click(a, R.id.mao);
        assertGrid(a, MaoFragment.class, Constants.image_mao);
    }

    @Test
    public void refreshReloadsTheShownTab() {
        MainActivity a = startApp();
        click(a, R.id.ll3);
        click(a, R.id.gou);
        assertGrid(a, GouFragment.class, Constants.image_gou);
        // Kept so the check below can compare by identity: refresh must build a new fragment, not
        // reload the old one.
        Fragment before = tabs(a).get(0);
        click(a, R.id.shuaxin);
        assertEquals("刷新小狗界面", toast());
        waitFor(() -> tabs(a).get(0) != before);
        assertGrid(a, GouFragment.class, Constants.image_gou);
    }

    private static ImagePreviewActivity openFirstPicture() {
        MainActivity a = startApp();
        click(a, R.id.ll3);
        RecyclerView rv = assertGrid(a, MaoFragment.class, Constants.image_mao);
        // View holders exist only after layout has bound the row, so the test waits for position 0
        // before clicking it.
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ImagePreviewActivity p = follow(a, ImagePreviewActivity.class);
        // The preview must get the first item's resource_url as its url extra.
        String url = ((ImgAdapter) rv.getAdapter()).getData().get(0).getResource_url();
        assertEquals(url, p.getIntent().getStringExtra("url"));
        return p;
    }

    @Test
    public void tappingAPictureOpensItsPreviewAndCloseClosesIt() {
        ImagePreviewActivity p = openFirstPicture();
        click(p, R.id.dis);
        assertTrue(p.isFinishing());
    }

    /** Clicks download and answers the storage permission request it makes. */
    private static void download(ImagePreviewActivity p, int answer) {
        click(p, R.id.xiazai);
        // The click is expected to ask for both storage permissions with request code 2222.
        ShadowActivity.PermissionsRequest request = shadowOf(p).getLastRequestedPermission();
        assertEquals(2222, request.requestCode);
        assertEquals(List.of(STORAGE), List.of(request.requestedPermissions));
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // The grant goes on the shadow application before the result is delivered. Code that
            // re-checks the live grant state, as PermissionUtils.onRequestMorePermissionsResult
            // does, then agrees with the answers; a denial grants nothing.
            shadowOf(p.getApplication()).grantPermissions(STORAGE);
        }
        // Robolectric shows no permission dialog, so the result is delivered by hand.
        p.onRequestPermissionsResult(2222, STORAGE, new int[]{answer, answer});
    }

    @Test
    public void downloadAsksThenSavesScansAndSaysWhere() {
        ImagePreviewActivity p = openFirstPicture();
        // Constants.storage is fixed when first loaded, in an earlier test's (deleted) storage.
        new File(Constants.storage).getParentFile().mkdirs();
        download(p, PackageManager.PERMISSION_GRANTED);
        // A saved picture is reported to the media scanner, whose shadow records its path; exactly
        // one is expected.
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 1);
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(new File(Constants.storage), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertEquals("下载完成，图片存储地址：" + Constants.storage + "文件夹", toast());
    }

    @Test
    public void failedDownloadSaysSoAndSavesNothing() {
        // Builds the preview directly, without the grid, for a file path the stub server is
        // expected to fail on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("url", RuntimeEnvironment.getApplication().getString(R.string.server_url) + "files/none.jpg");
        ImagePreviewActivity p = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        new File(Constants.storage).getParentFile().mkdirs();
        download(p, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> "下载失败".equals(toast()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void refusedPermissionSavesNothing() {
        ImagePreviewActivity p = openFirstPicture();
        File dir = new File(Constants.storage);
        dir.getParentFile().mkdirs();
        // This is null when the folder does not exist, and assertArrayEquals accepts two nulls.
        String[] before = dir.list();
        download(p, PackageManager.PERMISSION_DENIED);
        idle();
        // A refused permission must not even start the loading dialog.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertArrayEquals(before, dir.list());
    }

    @Test
    public void serverDownLeavesTheGridEmpty() throws Exception {
        MainActivity a = startApp();
        int closed;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves
        // nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // The app reads R.string.server_url through the SDK's context at each request: point it at a
        // port nothing listens on.
        Resources r = a.getResources();
        Resources down = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.server_url ? "http://localhost:" + closed + "/" : super.getString(id);
            }
        };
        Utils.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return down;
            }

            // Without this override, ContextWrapper would return the real application, whose
            // resources still carry the real server_url.
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        click(a, R.id.ll3);
        // The failing request gets real time before idle() runs what it posts back to the main
        // looper.
        Thread.sleep(1000);
        idle();
        assertTrue(tabs(a).get(0) instanceof MaoFragment && a.findViewById(R.id.mao).isShown());
        // With no data the adapter is never set, while the cat tab itself stays shown.
        assertEquals(null, grid(tabs(a).get(0)).getAdapter());
    }
}
