/*
 * Opens a two-marker map in MapCreateActivity, then finds a marker through MarkerListActivity or
 * through PoiSerachActivity and checks where the map ends up centred. A result from either screen
 * is handed back to the editor with MapTests.result. The main looper is then run so the editor
 * centres the map and opens an info window. assertCentredOn checks both the centre and the window.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.cyriro.Backend;
import com.cyriro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Finding a marker of the map open in the editor: its marker list, and the search of markers and places.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkerFindTest {

    private MapCreateActivity editor;

    @Before
    public void setUp() throws Exception {
        String mapId = MarkerTests.newMap(Backend.start(), "天坛咖啡", "116.41,39.88", "西湖茶馆", "120.15,30.24");
        editor = MarkerTests.editor(mapId);
        // The markers load asynchronously; 4 overlays means both markers are drawn as label and
        // icon.
        Backend.idleUntil(() -> editor.baiduMap.getOverlays().size() == 4);
    }

    @Test
    public void theMarkerListCentresTheMapOnTheChosenMarker() throws Exception {
        editor.findViewById(R.id.img_list).performClick();
        MarkerListActivity list = MapTests.next(editor, MarkerListActivity.class);
        // The list's head shows the marker count, 2 here.
        assertEquals("标注列表(2)", ((TextView) list.findViewById(R.id.tv_head)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is 西湖茶馆, stored as "120.15,30.24", so the map must centre on latitude 30.24,
        // longitude 120.15.
        MarkerTests.tapRow((RecyclerView) list.findViewById(R.id.rv_markers), 1);
        MapTests.result(editor, list);
        shadowOf(Looper.getMainLooper()).idle();
        assertCentredOn(new LatLng(30.24, 120.15));
    }

    @Test
    public void theSearchListsTheMapsMarkersThenThePlacesAndAMarkerPickedIsShown() throws Exception {
        editor.findViewById(R.id.img_serach).performClick();
        PoiSerachActivity search = MapTests.next(editor, PoiSerachActivity.class);
        ((EditText) search.findViewById(R.id.et_serach)).setText("天坛");
        search.findViewById(R.id.btn_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StickyListHeadersListView list = search.findViewById(R.id.list);
        StickyListHeadersAdapter rows = list.getAdapter();
        // One row is the map's marker 天坛咖啡 under the 标注 header, and the other is the place 天坛公园
        // under the 地点 header.
        assertEquals(2, rows.getCount());
        assertEquals("标注", ((TextView) rows.getHeaderView(0, null, list)).getText().toString());
        assertEquals("天坛咖啡", text(rows, 0, R.id.tv_search_title));
        assertEquals("地点", ((TextView) rows.getHeaderView(1, null, list)).getText().toString());
        assertEquals("天坛公园", text(rows, 1, R.id.tv_search_title));
        assertEquals("北京市 东城区", text(rows, 1, R.id.tv_search_subtitle));

        // Row 0 is the map's own marker, so the editor centres on its point, latitude 39.88,
        // longitude 116.41.
        list.getWrappedList().performItemClick(null, 0, 0);
        MapTests.result(editor, search);
        shadowOf(Looper.getMainLooper()).idle();
        assertCentredOn(new LatLng(39.88, 116.41));
    }

    private static String text(StickyListHeadersAdapter rows, int position, int id) {
        // Builds the row view fresh, with no recycled view and no parent, and reads the TextView
        // with the given id.
        return ((TextView) rows.getView(position, null, null).findViewById(id)).getText().toString();
    }

    private void assertCentredOn(LatLng point) {
        // Compares the map target's latitude and longitude within 1e-9, then requires an info
        // window to be open.
        assertEquals(point.latitude, editor.baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(point.longitude, editor.baiduMap.getMapStatus().target.longitude, 1e-9);
        assertNotNull(editor.baiduMap.getInfoWindow());
    }
}
