/*
 * Tests a map saved for offline use, end to end. It makes a map with one marker on the backend and
 * opens it in the editor. Tapping download starts OffMapService, which is run by hand, and the
 * test checks its finished notification. The saved map must show in OffMapActivity, open in
 * MapShowActivity after the backend is started anew, and disappear from both the list and the
 * database's mapInfo table when deleted.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.server.BackendServer;
import com.cyriro.service.OffMapService;
import com.cyriro.util_sqlite.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A map kept for offline use: downloaded from the editor, listed, opened without the backend, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class OffMapTest {

    @Test
    public void aDownloadedMapIsListedOpensOfflineAndIsDeleted() throws Exception {
        BackendServer server = Backend.start();
        // One marker, given as title and "lng,lat".
        String mapId = MarkerTests.newMap(server, "天安门", "116.3975,39.9087");
        final MapCreateActivity editor = MarkerTests.editor(mapId);
        // Waits until the editor has drawn its two overlays.
        Backend.idleUntil(() -> editor.baiduMap.getOverlays().size() == 2);

        editor.findViewById(R.id.img_down).performClick();
        final Intent[] download = new Intent[1];
        // The one-slot array lets the lambda keep the service intent it polls for; the loop ends
        // at the first started service.
        Backend.idleUntil(() -> (download[0] = shadowOf(editor).getNextStartedService()) != null);
        assertEquals(OffMapService.class.getName(), download[0].getComponent().getClassName());
        assertEquals(2, download[0].getIntExtra("DOWNLOAD_CITYID", 0));
        // Robolectric only records a started service, so OffMapService is built from that intent
        // and run by hand.
        Robolectric.buildService(OffMapService.class, download[0]).create().startCommand(0, 1);
        // Idling the main looper lets the download finish and post its notification.
        shadowOf(Looper.getMainLooper()).idle();
        Notification done = shadowOf((NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("咖啡地图", shadowOf(done).getContentTitle().toString());
        assertEquals("离线地图下载完成", shadowOf(done).getContentText().toString());

        // The list reads what the download saved on the phone.
        OffMapActivity list = Robolectric.setupActivity(OffMapActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView maps = list.findViewById(R.id.rv_fg_map);
        assertEquals(1, maps.getAdapter().getItemCount());
        assertEquals("咖啡地图", ((TextView) maps.getChildAt(0).findViewById(R.id.tv_mapid)).getText().toString());

        // the backend forgets the map: the viewer reads it from the phone
        Backend.start();
        maps.getChildAt(0).findViewById(R.id.lin_map).performClick();
        final MapShowActivity viewer = MapTests.next(list, MapShowActivity.class);
        assertEquals("咖啡地图", ((TextView) viewer.findViewById(R.id.tv_head)).getText().toString());
        Backend.idleUntil(() -> viewer.baiduMap.getOverlays().size() == 2);
        // The drawn marker keeps the latitude given at creation, within 1e-9.
        assertEquals(39.9087, viewer.baiduMap.getOverlays().get(1).getPosition().latitude, 1e-9);
        viewer.findViewById(R.id.img_serach).performClick();
        MarkerSerachActivity search = MapTests.next(viewer, MarkerSerachActivity.class);
        // The marker search lists the saved map's one marker.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.rv_markers)).getAdapter().getItemCount());

        // A long press asks for confirmation, and the dialog's confirm button deletes the map.
        maps.getChildAt(0).findViewById(R.id.lin_map).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(0, maps.getAdapter().getItemCount());
        // Deleting removes the row from the list and from the mapInfo table.
        assertEquals(0, new Database(list).getWritableDatabase().rawQuery("select * from mapInfo", null).getCount());
    }
}
