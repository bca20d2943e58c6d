/*
 * Robolectric tests of ChoseBgListActivity against a shell list kept under stubs/server: searching
 * with highlight, marking one shell and saving it, typing before the list loads, pressing the menu
 * with nothing marked, and a list that cannot be loaded. Helpers open the screen and wait for its
 * adapter, build rows fresh from the adapter, and press the title bar's menu button.
 */
package com.cyvidor.xycphonebgcut;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.xycphonebgcut.DefineBg.BgInfoBean;
import com.cyvidor.xycphonebgcut.DefineBg.ChoseBgListActivity;
import com.cyvidor.xycphonebgcut.Util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.cyvidor.xycphonebgcut.TestUtil.waitFor;
import static com.cyvidor.xycphonebgcut.TestUtil.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Runs against the stand-in server's list.txt and shell images. */
@RunWith(RobolectricTestRunner.class)
public class ChoseBgTest {

    private static ChoseBgListActivity openList() {
        ChoseBgListActivity activity = Robolectric.buildActivity(ChoseBgListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.id_listview);
        // Waits for the adapter to be set, after which the loaded rows can be counted.
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, which shows the data's current
        // state.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickMenu(ChoseBgListActivity activity) {
        ViewGroup titleBar = activity.findViewById(R.id.id_title_bar);
        // The menu button is the title bar's third child, at index 2.
        titleBar.getChildAt(2).performClick();
    }

    @Test
    public void searchMarkAndDownloadTheChosenShell() {
        ChoseBgListActivity activity = openList();
        ListView list = activity.findViewById(R.id.id_listview);
        assertEquals(2, list.getAdapter().getCount());

        EditText search = (EditText) ((ViewGroup) activity.findViewById(R.id.id_search_view)).getChildAt(0);
        search.setText("MATE");
        // Matching ignores case: the upper-case and lower-case query both leave one row.
        assertEquals(1, list.getAdapter().getCount());
        search.setText("mate");
        assertEquals(1, list.getAdapter().getCount());
        TextView name = row(list, 0).findViewById(R.id.id_name);
        assertEquals("huawei_mate50.png", name.getText().toString());
        Spanned spanned = (Spanned) name.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFFFF0000, spans[0].getForegroundColor());
        // Exactly one red span, covering only the matched letters in the file name.
        assertEquals("mate", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        search.setText("");
        // An empty query brings back both rows.
        assertEquals(2, list.getAdapter().getCount());

        assertEquals(View.GONE, row(list, 1).findViewById(R.id.id_chose).getVisibility());
        // Marking is single choice: row 1 shows its mark and row 0 stays unmarked.
        row(list, 1).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.id_chose).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.id_chose).getVisibility());

        clickMenu(activity);
        // The menu saves the marked shell and closes the screen; the stored bean carries the name,
        // the cut values and a local file with content.
        waitFor(activity::isFinishing);
        BgInfoBean chosen = DataUtil.getBgJson(RuntimeEnvironment.getApplication());
        assertEquals("iphone_14.png", chosen.getName());
        assertEquals(600, chosen.getCut_right());
        assertTrue(new File(chosen.getSd_path()).length() > 0);
    }

    /** Types as soon as the screen is made, before the main looper can deliver the list. */
    public static class TypingAtOnce extends ChoseBgListActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ((EditText) ((ViewGroup) findViewById(R.id.id_search_view)).getChildAt(0)).setText("mate");
        }
    }

    @Test
    public void typingBeforeTheListArrivesThenListsItAll() {
        ChoseBgListActivity activity = Robolectric.buildActivity(TypingAtOnce.class).setup().get();
        ListView list = activity.findViewById(R.id.id_listview);
        waitFor(() -> list.getAdapter() != null);
        // Text typed before the list arrives does not filter it: both rows are listed.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theMenuWithNothingMarkedWarnsAndStays() {
        ChoseBgListActivity activity = openList();
        clickMenu(activity);
        waitForToast("请先选择一个外壳");
        // The screen stays open and nothing is stored.
        assertFalse(activity.isFinishing());
        assertNull(DataUtil.getBgJson(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aListThatCannotBeLoadedClosesTheScreen() {
        // Relative to the working directory; moving this file away makes loading the list fail.
        File list = new File("stubs/server/data/download/xycphonebgcut/bglist/list.txt");
        File moved = new File(list.getPath() + ".moved");
        assertTrue(list.renameTo(moved));
        try {
            ChoseBgListActivity activity = Robolectric.buildActivity(ChoseBgListActivity.class).setup().get();
            waitForToast("资源加载失败");
            assertTrue(activity.isFinishing());
        } finally {
            // Restored in finally with the rename asserted, so a failed restore fails the test
            // instead of leaving the list missing for later tests.
            assertTrue(moved.renameTo(list));
        }
    }
}
