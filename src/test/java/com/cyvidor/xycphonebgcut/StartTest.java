/*
 * Follows the app's start-up path. With the guide not yet shown, AppFirstActivity starts
 * KyFirstIndoActivity and finishes. The guide's start button, on its last page, returns to
 * AppFirstActivity, which from then on stays open and shows its three pages. A second test checks
 * that the guide closes only on a second back press.
 */
package com.cyvidor.xycphonebgcut;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.cyvidor.xycphonebgcut.AD.AppFirstActivity;
import com.cyvidor.xycphonebgcut.Activity.Fragment_History_Img;
import com.cyvidor.xycphonebgcut.Activity.Fragment_History_Video;
import com.cyvidor.xycphonebgcut.Activity.KyFirstIndoActivity;
import com.cyvidor.xycphonebgcut.ShareAuto.MarketFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.cyvidor.xycphonebgcut.TestUtil.findText;
import static com.cyvidor.xycphonebgcut.TestUtil.waitFor;
import static com.cyvidor.xycphonebgcut.TestUtil.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideThenTheMainPages() {
        AppFirstActivity launcher = Robolectric.buildActivity(AppFirstActivity.class).setup().get();
        // The launcher's started activity is the guide, and the launcher finishes itself.
        Intent guideIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(KyFirstIndoActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        KyFirstIndoActivity guide = Robolectric.buildActivity(KyFirstIndoActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.id_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // The start button exists only once the last of the three guide pages has been created.
        waitFor(() -> guide.findViewById(R.id.id_start) != null);
        guide.findViewById(R.id.id_start).performClick();
        assertTrue(guide.isFinishing());
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(AppFirstActivity.class.getName(), mainIntent.getComponent().getClassName());

        // every later start goes straight to the main screen
        AppFirstActivity main = Robolectric.buildActivity(AppFirstActivity.class, mainIntent).setup().get();
        // This launch neither finishes nor starts the guide again, so the guide's start button has
        // recorded that the guide was shown.
        assertFalse(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ViewPager mainPager = main.findViewById(R.id.id_viewpager);
        assertEquals(3, mainPager.getAdapter().getCount());
        // The pages are image history, video history, then the market, in that order.
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) mainPager.getAdapter()).getItem(0) instanceof Fragment_History_Img);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) mainPager.getAdapter()).getItem(1) instanceof Fragment_History_Video);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) mainPager.getAdapter()).getItem(2) instanceof MarketFragment);
        assertNotNull(findText(main.findViewById(R.id.id_tablayout), "外壳市场"));
        // Tapping the market tab's title selects pager page 2.
        findText(main.findViewById(R.id.id_tablayout), "外壳市场").performClick();
        assertEquals(2, mainPager.getCurrentItem());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheGuide() {
        KyFirstIndoActivity guide = Robolectric.buildActivity(KyFirstIndoActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press shows the toast and keeps the guide open. The second, sent at once,
        // falls well inside the two seconds and finishes it.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        waitForToast("再按一次退出程序");
        assertFalse(guide.isFinishing());
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(guide.isFinishing());
    }
}
