/*
 * Drives a post with two pictures from its detail screen into the picture gallery, moves to the
 * second picture, and opens the same address in the address-based gallery as well. The intent that
 * the detail's header click starts is reused to build the gallery, so the gallery gets exactly the
 * picture list the detail built. Both saves run after the image loader's memory and disk caches
 * are cleared and the server is reset. The assertions therefore check that saving writes the
 * bitmap already on screen to external storage and shows a toast naming the folder.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyriro.Backend;
import com.cyriro.PostData;
import com.cyriro.R;
import com.cyriro.bean.Picture;
import com.cyriro.cusui.PhotoViewPager;
import com.cyriro.server.BackendServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A post's pictures in the gallery: swipe, and save one with a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class PicPicGularyActivityTest {

    @Test
    public void thePicturesOfAPostOpenInTheGalleryAndOneIsSaved() throws Exception {
        BackendServer server = Backend.start();
        String[] li = PostData.user(server, "li");
        String postId = PostData.publish(li, "两张", "pictures",
                "[\"" + PostData.picture(li) + "\",\"" + PostData.picture(li) + "\"]");
        final PostDetailListActivity detail = Robolectric.buildActivity(PostDetailListActivity.class,
                new Intent().putExtra("POST_ID", postId)).setup().get();
        final ListView list = (ListView) detail.findViewById(R.id.lv_postdetail);
        final View header = list.getAdapter().getView(0, null, list);
        // The header's picture only becomes clickable once it is visible, so the click waits for
        // that.
        Backend.idleUntil(() -> header.findViewById(R.id.iv_body).getVisibility() == View.VISIBLE);
        header.findViewById(R.id.iv_body).performClick();
        // This consumes the intent the header click started, and its extras feed the gallery
        // unchanged.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Index 1 is the second of the two published pictures. Its URL is also the tag of that
        // picture's page in the pager.
        String second = ((ArrayList<Picture>) intent.getSerializableExtra("PICTURES")).get(1).getUrl();

        PicPicGularyActivity gallery = Robolectric.buildActivity(PicPicGularyActivity.class, intent).setup().get();
        PhotoViewPager pager = (PhotoViewPager) gallery.findViewById(R.id.vp_pic);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The pager is laid out after switching to page 1 so that the page's views exist for
        // findViewWithTag.
        PostData.layout();
        // The tagged view's parent holds the large image view of that page.
        final ImageView photo = (ImageView) ((View) pager.findViewWithTag(second).getParent()).findViewById(R.id.iv_bigimg);
        Backend.idleUntil(() -> photo.getDrawable() != null);
        // the same picture in the gallery of picture addresses
        final ImageView shown = (ImageView) Robolectric.buildActivity(PicStringGularyActivity.class, new Intent()
                .putExtra("PICTURES_STRING", new ArrayList<>(Arrays.asList(second)))).setup().get().findViewById(R.id.iv_bigimg);
        Backend.idleUntil(() -> shown.getDrawable() != null);

        // a shown picture is saved without being loaded again: here it is in no cache and gone from the server
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        server.reset();
        save(photo);
        // The file name is the URL's last path segment. For example, a URL ending in "/abc.jpg"
        // gives "abc.jpg" in the "cyriro" folder of external storage.
        File saved = new File(Environment.getExternalStorageDirectory() + "/cyriro", second.substring(second.lastIndexOf('/') + 1));
        assertTrue(saved.length() > 0);
        assertEquals("图片已保存到 " + saved.getParent(), ShadowToast.getTextOfLatestToast());
        // The first file is deleted so that the second save is shown to write the file again.
        assertTrue(saved.delete());
        save(shown);
        assertTrue(saved.length() > 0);
    }

    /** Long-presses photo and taps the popup's save button. */
    private static void save(ImageView photo) {
        // Only a down event is sent, with equal down and event times at point (10, 10). Idling the
        // main looper for one second outlasts the platform's long-press timeout, so the long press
        // fires and opens the popup.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
    }
}
