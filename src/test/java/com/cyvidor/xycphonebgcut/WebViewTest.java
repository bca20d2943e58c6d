/*
 * Checks with Robolectric that KyWebViewActivity puts the title extra in its title bar and loads
 * the url extra into its WebView. It also checks that a later intent sent to the running activity
 * replaces both.
 */
package com.cyvidor.xycphonebgcut;

import android.content.Intent;
import android.webkit.WebView;

import com.cyvidor.xycphonebgcut.Activity.KyWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.cyvidor.xycphonebgcut.TestUtil.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void showsTheTitleAndLoadsTheUrlAndANewIntentReplacesBoth() {
        Intent intent = new Intent().putExtra("title", "《共享须知》").putExtra("url", "https://files.example/know.html");
        // setup() takes the activity through create, start and resume, so the intent's title and
        // URL are applied before the first assertions run.
        ActivityController<KyWebViewActivity> controller = Robolectric.buildActivity(KyWebViewActivity.class, intent).setup();
        KyWebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        assertNotNull(findText(activity.findViewById(R.id.id_title_bar), "《共享须知》"));
        // The shadow records the last URL passed to the WebView's loadUrl, so this checks the
        // request that was made, not any page content.
        assertEquals("https://files.example/know.html", shadowOf(webView).getLastLoadedUrl());

        // newIntent delivers the second intent to the same activity instance through onNewIntent,
        // so the activity and webView held above still refer to the live views.
        controller.newIntent(new Intent().putExtra("title", "帮助").putExtra("url", "https://files.example/help.html"));
        // Checking that the old title is absent catches a title bar that adds the new title beside
        // the old one instead of replacing it.
        assertNull(findText(activity.findViewById(R.id.id_title_bar), "《共享须知》"));
        assertNotNull(findText(activity.findViewById(R.id.id_title_bar), "帮助"));
        assertEquals("https://files.example/help.html", shadowOf(webView).getLastLoadedUrl());
    }
}
