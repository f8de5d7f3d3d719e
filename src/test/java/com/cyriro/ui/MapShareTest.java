/*
 * Exercises the share popup of MapShowActivity on a map wang owns that has one marker. open builds
 * the viewer for the map in field id and waits for its map overlays, popup taps the share button
 * and returns the newest PopupWindow's content, and icon reads the resource id of an entry's top
 * drawable, which shows whether the map is liked or collected. Likes and collections live on the
 * server, so opening the viewer again must show the state fetched back; the first test acts as li,
 * the second as wang.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The share popup of a map: like and collect it, share it, and publish it as a post.
 */
@RunWith(RobolectricTestRunner.class)
public class MapShareTest {

    /**
     * Set by each test before open is called.
     */
    private String id;

    private MapShowActivity open() throws Exception {
        final MapShowActivity show = Robolectric.buildActivity(MapShowActivity.class,
                new Intent().putExtra("EDIT_MAP_ID", id)).setup().get();
        // Waits for two overlays on baiduMap, so the map has finished loading before the popup is
        // used.
        Backend.idleUntil(() -> show.baiduMap.getOverlays().size() == 2);
        return show;
    }

    private View popup(MapShowActivity show) {
        show.findViewById(R.id.img_sure).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static int icon(View popup, int id) {
        // getCompoundDrawables returns left, top, right, bottom; index 1 is the icon above the
        // label.
        return shadowOf(((TextView) popup.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void aMapIsLikedAndCollectedAndTheStateComesBackThenUnliked() throws Exception {
        final BackendServer server = Backend.start();
        id = MapViewTest.map(MapTests.login(server, "wang"), "咖啡地图");
        MapViewTest.marker(server.login("wang", "secret"), id, "老咖啡馆", "116.404,39.915");
        // Logged in last, so the app likes and collects as li, not as the owner.
        String token = MapTests.login(server, "li");

        View popup = popup(open());
        assertEquals(R.drawable.tie_zan_no, icon(popup, R.id.tv_zan));
        popup.findViewById(R.id.tv_zan).performClick();
        Backend.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        popup.findViewById(R.id.tv_collect).performClick();
        Backend.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server counts the like, and the collect toast has come back too.
        assertEquals("1", server.maps().getJSONObject(0).getString("like"));

        popup = popup(open());
        // A new viewer fetches both states back from the server, so the icons start as liked and
        // collected.
        assertEquals(R.drawable.tie_zan_yes, icon(popup, R.id.tv_zan));
        assertEquals(R.drawable.tie_collect_yes, icon(popup, R.id.tv_collect));
        popup.findViewById(R.id.tv_zan).performClick();
        Backend.idleUntil(() -> "已取消赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.tie_zan_no, icon(popup, R.id.tv_zan));
        assertEquals("0", server.maps().getJSONObject(0).getString("like"));
        // Unliking leaves the collection in place.
        assertTrue(MapTests.http("GET", URLS.isShouCangUrl(id), token).contains("true"));
    }

    @Test
    public void aMapIsSharedAndPublishedAsAPost() throws Exception {
        final BackendServer server = Backend.start();
        id = MapViewTest.map(MapTests.login(server, "wang"), "咖啡地图");
        MapViewTest.marker(server.login("wang", "secret"), id, "老咖啡馆", "116.404,39.915");

        MapShowActivity show = open();
        popup(show).findViewById(R.id.tv_weixin).performClick();
        Backend.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The popup is opened again from the same viewer for the publish entry.
        popup(show).findViewById(R.id.tv_publish).performClick();
        final PublichMapActivity publish = MapTests.next(show, PublichMapActivity.class);
        // The post text starts filled with the map's title.
        assertEquals("分享地图《咖啡地图》", ((EditText) publish.findViewById(R.id.et_info)).getText().toString());
        // tags picked twice: the second pick, two tags apart by two spaces, replaces the first
        for (String tags : new String[]{"美食娱乐", "旅游风光  咖啡"}) {
            publish.findViewById(R.id.ll_tag_parent).performClick();
            PublishAddTagActivity tag = MapTests.next(publish, PublishAddTagActivity.class);
            ((EditText) tag.findViewById(R.id.et_tag)).setText(tags);
            tag.findViewById(R.id.btn_sure).performClick();
            MapTests.result(publish, tag);
        }
        assertEquals(2, ((LinearLayout) publish.findViewById(R.id.lin_tag)).getChildCount());
        publish.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(publish::isFinishing);
        // Only the second pick is kept, and the double space between its tags adds no empty tag.
        assertEquals("[\"旅游风光\",\"咖啡\"]", server.posts().getJSONObject(0).getJSONArray("tags").toJSONString());
        assertEquals("分享地图《咖啡地图》", server.posts().getJSONObject(0).getString("body"));
        assertEquals("咖啡地图", server.posts().getJSONObject(0).getJSONObject("map").getString("title"));
    }
}
