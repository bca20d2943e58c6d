/*
 * Robolectric tests of adding a border to an image. One drives the flow from the main screen's
 * file picker through AddBorderActivity_Img and checks the saved picture pixel by pixel; the other
 * gives a file that is not an image and checks the failure path. Both count saved records through
 * HistoryBeanSqlUtil under the type img.
 */
package com.cyvidor.xycphonebgcut;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.cyvidor.xycphonebgcut.AD.AppFirstActivity;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBean;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.DefineBg.AddBorderActivity_Img;
import com.cyvidor.xycphonebgcut.Util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.cyvidor.xycphonebgcut.TestUtil.png;
import static com.cyvidor.xycphonebgcut.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddBorderImgTest {

    @Test
    public void mainScreenEntryPutsThePhotoCentredOnWhiteUnderTheBorder() throws Exception {
        DataUtil.setHasShowGuide(RuntimeEnvironment.getApplication(), true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 60x60 all-blue PNG, so any blue pixel in the result must come from the photo.
        String photo = png("photo.png", 60, 60, Color.BLUE).getPath();
        ActivityController<AppFirstActivity> main = Robolectric.buildActivity(AppFirstActivity.class).setup();
        TestUtil.findText(main.get().getWindow().getDecorView(), "图片加边框").performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the item whose text is the photo's file name, wherever it stands in the list.
        shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf("photo.png"));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddBorderActivity_Img.class.getName(), intent.getComponent().getClassName());
        assertEquals(photo, intent.getStringExtra("imgPath"));

        // Built from the captured intent, so imgPath reaches the activity as the main screen sent
        // it.
        AddBorderActivity_Img activity = Robolectric.buildActivity(AddBorderActivity_Img.class, intent).setup().get();
        activity.findViewById(R.id.bt_start).performClick();
        // The activity finishing is taken as the end of saving.
        waitFor(activity::isFinishing);
        List<HistoryBean> images = HistoryBeanSqlUtil.getInstance().searchAllByType("img");
        assertEquals(1, images.size());
        Bitmap result = BitmapFactory.decodeFile(images.get(0).getPath());
        assertEquals(800, result.getWidth());     // bg001's size
        assertEquals(600, result.getHeight());
        // Photo box worked out: 30% of 800 is 240 wide, starting at (800-240)/2 = 280; 88% of 600
        // is 528 tall, starting at (600-528)/2 = 36.
        assertEquals(Color.BLUE, result.getPixel(400, 300));  // 30% x 88% in the middle: 280..520 x 36..564
        // One pixel inside the box's top-left corner at (280, 36).
        assertEquals(Color.BLUE, result.getPixel(281, 37));
        assertEquals(Color.WHITE, result.getPixel(250, 300));  // white where neither photo nor border is
        assertEquals(Color.WHITE, result.getPixel(790, 10));   // white reaches every corner
        // x 265 lies between the white at 250 and the photo's edge at 280, where the border colour
        // lies over the white.
        assertEquals(0xFF3F51B5, result.getPixel(265, 300));   // the border on top

        // back on the main screen, the image history shows the new record and the add cell
        main.pause().resume();
        ViewPager pager = main.get().findViewById(R.id.id_viewpager);
        GridView grid = MarketTest.page(pager, 0).findViewById(R.id.id_gridview);
        waitFor(() -> grid.getChildCount() == 2);
    }

    @Test
    public void aFileThatIsNoImageEndsWithAnError() throws Exception {
        // Text bytes under a .png name, so only decoding can fail, not the name.
        java.io.File text = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes());
        Intent intent = new Intent().putExtra("imgPath", text.getPath());
        AddBorderActivity_Img activity = Robolectric.buildActivity(AddBorderActivity_Img.class, intent).setup().get();
        activity.findViewById(R.id.bt_start).performClick();
        TestUtil.waitForToast("加壳失败！");
        // After the failure the progress dialog must be closed and no record saved.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, HistoryBeanSqlUtil.getInstance().searchAllByType("img").size());
    }
}
