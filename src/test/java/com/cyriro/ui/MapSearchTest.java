package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.server.BackendServer;
import com.cyriro.util_tool.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Searching maps by name from the find tab, with the search history kept and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

    @Test
    public void mapsAreFoundByNameANameWithNoMatchSaysSoAndTheHistoryIsKeptAndCleared() throws Exception {
        BackendServer server = Backend.start();
        String token = MapTests.login(server, "wang");
        MapViewTest.map(token, "咖啡地图");
        MapViewTest.map(token, "书店地图");

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_serach).performClick();
        MapSerachActivity search = MapTests.next(main, MapSerachActivity.class);
        assertEquals(View.GONE, search.findViewById(R.id.ll_seach_history).getVisibility());

        MapSerachShowActivity found = search(search, "咖啡");
        assertEquals(1, ((RecyclerView) found.findViewById(R.id.rv_fg_map)).getAdapter().getItemCount());
        assertEquals(View.GONE, found.findViewById(R.id.nofind_map).getVisibility());
        MapSerachShowActivity none = search(search, "火星");
        assertEquals(View.VISIBLE, none.findViewById(R.id.nofind_map).getVisibility());

        search = Robolectric.setupActivity(MapSerachActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_seach_history).getVisibility());
        ListView history = (ListView) search.findViewById(R.id.lv_search_record);
        assertEquals("火星", history.getAdapter().getItem(0));
        assertEquals("咖啡", history.getAdapter().getItem(1));

        search.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.ll_seach_history).getVisibility());
        assertEquals("", SpUtils.get(search, "HISTORY", ""));
    }

    private MapSerachShowActivity search(final MapSerachActivity search, String name) throws Exception {
        ((EditText) search.findViewById(R.id.et_searchasd)).setText(name);
        search.findViewById(R.id.search).performClick();
        final Intent[] started = new Intent[1];
        Backend.idleUntil(() -> (started[0] = shadowOf(search).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MapSerachShowActivity.class, started[0]).setup().get();
    }
}
