/*
 * Shows a two-marker map in MapShowActivity, filters it from MarkerSerachActivity by the title
 * word "茶" and checks that only the matching marker stays drawn.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyriro.Backend;
import com.cyriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map viewer shows only the markers whose title holds the words searched for.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkerFilterTest {

    @Test
    public void theViewerShowsOnlyTheMarkersFoundByTitle() throws Exception {
        String mapId = MarkerTests.newMap(Backend.start(), "老咖啡馆", "116.41,39.88", "西湖茶馆", "120.15,30.24");
        final MapShowActivity viewer = Robolectric.buildActivity(MapShowActivity.class,
                new Intent().putExtra("EDIT_MAP_ID", mapId)).setup().get();
        // Two markers, each a label and an icon, make 4 overlays.
        Backend.idleUntil(() -> viewer.baiduMap.getOverlays().size() == 4);

        viewer.findViewById(R.id.img_serach).performClick();
        MarkerSerachActivity search = MapTests.next(viewer, MarkerSerachActivity.class);
        EditText words = search.findViewById(R.id.et_serach);
        words.setText("茶");
        // The search runs from the keyboard's search action, not a button. Only 西湖茶馆 contains 茶,
        // so one row is listed.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.rv_markers)).getAdapter().getItemCount());
        search.findViewById(R.id.btn_sure).performClick();
        MapTests.result(viewer, search);
        // After the filter, only that marker's label and icon remain. Index 1 is its icon at
        // latitude 30.24.
        Backend.idleUntil(() -> viewer.baiduMap.getOverlays().size() == 2);
        assertEquals(30.24, viewer.baiduMap.getOverlays().get(1).getPosition().latitude, 1e-9);
    }
}
