/*
 * Drives the feedback screens end to end against StubServer: the me tab's feedback row opens the
 * list, HttpHelper posts feedback and replies straight to the server to seed data, and the tests
 * then refresh, page, add, reply, view pictures and close through the UI. Most helpers follow one
 * pattern: act, idle the looper, then wait until the screen's progressBar is GONE before
 * asserting. Picture picks are answered by writing real PNG files into the files dir, and uploads
 * are checked by asking the server whether the MD5-based name the app gives each file is stored.
 */
package com.fensazo.mgfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fensazo.mgfy.activity.MainActivity;
import com.fensazo.mgfy.feedback.AppUtils;
import com.fensazo.mgfy.feedback.HttpHelper;
import com.fensazo.mgfy.feedback.activity.FeedDetailActivity;
import com.fensazo.mgfy.feedback.activity.FeedImgShowActivity;
import com.fensazo.mgfy.feedback.activity.FeedbackAddActivity;
import com.fensazo.mgfy.feedback.activity.FeedbackListActivity;
import com.fensazo.mgfy.feedback.adapter.FeedImgShowAdapter;
import com.gtdev5.geetolsdk.mylibrary.beans.ReplyBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.MD5Tools;
import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Request;
import okhttp3.Response;

/** The feedback centre, from the me tab on. */
public class FeedbackTest extends AppTestBase {

    /** Counts answers of the feedback requests a test makes for its setup. */
    static class Sent extends BaseCallback<ResultBean> {
        /**
         * Only successful answers are counted; failures and errors leave n unchanged, so a waitFor
         * on n runs until its 30 s limit.
         */
        int n;

        public void onRequestBefore() {
        }

        public void onSuccess(Response response, ResultBean bean) {
            n++;
        }

        public void onFailure(Request request, Exception e) {
        }

        public void onError(Response response, int code, Exception e) {
        }
    }

    /** Adds tickets t0..t(n-1) one after another, each with the given image names. */
    static void tickets(int n, String img) {
        Sent sent = new Sent();
        for (int i = 0; i < n; i++) {
            HttpHelper.addFeedback("t" + i, "c" + i, "程序BUG", img, sent);
            // done is a fixed copy of i + 1 for the lambda. Waiting for each answer before sending
            // the next stores t0 first and t(n-1) last, so with newest first the list test expects
            // t20 at the top.
            int done = i + 1;
            waitFor(() -> sent.n == done);
        }
    }

    static void refresh(FeedbackListActivity list) {
        // Dragging down from y 100 to 400 on pullToRefresh is the refresh gesture; loaded then
        // waits for the reload to finish.
        drag(list.findViewById(R.id.pullToRefresh), 100, 400);
        loaded(list);
    }

    static FeedbackListActivity openList() {
        MainActivity main = startApp();
        // Storage read permission is granted before the list opens, so any check the feedback
        // screens make for it passes.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // ll4 is the me tab and setting_fk its feedback row.
        click(main, R.id.ll4);
        click(main, R.id.setting_fk);
        FeedbackListActivity list = follow(main, FeedbackListActivity.class);
        loaded(list);
        return list;
    }

    static void loaded(Activity a) {
        // A finished load is recognised by progressBar turning GONE; a screen that never hides it
        // fails the test after 30 s.
        waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    static RecyclerView rv(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    /** A one-move drag on v from y0 to y1. */
    static void drag(View v, int y0, int y1) {
        // Down, move and up share x 100 and one timestamp, so the whole drag is a single jump; y0
        // and y1 give the direction: 100 to 400 pulls down, 400 to 100 pulls up.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y1, 0));
        idle();
    }

    static void loadMore(FeedbackListActivity list) {
        // Scrolling to the last row first puts the list at its end before the upward drag below.
        rv(list).scrollToPosition(rv(list).getAdapter().getItemCount() - 1);
        idle();
        drag(list.findViewById(R.id.pullToRefresh), 400, 100);
        loaded(list);
    }

    /** The row at position of the list, bound afresh. */
    static View row(RecyclerView rv, int position) {
        // A new holder is created and bound instead of looking one up in the RecyclerView, so rows
        // that are not laid out, such as position 21 after load more, can be read too.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        rv.getAdapter().bindViewHolder(h, position);
        return h.itemView;
    }

    static int icon(RecyclerView rv, int position) {
        // The iv_state icon is identified by the resource id that Robolectric's shadow records
        // when a drawable is loaded from a resource.
        return shadowOf(((ImageView) row(rv, position).findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId();
    }

    /** Writes small PNG files to the app's files dir and hands them back as the picker's answer. */
    static void pick(Activity a, String... names) throws Exception {
        // The preceding click must already have started the picker for a result; its action has to
        // be GET_CONTENT.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent data = new Intent();
        for (String name : names) {
            File f = new File(a.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file is a 4x4 ARGB PNG, just enough to be a valid image.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first file creates the ClipData with an image/png type and later files are
            // appended, so several picks arrive as one result.
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (data.getClipData() == null) {
                data.setClipData(new ClipData("pics", new String[]{"image/png"}, item));
            } else {
                data.getClipData().addItem(item);
            }
        }
        // The result is delivered against the picker's own intent, so the shadow finds the request
        // code the activity used.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, data);
        idle();
    }

    /** The upload name the app gives a file that pick wrote. */
    static String name(String file) {
        // Built from the file's full path under the files dir: for add1.png it is the MD5 of that
        // path followed by .jpg, whatever the picture's real format.
        return MD5Tools.MD5(new File(RuntimeEnvironment.getApplication().getFilesDir(), file).getPath()) + ".jpg";
    }

    /** Whether the stand-in's object store holds the picked file, under the name the app gives it. */
    static boolean stored(String file) throws Exception {
        // A FeedImgShowAdapter is built with null only to turn the name into a URL with
        // showAliOssPic; a 200 answer counts as stored, and any other code as not stored.
        String url = new FeedImgShowAdapter(null).showAliOssPic(name(file));
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
    }

    static FeedDetailActivity openDetail(FeedbackListActivity list, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, so unlike row the
        // position here must be on screen.
        rv(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        FeedDetailActivity detail = follow(list, FeedDetailActivity.class);
        loaded(detail);
        return detail;
    }

    static void back(FeedbackListActivity list, Activity from) {
        // The result code the closed screen set is handed back under that screen's own start
        // intent, so the list finds its request code; loaded then waits for the list's progress
        // bar to go.
        shadowOf(list).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), null);
        loaded(list);
    }

    static void reply(FeedbackListActivity list, String desc, String img) {
        Sent sent = new Sent();
        // Replies to the item at position 0, the newest one, read from the adapter's data.
        HttpHelper.addReply(((ServiceItemBean) ((BaseQuickAdapter<?, ?>) rv(list).getAdapter()).getItem(0)).getId(), desc, img, sent);
        waitFor(() -> sent.n == 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * 21 items against pages of 20: the refresh shows t20 down to t1, the first load more adds t0,
     * and the second gets the no-more-data toast with the count still 21. An item with only status
     * 2, appended locally, shows ic_yhf at position 21, which row can read even though it is off
     * screen.
     */
    @Test
    public void listNewestFirstRefreshLoadMoreEmptyAndIcons() {
        FeedbackListActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        tickets(21, "");
        refresh(list);
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(20, rv(list).getAdapter().getItemCount());
        assertEquals("t20\nc20", ((TextView) row(rv(list), 0).findViewById(R.id.tv_content)).getText().toString());
        loadMore(list);
        assertEquals(21, rv(list).getAdapter().getItemCount());
        loadMore(list);
        assertEquals("没有更多数据了", toast());
        assertEquals(21, rv(list).getAdapter().getItemCount());
        assertEquals(R.mipmap.ic_dhf, icon(rv(list), 0));
        ((BaseQuickAdapter<ServiceItemBean, ?>) rv(list).getAdapter()).addData(new Gson().fromJson("{\"status\":2}", ServiceItemBean.class));
        assertEquals(R.mipmap.ic_yhf, icon(rv(list), 21));
    }

    /**
     * Walks the add screen: the type wheel, the required-field toasts in order (title, then
     * content), two picked pictures and the submit. It then checks the type on the newest list row
     * and the detail's text and picture names.
     */
    @Test
    public void addWithTypePicturesAndRequiredFields() throws Exception {
        FeedbackListActivity list = openList();
        click(list, R.id.tv_add);
        FeedbackAddActivity add = follow(list, FeedbackAddActivity.class);
        click(add, R.id.btn_feedType);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An 85-pixel upward drag from y 150 on the wheel; the test expects it to land on the 网络问题
        // entry.
        drag(dialog.findViewById(R.id.wheel_feedType), 150, 150 - 85);
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("网络问题", text(add, R.id.btn_feedType));
        click(add, R.id.tv_submit);
        assertEquals("反馈标题不能为空哦", toast());
        ((EditText) add.findViewById(R.id.et_title)).setText("声音不对");
        click(add, R.id.tv_submit);
        assertEquals("反馈内容不能为空哦", toast());
        ((EditText) add.findViewById(R.id.et_content)).setText("狗叫成猫");
        RecyclerView grid = add.findViewById(R.id.recyclerView_pic);
        grid.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        pick(add, "add1.png", "add2.png");
        // Two picked pictures plus the cell still offered for adding make 3 cells.
        assertEquals(3, grid.getAdapter().getItemCount());
        click(add, R.id.tv_submit);
        waitFor(() -> add.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        assertTrue(stored("add1.png") && stored("add2.png"));
        click(add, R.id.iv_back);
        // After iv_back, the add screen's result goes to the list, which must show the new item on
        // top.
        back(list, add);
        assertEquals("网络问题", ((TextView) row(rv(list), 0).findViewById(R.id.tv_feed_type)).getText().toString());
        FeedDetailActivity detail = openDetail(list, 0);
        assertEquals("声音不对\n狗叫成猫", text(detail, R.id.tv_content));
        // Both sides go through Gson, so the expected List and the stream's Object array compare
        // as the same JSON array text, in the order the pictures were picked.
        assertEquals(new Gson().toJson(List.of(name("add1.png"), name("add2.png"))),
                new Gson().toJson(((FeedImgShowAdapter) ((RecyclerView) detail.findViewById(R.id.pic_recyclerView)).getAdapter())
                        .getData().stream().map(b -> b.getPath()).toArray()));
    }

    /**
     * Seeds one item with two picture names and one reply through HttpHelper, then checks the
     * detail, refuses an empty reply, posts a reply with one picture after a delete and a replace,
     * and closes the service.
     */
    @Test
    public void detailRepliesReplyAndClose() throws Exception {
        FeedbackListActivity list = openList();
        tickets(1, "a.jpg,b.jpg");
        refresh(list);
        reply(list, "r1", "");
        FeedDetailActivity detail = openDetail(list, 0);
        assertEquals("程序BUG", text(detail, R.id.tv_feed_type));
        assertEquals("t0\nc0", text(detail, R.id.tv_content));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.pic_recyclerView)).getAdapter().getItemCount());
        click(detail, R.id.tv_submit);
        assertEquals("回复内容不能为空哦", toast());
        ((EditText) detail.findViewById(R.id.edit_feedContent)).setText("r2");
        click(detail, R.id.btn_addImg);
        // Two picks, then deleting cell 0 and replacing the new cell 0 leaves only reply.png, the
        // one picture the posted reply must carry.
        pick(detail, "cleared.png", "replaced.png");
        RecyclerView grid = detail.findViewById(R.id.img_list);
        grid.getChildAt(0).findViewById(R.id.iv_del).performClick();
        idle();
        grid.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        pick(detail, "reply.png");
        click(detail, R.id.tv_submit);
        // The success toast only appears once the server answers, so it is awaited rather than
        // read right after the click.
        waitFor(() -> "回复成功！".equals(toast()));
        loaded(detail);
        List<ReplyBean> replies = ((BaseQuickAdapter<ReplyBean, ?>) ((RecyclerView) detail.findViewById(R.id.reply_recyclerView)).getAdapter()).getData();
        assertEquals("r2", replies.get(replies.size() - 1).getDescribe());
        assertEquals(List.of(name("reply.png")), replies.get(replies.size() - 1).getImg().stream().map(b -> b.getPath()).collect(Collectors.toList()));
        // After a successful reply, picking again must still show the img_list grid.
        click(detail, R.id.btn_addImg);
        pick(detail, "next.png");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_list).getVisibility());
        click(detail, R.id.tv_close);
        // The close only finishes the detail once the server answers, hence the wait before the
        // toast is read.
        waitFor(detail::isFinishing);
        assertEquals("服务已结束", toast());
        back(list, detail);
        // Back on the list, the closed item's row shows ic_yjj.
        assertEquals(R.mipmap.ic_yjj, icon(rv(list), 0));
    }

    /**
     * The item carries a.jpg and b.jpg and its reply carries three pictures. Tapping position 1 of
     * the item's grid opens the viewer on page 1, and tapping position 2 of the reply's grid opens
     * it on page 2 of 3, so each grid passes only its own pictures.
     */
    @Test
    public void tappingAPictureOpensTheViewerAtIt() {
        FeedbackListActivity list = openList();
        tickets(1, "a.jpg,b.jpg");
        refresh(list);
        reply(list, "r1", "c.jpg,d.jpg,e.jpg");
        FeedDetailActivity detail = openDetail(list, 0);
        ((RecyclerView) detail.findViewById(R.id.pic_recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        FeedImgShowActivity viewer = follow(detail, FeedImgShowActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
        click(viewer, R.id.iv_back);
        assertTrue(viewer.isFinishing());
        // Child 0 of reply_recyclerView is the first laid-out reply row, the r1 reply that holds
        // c, d and e.
        RecyclerView replyGrid = ((RecyclerView) detail.findViewById(R.id.reply_recyclerView)).getChildAt(0).findViewById(R.id.pic_recyclerView);
        replyGrid.findViewHolderForAdapterPosition(2).itemView.performClick();
        ViewPager pager = follow(detail, FeedImgShowActivity.class).findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
    }

    /**
     * photoSelector must start the picture selector's activity with the given request code
     * unchanged, and leave the shared selection config in multiple mode.
     */
    @Test
    public void photoSelectorStartsPictureSelectorsGallery() {
        MainActivity main = startApp();
        AppUtils.photoSelector(main, 188);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", started.intent.getComponent().getClassName());
        assertEquals(188, started.requestCode);
        assertEquals(PictureConfig.MULTIPLE, PictureSelectionConfig.getInstance().selectionMode);
    }

    /**
     * Binds one holder first to the reply with a picture and then to the reply without any. The
     * reused row's grid must lose its adapter rather than keep showing a.jpg.
     */
    @Test
    public void replyWithoutPicturesClearsARecycledRowsGrid() {
        FeedbackListActivity list = openList();
        tickets(1, "");
        refresh(list);
        reply(list, "r1", "a.jpg");
        reply(list, "r2", "");
        RecyclerView replies = openDetail(list, 0).findViewById(R.id.reply_recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) replies.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(replies, adapter.getItemViewType(0));
        adapter.bindViewHolder(h, 0);
        RecyclerView grid = h.itemView.findViewById(R.id.pic_recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        adapter.bindViewHolder(h, 1);
        assertNull(grid.getAdapter());
    }

    /**
     * Twenty items fill exactly one page, so the first load more comes back empty. After one more
     * item is added, the next load more must ask for page two again; had the empty answer moved
     * past it, the request would go to page three, find nothing, and leave 20 rows.
     */
    @Test
    public void failedOrEmptyLoadMoreAsksForTheSamePageAgain() {
        FeedbackListActivity list = openList();
        tickets(20, "");
        refresh(list);
        loadMore(list);
        assertEquals("没有更多数据了", toast());
        tickets(1, "");
        loadMore(list);
        assertEquals(21, rv(list).getAdapter().getItemCount());
        // Row 20 is the oldest item, t0; the item just added is also named t0 by tickets.
        assertEquals("t0\nc0", ((TextView) row(rv(list), 20).findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Picks two pictures, deletes the second and replaces the first, leaving only swapped.png. The
     * server must then hold only swapped.png and neither file that left the grid.
     */
    @Test
    public void onlyPicturesStillInTheGridAreUploaded() throws Exception {
        FeedbackListActivity list = openList();
        click(list, R.id.tv_add);
        FeedbackAddActivity add = follow(list, FeedbackAddActivity.class);
        ((EditText) add.findViewById(R.id.et_title)).setText("t");
        ((EditText) add.findViewById(R.id.et_content)).setText("c");
        RecyclerView grid = add.findViewById(R.id.recyclerView_pic);
        grid.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        pick(add, "replaced.png", "dropped.png");
        // Cell 1 is dropped.png; after the delete, cell 0 is still replaced.png, and clicking its
        // picture swaps it for the next pick.
        grid.getChildAt(1).findViewById(R.id.iv_del).performClick();
        idle();
        grid.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        pick(add, "swapped.png");
        assertEquals(2, grid.getAdapter().getItemCount());
        click(add, R.id.tv_submit);
        waitFor(() -> add.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        assertTrue(stored("swapped.png"));
        assertFalse(stored("replaced.png") || stored("dropped.png"));
    }

    /**
     * Nulls the ali_oss field of the loaded DataSaveUtils by reflection after the list has opened.
     * Submitting with a picture must then toast the upload failure and hide progressBar again.
     */
    @Test
    public void picturesWithoutUploadSettingsReportUploadFailure() throws Exception {
        FeedbackListActivity list = openList();
        ReflectionHelpers.setField(DataSaveUtils.getInstance(), "ali_oss", null);
        click(list, R.id.tv_add);
        FeedbackAddActivity add = follow(list, FeedbackAddActivity.class);
        ((EditText) add.findViewById(R.id.et_title)).setText("t");
        ((EditText) add.findViewById(R.id.et_content)).setText("c");
        ((RecyclerView) add.findViewById(R.id.recyclerView_pic)).getChildAt(0).findViewById(R.id.iv_pic).performClick();
        pick(add, "p.png");
        click(add, R.id.tv_submit);
        assertEquals("图片上传失败", toast());
        assertEquals(View.GONE, add.findViewById(R.id.progressBar).getVisibility());
    }
}
