/*
 * Builds maps and markers through the backend's HTTP API, then opens MapCreateActivity or
 * MapShowActivity under Robolectric and checks the drawn overlays, the head title, the info window
 * and the activity it starts. Every test first waits with Backend.idleUntil until the load has
 * produced the expected overlay count, because the markers arrive asynchronously. setUp starts the
 * backend and logs in as "wang", and the map and marker helpers post with that token. A test that
 * calls MapTests.login with another name makes the screens opened afterwards act as that user.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.Marker;
import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.bean.MyMarker;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;
import com.cyriro.service.WebSocketServiceMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A map's markers in the editor and in the read-only view, with their labels and info windows.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    /**
     * Kept so tests can add users and log in again against the same backend.
     */
    private BackendServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        token = MapTests.login(server, "wang");
    }

    /**
     * Posts a form whose names and values alternate: the title pair comes first, and the
     * permission entries are appended as further pairs. For example, map(token, "加密地图",
     * "permission", "pas", "password", "1234") sends six entries. The new map's id is read from
     * the "map_info" object of the reply.
     */
    static String map(String token, String title, String... permission) throws Exception {
        String[] form = new String[2 + permission.length];
        form[0] = "title";
        form[1] = title;
        System.arraycopy(permission, 0, form, 2, permission.length);
        return JSON.parseObject(MapTests.http("POST", URLS.URL_MAP_CREATE, token, form)).getJSONObject("map_info").getString("id");
    }

    static void marker(String token, String mapId, String title, String xy) throws Exception {
        // Every marker made here carries one attribute with the key 描述 and an empty value.
        MapTests.http("POST", URLS.URL_MAP_MARKER, token, "map_id", mapId, "title", title, "xy", xy, "attributes[描述]", "");
    }

    /** A marker whose icon the backend no longer has: it is left out and the markers after it are shown. */
    static void markerWithoutIcon(String token, String mapId) throws Exception {
        MapTests.http("POST", URLS.URL_MAP_MARKER, token, "map_id", mapId, "title", "旧标注", "xy", "116.4,39.91", "icon_url", URLS.HOST + "/files/gone.png");
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theEditorShowsTheMarkersWithLabelsAndAnInfoWindowOpensTheDetail() throws Exception {
        // Three markers are posted and the first is left out, so two are drawn. Each drawn marker
        // takes two overlays, giving 4. Overlay 0 is the label of 老咖啡馆 and overlay 3 is the icon
        // of 新咖啡馆.
        String id = map(token, "咖啡地图");
        markerWithoutIcon(token, id);
        marker(token, id, "老咖啡馆", "116.404,39.915");
        marker(token, id, "新咖啡馆", "116.41,39.92");

        final MapCreateActivity editor = Robolectric.buildActivity(MapCreateActivity.class,
                new Intent().putExtra("EDIT_MAP_ID", id)).setup().get();
        Backend.idleUntil(() -> editor.baiduMap.getOverlays().size() == 4);
        assertEquals("咖啡地图", ((TextView) editor.findViewById(R.id.tv_head)).getText().toString());
        // each marker is its label, then its icon
        LinearLayout label = (LinearLayout) editor.baiduMap.getOverlays().get(0).getIcon().getView();
        assertEquals("老咖啡馆", ((TextView) label.getChildAt(0)).getText().toString());
        // The label's text size is compared in pixels against the text_size_4 dimension, resolved
        // for the xhdpi qualifier set on this test, within 0.01.
        assertEquals(editor.getResources().getDimension(R.dimen.text_size_4), ((TextView) label.getChildAt(0)).getTextSize(), 0.01);

        // Only the icon overlay is clicked; the label at index 2 belongs to the same marker.
        Marker icon = editor.baiduMap.getOverlays().get(3);
        editor.baiduMap.performMarkerClick(icon);
        TextView window = (TextView) editor.baiduMap.getInfoWindow().getBitmapDescriptor().getView().findViewById(R.id.tv_title);
        assertEquals("新咖啡馆", window.getText().toString());
        // Clicking the open info window starts MarkerDetailActivity and hands it the whole
        // MyMarker as a serializable extra.
        editor.baiduMap.getInfoWindow().performClick();
        Intent detail = shadowOf(editor).getNextStartedActivity();
        assertEquals(MarkerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("新咖啡馆", ((MyMarker) detail.getSerializableExtra("MARKER")).getTitle());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aPublicMapOpensReadOnlyAndAPasswordMapOnlyWithItsPassword() throws Exception {
        // The public map ends up with one drawn marker. The password map is created with
        // permission "pas" and password "1234". Logging in as "li" afterwards makes the viewer a
        // user other than the owner.
        String pub = map(token, "公开地图");
        markerWithoutIcon(token, pub);
        marker(token, pub, "书店", "116.404,39.915");
        String pas = map(token, "加密地图", "permission", "pas", "password", "1234");
        marker(token, pas, "秘密花园", "116.41,39.92");
        MapTests.login(server, "li");

        final MapShowActivity show = Robolectric.buildActivity(MapShowActivity.class,
                new Intent().putExtra("EDIT_MAP_ID", pub)).setup().get();
        // Two overlays here means the iconless marker was skipped and 书店 was drawn as a label and
        // an icon.
        Backend.idleUntil(() -> show.baiduMap.getOverlays().size() == 2);
        assertEquals("公开地图", ((TextView) show.findViewById(R.id.tv_head)).getText().toString());
        TextView label = (TextView) ((LinearLayout) show.baiduMap.getOverlays().get(0).getIcon().getView()).getChildAt(0);
        assertEquals(show.getResources().getDimension(R.dimen.text_size_4), label.getTextSize(), 0.01);
        show.baiduMap.performMarkerClick(show.baiduMap.getOverlays().get(1));
        show.baiduMap.getInfoWindow().performClick();
        Intent detail = shadowOf(show).getNextStartedActivity();
        // A detail opened from the read-only viewer carries the "MAP_EDIT" extra, whose value is
        // also "MAP_EDIT".
        assertEquals("MAP_EDIT", detail.getStringExtra("MAP_EDIT"));

        // A wrong password gives the generic error toast, and the viewer stays empty: no head
        // title and no overlays.
        final MapShowActivity wrong = openWithPassword(pas, "9999");
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络错误，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) wrong.findViewById(R.id.tv_head)).getText().toString());
        assertEquals(0, wrong.baiduMap.getOverlays().size());

        final MapShowActivity right = openWithPassword(pas, "1234");
        Backend.idleUntil(() -> right.baiduMap.getOverlays().size() == 2);
        assertEquals("加密地图", ((TextView) right.findViewById(R.id.tv_head)).getText().toString());
    }

    /**
     * Resets the toast record first, so a toast left by an earlier step cannot satisfy the wait
     * that follows. It then types the password into EnterMapPasswordActivity, presses its button
     * and returns the MapShowActivity that screen started.
     */
    private MapShowActivity openWithPassword(String mapId, String password) {
        ShadowToast.reset();
        EnterMapPasswordActivity enter = Robolectric.buildActivity(EnterMapPasswordActivity.class,
                new Intent().putExtra("EDIT_MAP_ID", mapId)).setup().get();
        ((EditText) enter.findViewById(R.id.et_password)).setText(password);
        enter.findViewById(R.id.btn_sure).performClick();
        return MapTests.next(enter, MapShowActivity.class);
    }

    @Test
    public void aMarkerMadeByASecondClientAppearsInTheEditorThroughTheMapSocket() throws Exception {
        String id = map(token, "合作地图");
        server.addUser("li", "secret");
        ActivityController<MapCreateActivity> controller = Robolectric.buildActivity(MapCreateActivity.class,
                new Intent().putExtra("EDIT_MAP_ID", id)).setup();
        final MapCreateActivity editor = controller.get();
        // The editor starts the map socket service only after its load, so the test waits for the
        // started-service record. The intent must carry the map id under "MAPSTATUS_ID".
        Backend.idleUntil(() -> shadowOf(editor).peekNextStartedService() != null);
        Intent socket = shadowOf(editor).getNextStartedService();
        assertEquals(id, socket.getStringExtra("MAPSTATUS_ID"));
        // Robolectric records a started service without running it, so the service is built and
        // started here by hand. The test then waits on its static client being open.
        Robolectric.buildService(WebSocketServiceMap.class, socket).create().startCommand(0, 1);
        Backend.idleUntil(() -> WebSocketServiceMap.mClient.isOpen());

        // backing out of the editor and staying: it still listens
        editor.findViewById(R.id.img_back).performClick();
        // Cancelling the dialog that img_back opens keeps the editor alive, and later overlays
        // must still reach it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        // The owner makes the map public before "li" posts a marker to it with li's own login.
        MapTests.http("PUT", URLS.URL_MAP_UPDATE(id), token, "group", "public");
        marker(server.login("li", "secret"), id, "李的标注", "116.41,39.92");
        // The second user's marker reaches the editor over the socket: its label and icon make 2
        // overlays, and the info window opens on it.
        Backend.idleUntil(() -> editor.baiduMap.getOverlays().size() == 2);
        TextView window = (TextView) editor.baiduMap.getInfoWindow().getBitmapDescriptor().getView().findViewById(R.id.tv_title);
        assertEquals("李的标注", window.getText().toString());
        controller.destroy();
    }

    @Test
    public void savingAMapForOfflineWithoutTheRightToEditItShowsTheServersMessage() throws Exception {
        // The map belongs to "wang" and the editor is opened while logged in as "li". The offline
        // save behind img_down is therefore refused with the server's "没有编辑权限" message, and the
        // progress dialog must be closed.
        String id = map(token, "王的地图");
        marker(token, id, "书店", "116.404,39.915");
        MapTests.login(server, "li");
        final MapCreateActivity editor = Robolectric.buildActivity(MapCreateActivity.class,
                new Intent().putExtra("EDIT_MAP_ID", id)).setup().get();
        Backend.idleUntil(() -> editor.baiduMap.getOverlays().size() == 2);
        editor.findViewById(R.id.img_down).performClick();
        Backend.idleUntil(() -> "没有编辑权限".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a map that is no more: the editor says so and closes its dialog
        Robolectric.buildActivity(MapCreateActivity.class, new Intent().putExtra("EDIT_MAP_ID", "999999")).setup();
        // showedToast matches any toast shown so far, not only the latest.
        Backend.idleUntil(() -> ShadowToast.showedToast("网络错误，请稍后再试"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
