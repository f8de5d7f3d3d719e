/*
 * Drives MarkerCreateActivity from the map editor, and checks what the backend stores and what the
 * editor draws afterwards. The first test covers a long press with an empty title, an upload
 * refused because the token has expired, location stopping when the screen is left, and a
 * successful save with two photos. That save then triggers SaveMapService. The second test runs a
 * place search in PoiSerachActivity and turns the chosen place into a marker. Each test gets a
 * fresh backend and a new map from MarkerTests.newMap.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.server.BackendServer;
import com.cyriro.service.SaveMapService;
import com.cyriro.util_tool.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Adding a marker in the map editor: by a long press, and from a place found by the search.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkerCreateTest {

    private BackendServer server;
    private String mapId;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        mapId = MarkerTests.newMap(server);
    }

    @Test
    public void aLongPressAddsAMarkerWithTitleDescriptionAndTwoPhotosAtTheMapCentre() throws Exception {
        MapCreateActivity editor = MarkerTests.editor(mapId);
        // The long press is at latitude 39.9087, longitude 116.3975. The same point is expected on
        // the server later, written longitude first.
        editor.baiduMap.performMapLongClick(new LatLng(39.9087, 116.3975));
        MarkerCreateActivity create = MapTests.next(editor, MarkerCreateActivity.class);
        create.findViewById(R.id.btn_sure).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // a photo the backend refuses (the login has run out) closes the dialog and says why
        String token = (String) SpUtils.get(create, "SP_TOKEN", "");
        SpUtils.put(create, "SP_TOKEN", "expired");
        ((EditText) create.findViewById(R.id.et_title)).setText("老咖啡馆");
        MarkerTests.pick(create, R.id.my_grid_marker, 0, 1);
        create.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SpUtils.put(create, "SP_TOKEN", token);
        // leaving the screen stops the location: the map stays where it was
        ActivityController<MarkerCreateActivity> again = Robolectric.buildActivity(MarkerCreateActivity.class, create.getIntent()).setup();
        MapView map = again.get().findViewById(R.id.mapView_edit);
        again.get().findViewById(R.id.img_location).performClick();
        again.pause().stop().destroy();
        // Running the main looper lets any queued location callback fire. The target must still be
        // the long-press latitude 39.9087.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.9087, map.getMap().getMapStatus().target.latitude, 1e-9);

        editor.findViewById(R.id.img_big).performClick();
        editor.baiduMap.performMapLongClick(new LatLng(39.9087, 116.3975));
        MarkerTests.add(editor, "老咖啡馆", "手冲很好", 2);
        JSONObject marker = server.markers(mapId).getJSONObject(0);
        assertEquals("老咖啡馆", marker.getString("title"));
        // The server keeps x as longitude and y as latitude, so the long-press point comes back as
        // "116.3975,39.9087".
        assertEquals("116.3975,39.9087", marker.getString("x") + "," + marker.getString("y"));
        // The description typed in the form is stored as the attribute with key 描述.
        assertEquals("描述", marker.getJSONArray("attributes").getJSONObject(0).getString("key"));
        assertEquals("手冲很好", marker.getJSONArray("attributes").getJSONObject(0).getString("value"));
        assertEquals(2, marker.getJSONArray("img").size());
        // The newest overlay is the icon of the marker just added, placed at the long-press point.
        Marker drawn = editor.baiduMap.getOverlays().get(editor.baiduMap.getOverlays().size() - 1);
        assertEquals(116.3975, drawn.getPosition().longitude, 1e-9);
        assertEquals(39.9087, drawn.getPosition().latitude, 1e-9);
        // the map's first marker has the editor save its view, zoomed in one step
        Intent save = shadowOf(editor).getNextStartedService();
        assertEquals(SaveMapService.class.getName(), save.getComponent().getClassName());
        // As with any started service under Robolectric, SaveMapService is only recorded, so it is
        // built and started by hand. The test then waits until the server's map level reads "13".
        Robolectric.buildService(SaveMapService.class, save).create().startCommand(0, 1);
        Backend.idleUntil(() -> server.maps().getJSONObject(0).getString("level").equals("13"));
    }

    @Test
    public void aPlaceFoundByTheSearchBecomesAMarkerNamedAfterIt() throws Exception {
        MapCreateActivity editor = MarkerTests.editor(mapId);
        editor.findViewById(R.id.img_serach).performClick();
        PoiSerachActivity search = MapTests.next(editor, PoiSerachActivity.class);
        ((EditText) search.findViewById(R.id.et_serach)).setText("天坛");
        search.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the map has no marker of that name: an empty row, then the place
        StickyListHeadersListView list = search.findViewById(R.id.list);
        // Position 1 is clicked because the search lists an empty row before the place.
        list.getWrappedList().performItemClick(null, 1, 1);
        MapTests.result(editor, search);
        shadowOf(Looper.getMainLooper()).idle();

        editor.baiduMap.getInfoWindow().performClick();
        // No title is given here, yet the stored title is the place's name 天坛公园, and the stored
        // position is the place's: longitude 116.4066, latitude 39.8822.
        MarkerTests.add(editor, null, "", 0);
        assertEquals("天坛公园", server.markers(mapId).getJSONObject(0).getString("title"));
        assertEquals("116.4066,39.8822", server.markers(mapId).getJSONObject(0).getString("x") + ","
                + server.markers(mapId).getJSONObject(0).getString("y"));
    }
}
