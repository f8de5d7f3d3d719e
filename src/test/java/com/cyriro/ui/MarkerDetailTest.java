/*
 * Tests MarkerDetailActivity opened from a marker added in the editor. setUp creates a map, adds a
 * marker with a description and two photos by a long press, and opens its detail. One test checks
 * the title, attributes, edit button, photo gallery and edit rights for another user. The other
 * drives the route popup, whose choice of map app can be remembered through SpUtils under
 * "SAVEWHICHMAP". The popup also stops the location client it used.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.server.BackendServer;
import com.cyriro.util_tool.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A marker's detail, opened from its info window on the map, and the route to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkerDetailTest {

    private BackendServer server;
    /**
     * The detail opened in setUp from the new marker's info window, with the map's status
     * available.
     */
    private MarkerDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        MapCreateActivity editor = MarkerTests.editor(MarkerTests.newMap(server));
        editor.baiduMap.performMapLongClick(new LatLng(39.9087, 116.3975));
        MarkerTests.add(editor, "老咖啡馆", "手冲很好", 2);
        detail = MarkerTests.detail(editor);
    }

    @Test
    public void theDetailShowsTitlePhotosAndAttributesAndAPhotoOpensTheGallery() {
        assertEquals("老咖啡馆", ((TextView) detail.findViewById(R.id.tv_markername)).getText().toString());
        LinearLayout attributes = detail.findViewById(R.id.lin_content);
        assertEquals("描述", ((TextView) attributes.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("手冲很好", ((TextView) attributes.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // The map's owner, who made the marker, sees the edit button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_edit).getVisibility());

        GridView photos = detail.findViewById(R.id.grid_marker_detail);
        assertEquals(2, photos.getAdapter().getCount());
        // Clicking the second photo opens the gallery with both photo strings. The clicked
        // position, 1, is passed as "CHECK_COUNT".
        photos.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicStringGularyActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) gallery.getSerializableExtra("PICTURES_STRING")).size());
        assertEquals(1, gallery.getIntExtra("CHECK_COUNT", 0));

        // another user, opening the marker without its map's status, may not edit it
        MapTests.login(server, "li");
        // Only the MARKER extra is passed. For "li", without the map's status, the edit button is
        // GONE.
        MarkerDetailActivity bare = Robolectric.buildActivity(MarkerDetailActivity.class,
                new Intent().putExtra("MARKER", detail.getIntent().getSerializableExtra("MARKER"))).setup().get();
        assertEquals(View.GONE, bare.findViewById(R.id.img_edit).getVisibility());
    }

    @Test
    public void theRouteOpensInTheChosenAppAndARememberedChoiceIsKept() throws Exception {
        detail.findViewById(R.id.liner_xianlu).performClick();
        assertTrue(detail.routePopupWindow.isShowing());
        View popup = detail.routePopupWindow.getContentView();
        // Ticking cb_remember before choosing the map app makes the choice persist.
        popup.findViewById(R.id.cb_remember).performClick();
        popup.findViewById(R.id.liner_baidumap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // The app link gives the origin as latitude,longitude and the destination as the marker's
        // latitude 39.9087 and longitude 116.3975, followed by a URL-encoded name, with driving
        // mode.
        assertEquals("baidumap://map/direction?origin=39.915,116.404&destination=latlng:39.9087,116.3975|name:"
                + "%E8%80%81%E5%92%96%E5%95%A1%E9%A6%86&mode=driving", route.getDataString());
        assertEquals("com.baidu.BaiduMap", SpUtils.get(detail, "SAVEWHICHMAP", ""));
        // Kept so the test can check, after the next route, that this client has been stopped.
        LocationClient first = detail.mLocClient;

        // a choice not remembered is used once, and the remembered one stays
        detail.findViewById(R.id.liner_xianlu).performClick();
        // Clicking cb_remember again leaves the browser choice unremembered. The browser link
        // opens once, and the stored choice is still the app.
        detail.routePopupWindow.getContentView().findViewById(R.id.cb_remember).performClick();
        detail.routePopupWindow.getContentView().findViewById(R.id.liner_liulanqi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("http://api.map.baidu.com/direction?origin=latlng:39.915,116.404"));
        assertFalse(first.isStarted());
        assertEquals("com.baidu.BaiduMap", SpUtils.get(detail, "SAVEWHICHMAP", ""));
    }
}
