/*
 * Checks the phone-shell market screens against the server that HttpUtilXYPro talks to, using its
 * seed files and the files the tests upload. page and shown are also used by HistoryTest. shown
 * waits until every adapter item has a laid-out row and returns "description|downloads" strings in
 * order. The tests walk the brand tabs of PhoneBgListActivity and of the main screen's market
 * page, covering paging, refresh, empty views, the three action buttons and the search screen.
 */
package com.cyvidor.xycphonebgcut;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvidor.xycphonebgcut.AD.AppFirstActivity;
import com.cyvidor.xycphonebgcut.ShareAuto.MarketEnum;
import com.cyvidor.xycphonebgcut.ShareAuto.PhoneBgFileUploadActivity;
import com.cyvidor.xycphonebgcut.ShareAuto.PhoneBgListActivity;
import com.cyvidor.xycphonebgcut.ShareAuto.SearchMarketActivity;
import com.cyvidor.xycphonebgcut.ShareAuto.ShareSelfActivity;
import com.cyvidor.xycphonebgcut.Util.DataUtil;
import com.cyvidor.xycphonebgcut.Util.HttpUtilXYPro;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.cyvidor.xycphonebgcut.TestUtil.png;
import static com.cyvidor.xycphonebgcut.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs against the stand-in server's market: its seed files and what the tests upload. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /** The page's view once its fragment is created. */
    static View page(ViewPager pager, int position) {
        // Selecting the page first makes the pager create its fragment. The adapter is then asked
        // for the same position until that fragment has a view.
        pager.setCurrentItem(position);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        waitFor(() -> adapter.getItem(position).getView() != null);
        return adapter.getItem(position).getView();
    }

    /** The descriptions and download counts shown, in order, once the list has loaded. */
    static List<String> shown(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Equal counts mean each item has a laid-out row. An empty list matches as soon as the
        // adapter is set, which the no-result search relies on.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.id_detail)).getText() + "|"
                    + ((TextView) list.getChildAt(i).findViewById(R.id.id_down_num)).getText());
        }
        return rows;
    }

    /**
     * Each of the three buttons must start the screen at the same index. The queue of started
     * activities is read once per click, in click order.
     */
    static void checkButtons(Activity activity, View root) {
        Class<?>[] screens = {SearchMarketActivity.class, PhoneBgFileUploadActivity.class, ShareSelfActivity.class};
        int[] buttons = {R.id.bt_search, R.id.bt_upload, R.id.bt_my};
        for (int i = 0; i < buttons.length; i++) {
            root.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A finger drag over the view: DOWN, ten MOVEs and UP, dy pixels down (up when negative). */
    static void drag(View view, float dy) {
        // A downward drag starts 10 px below the top and an upward one 10 px above the bottom, so
        // the finger stays inside the view.
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event i is timed at i * 10 ms and placed at y + dy * min(i, 10) / 10. For dy = 300
            // the moves go 40, 70, and so on up to 310, and UP also lands at 310 because i = 11 is
            // capped at 10.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, view.getWidth() / 2f, y + dy * Math.min(i, 10) / 10, 0));
        }
    }

    @Test
    public void tabsListEachBrandMostDownloadedFirstWithoutRepeats() throws Exception {
        // eleven files of one brand: a page holds ten, load-more brings the eleventh
        String file = png("up.png", 20, 20, Color.RED).getPath();
        // Upload callbacks may arrive off the test thread, so the count is atomic, and the test
        // waits for all eleven.
        AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < 11; i++) {
            // Eleven uploads of the same PNG under the brand other, with descriptions numbered 0
            // to 10.
            HttpUtilXYPro.getInstance().uploadShareFile(RuntimeEnvironment.getApplication(), file, "other", file,
                    "其他 " + i, "", 0, (ok, msg, id) -> done.incrementAndGet());
        }
        waitFor(() -> done.get() == 11);

        PhoneBgListActivity activity = Robolectric.buildActivity(PhoneBgListActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.id_tablayout);
        // One tab per MarketEnum value, each titled with its share type name, in enum order.
        assertEquals(MarketEnum.values().length, tabs.getChildCount());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(MarketEnum.values()[i].getShareTypeName(), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        ViewPager pager = activity.findViewById(R.id.id_viewpager);

        List<String> hot = shown(page(pager, 0));
        assertEquals("手机型号：苹果 iPhone14|下载：52", hot.get(0));
        // Ten rows make one page, so the hot list stops at ten even though more files exist.
        assertEquals(10, hot.size());
        for (int i = 1; i < hot.size(); i++) {
            // Counts are parsed from the text after 下载：, and each row's count must not rise above
            // the one before it.
            assertTrue(Integer.parseInt(hot.get(i - 1).split("下载：")[1]) >= Integer.parseInt(hot.get(i).split("下载：")[1]));
        }
        List<String> huawei = shown(page(pager, 1));
        assertEquals("手机型号：华为 Mate50|下载：35", huawei.get(0));
        assertEquals("手机型号：华为 P40|下载：12", huawei.get(1));

        // Tab 7 is the one expected to list the eleven uploads.
        View other = page(pager, 7);
        SmartRefreshLayout refresh = other.findViewById(R.id.refreshLayout);
        assertEquals(10, shown(other).size());
        assertTrue(refresh.isEnableLoadMore());
        // autoLoadMore returns true when it starts a load. The eleventh row then arrives, and
        // load-more is switched off because no further page follows.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> shown(other).size() == 11);
        assertTrue(!refresh.isEnableLoadMore());
        refresh.autoRefresh();   // back to the first page
        waitFor(() -> shown(other).size() == 10);
        View xiaomi = page(pager, 4);
        assertEquals(1, shown(xiaomi).size());
        // A single row is less than a page, so load-more is off from the start.
        assertTrue(!((SmartRefreshLayout) xiaomi.findViewById(R.id.refreshLayout)).isEnableLoadMore());

        View oppo = page(pager, 6);
        View empty = oppo.findViewById(R.id.id_empty);
        // Tab 6 has no files, so its empty view shows once loading ends.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        // Clicking the empty view hides it while the list is fetched again; it shows again when
        // nothing comes back.
        assertEquals(View.GONE, empty.getVisibility());
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // The search, upload and my-files buttons sit in the activity's window.
        checkButtons(activity, activity.getWindow().getDecorView());
        activity.findViewById(R.id.bt_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketPageOfTheMainScreen() throws Exception {
        // The guide flag keeps the launcher from redirecting to the guide.
        DataUtil.setHasShowGuide(RuntimeEnvironment.getApplication(), true);
        AppFirstActivity activity = Robolectric.buildActivity(AppFirstActivity.class).setup().get();
        // Position 2 of the main pager is the market page, which has its own tabs and inner pager.
        View market = page(activity.findViewById(R.id.id_viewpager), 2);
        assertEquals(MarketEnum.values().length, ((ViewGroup) market.findViewById(R.id.id_tablayout)).getChildCount());
        assertEquals("手机型号：苹果 iPhone14|下载：52", shown(page(market.findViewById(R.id.id_viewpager), 0)).get(0));
        checkButtons(activity, market);

        // a drag down over a list fetches it again: a file uploaded meanwhile shows
        View vivo = page(market.findViewById(R.id.id_viewpager), 5);
        // The vivo tab starts empty, so a row appearing later can only come from the upload below.
        waitFor(() -> vivo.findViewById(R.id.id_empty).getVisibility() == View.VISIBLE);
        String file = png("vivo.png", 20, 20, Color.RED).getPath();
        AtomicInteger done = new AtomicInteger();
        HttpUtilXYPro.getInstance().uploadShareFile(activity, file, "vivo", file, "vivo X90", "", 0, (ok, msg, id) -> done.set(1));
        waitFor(() -> done.get() == 1);
        // Dragging down by half the view's height is the pull that fetches the list again; the
        // refetch then lists only the new upload.
        drag(vivo, vivo.getHeight() / 2f);
        // The uploaded file shows its description as given, with a download count of 0.
        waitFor(() -> shown(vivo).equals(List.of("vivo X90|下载：0")));
    }

    @Test
    public void searchListsTheFilesWhoseNameOrDescriptionMatch() {
        SearchMarketActivity activity = Robolectric.buildActivity(SearchMarketActivity.class).setup().get();
        EditText search = (EditText) ((ViewGroup) activity.findViewById(R.id.id_search_view)).getChildAt(0);
        View root = activity.getWindow().getDecorView();
        // Each setText is expected to run a search without a submit, and each result replaces the
        // rows of the previous one.
        search.setText("p40");
        waitFor(() -> shown(root).equals(List.of("手机型号：华为 P40|下载：12")));
        search.setText("iphone_14");
        waitFor(() -> shown(root).equals(List.of("手机型号：苹果 iPhone14|下载：52")));
        search.setText("没有这个");
        // A term that matches nothing leaves the list empty.
        waitFor(() -> shown(root).isEmpty());
    }
}
