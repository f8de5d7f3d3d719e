package com.cyriro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.Marker;
import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;
import com.cyriro.service.WebSocketServiceMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Helpers of the marker jobs' tests: a map of a logged-in user opened in the editor with its
 * socket, markers added through the app, photos to pick, and a tap on a list row.
 */
class MarkerTests {

    /** Logs "wang" in and makes a map of his with the markers given as title, "lng,lat", ...; returns its id. */
    static String newMap(BackendServer server, String... markers) throws Exception {
        String token = MapTests.login(server, "wang");
        String mapId = JSON.parseObject(MapTests.http("POST", URLS.URL_MAP_CREATE, token, "title", "咖啡地图"))
                .getJSONObject("map_info").getString("id");
        for (int i = 0; i < markers.length; i += 2) {
            MapTests.http("POST", URLS.URL_MAP_MARKER, token, "map_id", mapId, "title", markers[i], "xy", markers[i + 1]);
        }
        return mapId;
    }

    /** Opens the map in the editor, waits for the map to load, and runs the map socket it then starts. */
    static MapCreateActivity editor(String mapId) throws Exception {
        final MapCreateActivity editor = Robolectric.buildActivity(MapCreateActivity.class,
                new Intent().putExtra("EDIT_MAP_ID", mapId)).setup().get();
        Backend.idleUntil(() -> ((TextView) editor.findViewById(R.id.tv_head)).getText().length() > 0);
        Intent service;
        do {
            service = shadowOf(editor).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(WebSocketServiceMap.class.getName()));
        Robolectric.buildService(WebSocketServiceMap.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return editor;
    }

    /** Fills the marker screen the editor started (a null title keeps the given one), submits it and waits until it is drawn on the map. */
    static MarkerCreateActivity add(final MapCreateActivity editor, String title, String descript, int photos) throws Exception {
        final int drawn = editor.baiduMap.getOverlays().size();
        final MarkerCreateActivity create = MapTests.next(editor, MarkerCreateActivity.class);
        if (title != null) {
            ((EditText) create.findViewById(R.id.et_title)).setText(title);
        }
        ((EditText) create.findViewById(R.id.et_descript)).setText(descript);
        if (photos > 0) {
            pick(create, R.id.my_grid_marker, 0, photos);
        }
        create.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(() -> create.isFinishing() && editor.baiduMap.getOverlays().size() > drawn);
        return create;
    }

    /** Taps the marker drawn last on the editor's map, then its info window: its detail opens. */
    static MarkerDetailActivity detail(MapCreateActivity editor) {
        java.util.List<Marker> drawn = editor.baiduMap.getOverlays();
        editor.baiduMap.performMarkerClick(drawn.get(drawn.size() - 1));
        editor.baiduMap.getInfoWindow().performClick();
        return MapTests.next(editor, MarkerDetailActivity.class);
    }

    /** Taps the grid's cell and has the picker hand back that many photos, as "file://" paths. */
    static void pick(android.app.Activity activity, int grid, int cell, int count) throws Exception {
        ((GridView) activity.findViewById(grid)).performItemClick(null, cell, cell);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            File f = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", f);
            paths[i] = "file://" + f.getPath();
        }
        shadowOf(activity).receiveResult(pick, 100, new Intent().putExtra("PICTURE_PATHS", paths));
    }

    /** A tap on a row of the list, as the finger gives it. */
    static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getLeft() + 1, row.getTop() + 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.getLeft() + 1, row.getTop() + 1, 0));
    }
}
