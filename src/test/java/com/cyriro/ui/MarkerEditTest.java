/*
 * Covers MarkerEditActivity, reached by the chain editor, detail and edit button built in setUp
 * around one marker with a description and two photos. Each test changes the form, saves with
 * btn_sure, waits for the screen to finish, and then reads the marker back from the backend. Photo
 * removal always goes through removePhoto, a long press on a grid cell confirmed in the dialog.
 * refusedSave leaves the screen after a save that failed partway, so that follow-up saves can be
 * checked. Deleting returns to the editor and removes the marker's overlays.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.bean.MyMarker;
import com.cyriro.server.BackendServer;
import com.cyriro.util_service.MapUtils;
import com.cyriro.util_tool.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing and deleting a marker from its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkerEditTest {

    /**
     * The editor and detail are kept so tests can check that the edit shows on them afterwards.
     */
    private BackendServer server;
    private String mapId;
    private MapCreateActivity editor;
    private MarkerDetailActivity detail;
    private MarkerEditActivity edit;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        mapId = MarkerTests.newMap(server);
        editor = MarkerTests.editor(mapId);
        editor.baiduMap.performMapLongClick(new LatLng(39.9087, 116.3975));
        MarkerTests.add(editor, "老咖啡馆", "手冲很好", 2);
        detail = MarkerTests.detail(editor);
        detail.findViewById(R.id.img_edit).performClick();
        edit = MapTests.next(detail, MarkerEditActivity.class);
    }

    @Test
    public void titlePositionDescriptionAndPhotosAreChanged() throws Exception {
        // The id of the second photo is noted because the first photo is about to be removed and
        // this one must survive.
        String keptPhoto = server.markers(mapId).getJSONObject(0).getJSONArray("img").getJSONObject(1).getString("id");
        ((EditText) edit.findViewById(R.id.et_title)).setText("新咖啡馆");
        // The saved position is the edit map's centre, so moving the centre to 39.91, 116.40
        // stores "116.4,39.91".
        MapUtils.setMapCenter(((MapView) edit.findViewById(R.id.mapView_edit)).getMap(), 39.91, 116.40);
        LinearLayout descript = edit.findViewById(R.id.lin_descript);
        ((EditText) descript.getChildAt(0).findViewById(R.id.et_content)).setText("拿铁也好");
        // the first photo is removed, two are picked and the first of them removed again
        removePhoto(0);
        // Cell counts traced: 2 photos, remove cell 0 gives 1, pick two gives 3, remove cell 1
        // (the first new one) gives 2. The kept photo is still first on the server.
        MarkerTests.pick(edit, R.id.my_grid_marker, 1, 2);
        removePhoto(1);
        edit.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(edit::isFinishing);

        JSONObject marker = server.markers(mapId).getJSONObject(0);
        assertEquals("新咖啡馆", marker.getString("title"));
        assertEquals("116.4,39.91", marker.getString("x") + "," + marker.getString("y"));
        assertEquals("拿铁也好", marker.getJSONArray("attributes").getJSONObject(0).getString("value"));
        JSONArray photos = marker.getJSONArray("img");
        assertEquals(2, photos.size());
        assertEquals(keptPhoto, photos.getJSONObject(0).getString("id"));
        // The edit result is delivered back to the detail, which must show the new title and two
        // photos.
        MapTests.result(detail, edit);
        assertEquals("新咖啡馆", ((TextView) detail.findViewById(R.id.tv_markername)).getText().toString());
        assertEquals(2, ((GridView) detail.findViewById(R.id.grid_marker_detail)).getAdapter().getCount());
        // the map's socket moves the marker on the editor's map
        Backend.idleUntil(() -> editor.baiduMap.getOverlays().get(editor.baiduMap.getOverlays().size() - 1).getPosition().latitude == 39.91);

        // a marker without a position shows its title and photos and is saved with them
        MyMarker unplaced = (MyMarker) edit.getIntent().getSerializableExtra("MARKER");
        // Clearing x leaves the marker without a position. Saving it must still return all of its
        // photos in the result's MARKER extra.
        unplaced.setX(null);
        ActivityController<MarkerEditActivity> again = Robolectric.buildActivity(MarkerEditActivity.class, new Intent().putExtra("MARKER", unplaced)).setup();
        again.get().findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(again.get()::isFinishing);
        assertEquals(2, ((MyMarker) shadowOf(again.get()).getResultIntent().getSerializableExtra("MARKER")).getImg().size());
        // leaving the screen stops the location: the map stays where it was
        MapView map = again.get().findViewById(R.id.mapView_edit);
        again.get().findViewById(R.id.img_location).performClick();
        again.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // With no position to centre on, the map's target latitude is 0, and the location started
        // by img_location must not change it.
        assertEquals(0, map.getMap().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void aPhotoRefusedOnSaveIsSentOnceWhenSavedAgain() throws Exception {
        // After the refused save the grid holds 4 cells: 2 old photos and 2 picked. Removing cell
        // 2 leaves 3, and the server ends with exactly 3.
        refusedSave();
        removePhoto(2);
        edit.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(edit::isFinishing);
        assertEquals(3, server.markers(mapId).getJSONObject(0).getJSONArray("img").size());
    }

    @Test
    public void photosRemovedAfterARefusedSaveAreNotSent() throws Exception {
        refusedSave();
        // Removing cell 2 twice drops both picked photos, so only the 2 original photos remain on
        // the server.
        removePhoto(2);
        removePhoto(2);
        edit.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(edit::isFinishing);
        assertEquals(2, server.markers(mapId).getJSONObject(0).getJSONArray("img").size());
    }

    /** Two new photos are picked and saved; the login runs out after the first of them is sent. */
    private void refusedSave() throws Exception {
        // The token is swapped just after the click, so the first upload still uses the valid one.
        // It is restored after the "请先登录" toast so the next save is accepted.
        MarkerTests.pick(edit, R.id.my_grid_marker, 2, 2);
        String token = (String) SpUtils.get(edit, "SP_TOKEN", "");
        edit.findViewById(R.id.btn_sure).performClick();
        SpUtils.put(edit, "SP_TOKEN", "expired");
        Backend.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        SpUtils.put(edit, "SP_TOKEN", token);
    }

    @Test
    public void removingEveryPhotoReachesTheServer() throws Exception {
        // Each removal at cell 0 shifts the next photo into cell 0, so two removals empty the
        // grid, and the server must end with an empty photo list.
        removePhoto(0);
        removePhoto(0);
        edit.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(edit::isFinishing);
        assertEquals(0, server.markers(mapId).getJSONObject(0).getJSONArray("img").size());
    }

    @Test
    public void aDeletedMarkerLeavesTheServerAndTheMap() throws Exception {
        // The overlay count before deleting; it must drop below this once the socket update
        // reaches the editor.
        final int drawn = editor.baiduMap.getOverlays().size();
        edit.findViewById(R.id.btn_delete).performClick();
        // the marker's creation left its own toast
        Backend.idleUntil(() -> server.markers(mapId).isEmpty() && "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(MapCreateActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP returns to the existing editor instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        Backend.idleUntil(() -> editor.baiduMap.getOverlays().size() < drawn);
    }

    private void removePhoto(int cell) {
        GridView grid = edit.findViewById(R.id.my_grid_marker);
        // The listener is called directly with the cell as both position and id, and the confirm
        // button of the dialog it opens is then pressed.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, cell, cell);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
    }
}
