/*
 * Drives the image editor under Robolectric. open writes a one-colour 100x200 photo to external
 * storage and builds the editor on it. save clicks the save button and decodes the newest "img"
 * history record, and the tests then read pixels of that composite. The first test saves with the
 * built-in shell, then changes the colour, the photo and finally picks a broken file, saving after
 * each step. The third test sets a chosen shell through DataUtil before opening, then deletes that
 * shell's file to check the fallback. Records pile up in the store across the saves of one test,
 * so save takes the last one.
 */
package com.cyvidor.xycphonebgcut;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBean;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.DefineBg.BgEnum;
import com.cyvidor.xycphonebgcut.DefineBg.BgInfoBean;
import com.cyvidor.xycphonebgcut.DefineBg.ChoseBgListActivity;
import com.cyvidor.xycphonebgcut.DefineBg.DefineBgActivity_Img;
import com.cyvidor.xycphonebgcut.Util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.cyvidor.xycphonebgcut.TestUtil.png;
import static com.cyvidor.xycphonebgcut.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefineBgImgTest {

    /**
     * Passes the photo's path as the imgPath extra and runs the full create, start and resume
     * setup, so the activity is resumed before the test clicks anything.
     */
    private DefineBgActivity_Img open(int photoColor) throws Exception {
        Intent intent = new Intent().putExtra("imgPath", png("photo.png", 100, 200, photoColor).getPath());
        return Robolectric.buildActivity(DefineBgActivity_Img.class, intent).setup().get();
    }

    /** Saves and returns the PNG the new "img" record points at. */
    private static Bitmap save(DefineBgActivity_Img activity) {
        // Counting first lets the assertion below prove that the click added exactly one img
        // record, whatever earlier saves left. Nothing is awaited, so the save is expected to be
        // done when performClick returns.
        int before = HistoryBeanSqlUtil.getInstance().searchAllByType("img").size();
        activity.findViewById(R.id.bt_save).performClick();
        List<HistoryBean> images = HistoryBeanSqlUtil.getInstance().searchAllByType("img");
        assertEquals(before + 1, images.size());
        // The newest record is last, since the store returns records of a type in insertion order,
        // as the history store test checks.
        return BitmapFactory.decodeFile(images.get(images.size() - 1).getPath());
    }

    @Test
    public void builtInShellFramesThePhotoOverTheColourAndSaves() throws Exception {
        DefineBgActivity_Img activity = open(Color.BLUE);
        Bitmap result = save(activity);
        // 1067x800 is the size expected of any save with the built-in shell, whatever the photo's
        // own 100x200 size.
        assertEquals(1067, result.getWidth());
        assertEquals(800, result.getHeight());
        assertEquals(Color.BLUE, result.getPixel(532, 400));   // photo fills the window 370,46-694,755
        // 371 and 693 sit one pixel inside the window's left and right edges. 754 - 30 = 724 stays
        // above the bottom corner, where rounding lets the white through as it does at 371,47.
        assertEquals(Color.BLUE, result.getPixel(371, 400));
        assertEquals(Color.BLUE, result.getPixel(693, 754 - 30));
        assertEquals(0xFF333333, result.getPixel(355, 400));   // the phone's ring
        assertEquals(Color.WHITE, result.getPixel(10, 10));   // the colour around the phone
        assertEquals(Color.WHITE, result.getPixel(371, 47));  // rounded corner lets the colour through
        // The preview dialog appears only after the looper runs, so the test waits until it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the saved picture at the bottom, closed by a touch outside
        Dialog shown = ShadowDialog.getLatestDialog();
        // The preview's content view has the ImageView carrying the saved bitmap as its first
        // child.
        android.widget.ImageView picture = (android.widget.ImageView) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.BLUE, TestUtil.shownColor(picture));
        // The picture keeps the saved aspect ratio. For a width of 1067 the expected height is
        // 1067 * 800 / 1067 = 800, with 2 px allowed for integer rounding at other widths.
        waitFor(() -> Math.abs(picture.getHeight() - picture.getWidth() * 800 / 1067) <= 2);
        assertTrue(shadowOf(shown).isCancelableOnTouchOutside());

        // a new colour recomposes
        activity.findViewById(R.id.bt_change_color).performClick();
        // Item 2 of the colour list is the one whose composite background reads 0xFFE53935, while
        // the photo in the window stays blue.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Bitmap red = save(activity);
        assertEquals(0xFFE53935, red.getPixel(10, 10));
        assertEquals(Color.BLUE, red.getPixel(532, 400));

        // a new photo recomposes
        png("DCIM/green.png", 50, 50, Color.GREEN);
        // The content button's file picker is used with storage permission granted; green.png was
        // written under DCIM just before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.bt_change_content).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The item is found by its file name, so the test does not depend on the order of the
        // picker's list.
        shadowOf(picker).clickOnItem(java.util.Arrays.asList(shadowOf(picker).getItems()).indexOf("green.png"));
        assertEquals(Color.GREEN, save(activity).getPixel(532, 400));

        // a file that is no picture keeps the photo
        java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/bad.png").toPath(), "x".getBytes());
        activity.findViewById(R.id.bt_change_content).performClick();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(java.util.Arrays.asList(shadowOf(picker).getItems()).indexOf("bad.png"));
        // The failure toast appears, and the save that follows still shows green at the centre, so
        // a failed decode leaves the last good photo in place.
        TestUtil.waitForToast("图片读取失败");
        assertEquals(Color.GREEN, save(activity).getPixel(532, 400));

        activity.findViewById(R.id.bt_change_bg).performClick();
        // The change-background button opens the shell list screen.
        assertEquals(ChoseBgListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheEditor() {
        // /none.png does not exist. Only create() is run, because the editor is expected to finish
        // itself before any later lifecycle step.
        Intent intent = new Intent().putExtra("imgPath", "/none.png");
        DefineBgActivity_Img activity = Robolectric.buildActivity(DefineBgActivity_Img.class, intent).create().get();
        TestUtil.waitForToast("图片读取失败");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenShellIsUsedAndAMissingFileFallsBackToTheBuiltInOne() throws Exception {
        java.io.File shell = png("shell.png", 300, 200, Color.BLACK);
        // A 300x200 shell whose file is the black PNG just written. Saving with it gives a result
        // of the shell's size instead of 1067x800.
        BgInfoBean bean = new BgInfoBean("shell.png", BgEnum.BgPhone, "", "", "", "", 300, 200, 100, 50, 200, 150, 0, 0, 0, 0, shell.getPath());
        DataUtil.setBgJson(RuntimeEnvironment.getApplication(), bean);
        Bitmap chosen = save(open(Color.BLUE));
        assertEquals(300, chosen.getWidth());
        assertEquals(200, chosen.getHeight());
        assertEquals(Color.BLACK, chosen.getPixel(150, 100));   // the opaque shell is drawn over the photo

        // With the chosen shell's file gone, the next editor must fall back to the built-in shell,
        // giving the 1067-wide result again.
        assertTrue(shell.delete());
        Bitmap fallback = save(open(Color.BLUE));
        assertEquals(1067, fallback.getWidth());
        assertEquals(Color.BLUE, fallback.getPixel(532, 400));
        List<HistoryBean> images = HistoryBeanSqlUtil.getInstance().searchAllByType("img");
        // Index 1 is this test's second save, on the premise that the store starts empty for each
        // test; its file name is expected to contain huawei_mate50_.
        assertTrue(images.get(1).getPath().contains("huawei_mate50_"));
    }
}
