/*
 * Builds the web page screen with a URL extra and checks, through Robolectric's WebView shadow,
 * that the URL is loaded, that sharing is held back until a title arrives, and how a long title is
 * cut in the header.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cyriro.Backend;
import com.cyriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The web page screen loads its page, shows the shortened title and shares the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebWiewActivityTest {

    @Test
    public void loadsThePageAndSharesIt() throws Exception {
        String url = "http://www.sample-app.example/news";
        WebWiewActivity activity = Robolectric.buildActivity(WebWiewActivity.class,
                new Intent().putExtra("URL", url)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv_content);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the share button waits for the page's title
        activity.findViewById(R.id.img_sure).performClick();
        // No popup means the share click made before any title did nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The title is fed by calling the activity's chrome client directly; its 14 characters
        // come out as the first 12 followed by three dots.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "一二三四五六七八九十一二三四");
        assertEquals("一二三四五六七八九十一二...", ProfileTest.text(activity, R.id.tv_head));
        activity.findViewById(R.id.img_sure).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sina).performClick();
        Backend.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
