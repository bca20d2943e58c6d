package com.cyvidor.xycphonebgcut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBean;
import com.cyvidor.xycphonebgcut.Bean.SQL.HistoryBeanSqlUtil;
import com.cyvidor.xycphonebgcut.DefineBg.AddBorderActivity_Img;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.cyvidor.xycphonebgcut.TestUtil.png;
import static com.cyvidor.xycphonebgcut.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddBorderImgTest {

    @Test
    public void startPutsThePhotoCentredOnWhiteUnderTheBorder() throws Exception {
        Intent intent = new Intent().putExtra("imgPath", png("photo.png", 60, 60, Color.BLUE).getPath());
        AddBorderActivity_Img activity = Robolectric.buildActivity(AddBorderActivity_Img.class, intent).setup().get();
        activity.findViewById(R.id.bt_start).performClick();
        waitFor(activity::isFinishing);

        List<HistoryBean> images = HistoryBeanSqlUtil.getInstance().searchAllByType("img");
        assertEquals(1, images.size());
        Bitmap result = BitmapFactory.decodeFile(images.get(0).getPath());
        assertEquals(800, result.getWidth());     // bg001's size
        assertEquals(600, result.getHeight());
        assertEquals(Color.BLUE, result.getPixel(400, 300));  // 30% x 88% in the middle: 280..520 x 36..564
        assertEquals(Color.BLUE, result.getPixel(281, 37));
        assertEquals(Color.WHITE, result.getPixel(250, 300));  // white where neither photo nor border is
        assertEquals(Color.WHITE, result.getPixel(790, 10));   // white reaches every corner
        assertEquals(0xFF3F51B5, result.getPixel(265, 300));   // the border on top
    }
}
