/*
 * Exercises the main screen's image and video history pages and the history store behind them
 * under Robolectric. setUp marks the guide as shown and grants storage permission, so
 * AppFirstActivity opens straight onto its pager. page builds the activity once per test and, on
 * later calls, pauses and resumes it so the pages reread the store after records are added or
 * deleted. checkCells waits for one cell per record plus the add cell and compares each cell's
 * centre colour with its PNG. The tests add records directly through HistoryBeanSqlUtil, then
 * drive clicks, long clicks and dialogs and check the started intents, the files and the store.
 */
package com.cyvidor.xycphonebgcut;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvidor.xycphonebgcut.AD.ADSDK;
import com.cyvidor.xycphonebgcut.AD.AppFirstActivity;
import com.cyvidor.xycphonebgcut.Activity.BrowseImgListActivity;
import com.cyvidor.xycphonebgcut.Activity.VideoPlayingActivity;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBean;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.DefineBg.DefineBgActivity_Img;
import com.cyvidor.xycphonebgcut.DefineBg.DefineBgActivity_Video;
import com.cyvidor.xycphonebgcut.Util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.cyvidor.xycphonebgcut.TestUtil.png;
import static com.cyvidor.xycphonebgcut.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Built on the first page call and kept for the rest of the test, so every page call sees the
     * same activity and the same queue of started activities.
     */
    private ActivityController<AppFirstActivity> mController;

    @Before
    public void setUp() {
        // Without this flag the launcher would start the guide and finish, as StartTest shows, and
        // there would be no pager to read.
        DataUtil.setHasShowGuide(RuntimeEnvironment.getApplication(), true);
        // The add buttons open their file pickers with this permission in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private View page(int position) {
        if (mController == null) {
            mController = Robolectric.buildActivity(AppFirstActivity.class).setup();
        } else {
            // Pausing and resuming is what makes the pages pick up records added or deleted since
            // the last call; the activity is not rebuilt.
            mController.pause().resume();
        }
        ViewPager pager = mController.get().findViewById(R.id.id_viewpager);
        // Waits until the pager holds at least two page views, so both history pages exist before
        // one is read.
        waitFor(() -> pager.getChildCount() >= 2);
        // Reads the view of the fragment the adapter gives for the position. Position 0 is the
        // image history and position 1 the video history.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Each cell is 160dp tall, the add cell too, and each record shows the colour of its own file. */
    private static void checkCells(GridView grid, int... colors) {
        // The one extra child is the add cell at the end. Reaching this count means every cell has
        // been laid out.
        waitFor(() -> grid.getChildCount() == colors.length + 1);
        for (int i = 0; i <= colors.length; i++) {
            // At density 1.5 the expected height is 240 px, with 1 px allowed either way, and the
            // add cell must match the record cells.
            assertEquals(160 * grid.getResources().getDisplayMetrics().density, grid.getChildAt(i).getHeight(), 1);
        }
        for (int i = 0; i < colors.length; i++) {
            // Colours are given newest record first, matching the grid's order.
            assertEquals(colors[i], TestUtil.shownColor(grid.getChildAt(i).findViewById(R.id.id_img)));
        }
    }

    @Test
    public void imageHistoryListsNewestFirstAndOpensPickerAndBrowser() throws Exception {
        View page = page(0);
        // Before any record exists, the empty view shows and the grid is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_empty).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_gridview).getVisibility());

        HistoryBeanSqlUtil.getInstance().addImg(png("a.png", 8, 8, Color.RED).getPath(), "img");
        HistoryBeanSqlUtil.getInstance().addImg(png("b.png", 8, 8, Color.BLUE).getPath(), "img");
        // The video record must stay off the image page: the adapter below counts only the two
        // images plus the add cell.
        HistoryBeanSqlUtil.getInstance().addImg("/c.mp4", "video");
        page = page(0);
        GridView grid = page.findViewById(R.id.id_gridview);
        assertEquals(View.GONE, page.findViewById(R.id.id_empty).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // b.png was added last, so blue comes first and red second.
        checkCells(grid, Color.BLUE, Color.RED);
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.bt_add).getVisibility());

        // a record opens the browser at its place in the newest-first list
        grid.getChildAt(1).findViewById(R.id.id_img).performClick();
        // The cell at grid position 1 is a.png, the older of the two images.
        Intent browse = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(BrowseImgListActivity.class.getName(), browse.getComponent().getClassName());
        BrowseImgListActivity browser = Robolectric.buildActivity(BrowseImgListActivity.class, browse).setup().get();
        // The browser opens on index 1 of the newest-first list, and its tip reads 2/2.
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.id_viewpager)).getCurrentItem());
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.id_tip_msg)).getText().toString());

        // the add cell picks an image and opens the editor with it
        File photo = png("DCIM/photo.jpg", 40, 40, Color.YELLOW);
        // Cell 2 is the add cell after the two records.
        grid.getChildAt(2).findViewById(R.id.bt_add).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Items are mapped to strings so indexOf can match the file name whatever CharSequence
        // type the dialog holds.
        List<String> names = Arrays.asList(shadowOf(picker).getItems()).stream().map(Object::toString).collect(java.util.stream.Collectors.toList());
        shadowOf(picker).clickOnItem(names.indexOf("photo.jpg"));
        Intent editor = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(DefineBgActivity_Img.class.getName(), editor.getComponent().getClassName());
        // The editor receives the picked file's full path as imgPath.
        assertEquals(photo.getPath(), editor.getStringExtra("imgPath"));

        // with the ad flag set the add button still opens the picker
        ADSDK.mIsGDT = true;
        // mIsGDT is a static field, so finally resets it even when the assertion fails, keeping
        // later tests from seeing it set.
        try {
            page.findViewById(R.id.bt_add).performClick();
            // A different latest dialog shows that a new picker was opened.
            assertTrue(picker != ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            ADSDK.mIsGDT = false;
        }
    }

    /** The pages that the system recreates, as after a rotation, show their records and files. */
    @Test
    public void recreatedPagesShowTheirContent() throws Exception {
        // One image and one video record, so each history page holds one record plus the add cell.
        HistoryBeanSqlUtil.getInstance().addImg(png("a.png", 8, 8, Color.RED).getPath(), "img");
        HistoryBeanSqlUtil.getInstance().addImg(png("v.mp4", 8, 8, Color.BLUE).getPath(), "video");
        page(0);
        // Showing the market page first makes its fragments exist, so they are among the ones
        // restored by recreate.
        MarketTest.page(mController.get().findViewById(R.id.id_viewpager), 2);
        mController.recreate();
        // FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>. The
        // market page's inner pager uses the same id, so the same prefix also finds its first tab
        // among the market fragment's child fragments.
        String tag = "android:switcher:" + R.id.id_viewpager + ":";
        FragmentManager pages = mController.get().getSupportFragmentManager();
        // After recreate, the fragments come back from saved state, so they are looked up by tag
        // instead of through the adapter.
        waitFor(() -> pages.findFragmentByTag(tag + 2).getView() != null);
        Fragment hot = pages.findFragmentByTag(tag + 2).getChildFragmentManager().findFragmentByTag(tag + 0);
        // The restored market tab still loads and lists its most downloaded file first.
        assertEquals("手机型号：苹果 iPhone14|下载：52", MarketTest.shown(hot.getView()).get(0));
        ((ViewPager) mController.get().findViewById(R.id.id_viewpager)).setCurrentItem(0);
        // The image page is waited for after moving back to it, since its view may not exist yet
        // after recreate.
        waitFor(() -> pages.findFragmentByTag(tag + 0).getView() != null);
        for (int i = 0; i < 2; i++) {
            GridView grid = pages.findFragmentByTag(tag + i).getView().findViewById(R.id.id_gridview);
            // Two items: the one record and the add cell.
            assertEquals(2, grid.getAdapter().getCount());
            // getView with no old view builds a fresh cell, so its visible image view shows that
            // the restored adapter holds the record.
            assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_img).getVisibility());
        }
    }

    @Test
    public void videoHistoryPlaysAndDeletesAfterConfirming() throws Exception {
        // png writes image data; the .mp4 names only decide what the video page lists and which
        // path is passed on.
        File first = png("v1.mp4", 8, 8, Color.RED);
        File second = png("v2.mp4", 8, 8, Color.BLUE);
        HistoryBeanSqlUtil.getInstance().addImg(first.getPath(), "video");
        HistoryBeanSqlUtil.getInstance().addImg(second.getPath(), "video");
        GridView grid = page(1).findViewById(R.id.id_gridview);
        // v2 was added last, so blue comes first.
        checkCells(grid, Color.BLUE, Color.RED);

        // Clicking the newest cell plays v2.mp4, whose path travels as videoPath.
        grid.getChildAt(0).performClick();
        Intent play = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(VideoPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(second.getPath(), play.getStringExtra("videoPath"));
        VideoPlayingActivity player = Robolectric.buildActivity(VideoPlayingActivity.class, play).setup().get();
        // The player hands that same path to its VideoView.
        assertEquals(second.getPath(), shadowOf((android.widget.VideoView) player.findViewById(R.id.id_video_view)).getVideoPath());

        // the add button picks a video and opens the video editor with it
        page(1).findViewById(R.id.bt_add).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists v1.mp4 by name, and picking it opens the video editor with that path.
        shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf("v1.mp4"));
        Intent editor = shadowOf(mController.get()).getNextStartedActivity();
        assertEquals(DefineBgActivity_Video.class.getName(), editor.getComponent().getClassName());
        assertEquals(first.getPath(), editor.getStringExtra("videoPath"));

        // 取消 keeps the file and the record
        grid.getChildAt(0).performLongClick();
        // The negative button cancels. The test waits for the dialog to close, then checks that
        // neither the file nor the record was removed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(second.exists());
        assertEquals(2, HistoryBeanSqlUtil.getInstance().searchAllByType("video").size());

        // 确定删除 removes both and the grid redraws
        grid.getChildAt(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm button carries the 确定删除 text.
        assertEquals("确定删除", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The file's removal is awaited, because the delete may finish after the click returns.
        waitFor(() -> !second.exists());
        List<HistoryBean> left = HistoryBeanSqlUtil.getInstance().searchAllByType("video");
        assertEquals(1, left.size());
        assertEquals(first.getPath(), left.get(0).getPath());
        // The two children are the remaining v1 record and the add cell. grid is the same view
        // object, so this shows it redraws in place.
        waitFor(() -> grid.getChildCount() == 2);

        // removing the last record shows the empty view
        grid.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !first.exists());
        // After page(1) pauses and resumes, the empty view shows and the grid held from before is
        // hidden.
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.id_empty).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void historyStoreFiltersByTypeKeepsOrderAndDeletesById() {
        HistoryBeanSqlUtil sql = HistoryBeanSqlUtil.getInstance();
        sql.addImg("/a.png", "img");
        sql.addImg("/b.mp4", "video");
        sql.addImg("/c.png", "img");
        // The store returns records of one type in insertion order, oldest first, unlike the
        // newest-first grids.
        List<HistoryBean> images = sql.searchAllByType("img");
        assertEquals(2, images.size());
        assertEquals("/a.png", images.get(0).getPath());
        assertEquals("/c.png", images.get(1).getPath());
        // searchAll returns all three records, whatever their type.
        assertEquals(3, sql.searchAll().size());

        // Deleting by the first image's id removes only that record; the other image and the video
        // stay.
        sql.delByID(images.get(0).getHistoryID());
        assertEquals(1, sql.searchAllByType("img").size());
        assertEquals("/c.png", sql.searchAllByType("img").get(0).getPath());
        assertEquals(1, sql.searchAllByType("video").size());
    }
}
