/*
 * Checks the map lists of MyMapActivity, both for the logged-in user's own three tabs and for
 * another user's single list, then the search screens and their saved history. open builds
 * MyMapActivity for a User that holds only an id, and list picks a tab's RecyclerView by its
 * fragment's index in the support fragment manager, so tab numbers follow the order the fragments
 * were added. Maps, markers and collections are arranged over HTTP before any screen opens, and
 * every list count is awaited with Backend.idleUntil because the lists load in the background.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;
import com.cyriro.util_tool.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of maps: my created, taken and collected maps, another user's maps, and maps searched by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MapListTest {

    /**
     * Only the user id is set; the heading turns out "我的地图" when it matches the logged-in id and
     * "他的地图" otherwise, as the test asserts.
     */
    private static MyMapActivity open(String userId) {
        User user = new User();
        user.setUser_id(userId);
        return Robolectric.buildActivity(MyMapActivity.class, new Intent().putExtra("USER", user)).setup().get();
    }

    private static RecyclerView list(MyMapActivity activity, int tab) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The fragment must already have its view, so this is only called after the activity is
        // set up.
        return (RecyclerView) fragments.get(tab).getView().findViewById(R.id.rv_fg_map);
    }

    @Test
    public void myCreatedTakenAndCollectedMapsArePagedAndAnotherUsersPrivateMapIsRefused() throws Exception {
        BackendServer server = Backend.start();
        String li = MapTests.login(server, "li");
        String liMap = MapViewTest.map(li, "李的地图");
        // li's three maps: the first moved into the "public" group, then a password map with 1234,
        // then a private map.
        MapTests.http("PUT", URLS.URL_MAP_UPDATE(liMap), li, "group", "public");
        String liPas = MapViewTest.map(li, "李的加密地图", "permission", "pas", "password", "1234");
        MapViewTest.map(li, "李的私人地图", "permission", "pri");
        // Only li's maps exist so far, so any map gives li's id.
        String liId = server.maps().getJSONObject(0).getString("user_id");
        String wang = MapTests.login(server, "wang");
        // 31 maps, one more than a page of 30, so the created tab needs a second page.
        for (int i = 1; i <= 31; i++) {
            MapViewTest.map(wang, "地图" + i);
        }
        // The marker on li's public map and the collection of li's password map are what the taken
        // and collected tabs later show as one item each.
        MapViewTest.marker(wang, liMap, "王的标注", "116.404,39.915");
        MapTests.http("POST", URLS.URL_SHOUCANG_MAP(liPas), wang);

        // Index 0 is now one of wang's maps, so this opens wang's own lists.
        final MyMapActivity mine = open(server.maps().getJSONObject(0).getString("user_id"));
        assertEquals("我的地图", ((TextView) mine.findViewById(R.id.tv_head)).getText().toString());
        final RecyclerView created = list(mine, 0);
        // a full page of 30 with the footer row, then the last page
        Backend.idleUntil(() -> created.getAdapter().getItemCount() == 31);
        created.scrollToPosition(30);
        // After the scroll loads the last page, the count stays 31, now 31 maps, and the wait
        // needs position 30's view type to leave 0.
        Backend.idleUntil(() -> created.getAdapter().getItemCount() == 31 && created.getAdapter().getItemViewType(30) != 0);
        Backend.idleUntil(() -> list(mine, 1).getAdapter().getItemCount() == 1 && list(mine, 2).getAdapter().getItemCount() == 1);
        // the created and taken tabs' views made again start from the first page
        final List<Fragment> tabs = new ArrayList<>(mine.getSupportFragmentManager().getFragments());
        for (int tab = 0; tab < 2; tab++) {
            // Detaching and attaching with commitNow builds each tab's view again at once.
            mine.getSupportFragmentManager().beginTransaction().detach(tabs.get(tab)).commitNow();
            mine.getSupportFragmentManager().beginTransaction().attach(tabs.get(tab)).commitNow();
        }
        Backend.idleUntil(() -> ((RecyclerView) tabs.get(0).getView().findViewById(R.id.rv_fg_map)).getAdapter().getItemCount() == 31
                && ((RecyclerView) tabs.get(1).getView().findViewById(R.id.rv_fg_map)).getAdapter().getItemCount() == 1);
        // uncollected elsewhere: a refresh empties the collected maps
        MapTests.http("POST", URLS.URL_UNSHOUCANG_MAP(liPas), wang);
        ((SwipeRefreshLayout.OnRefreshListener) tabs.get(2)).onRefresh();
        Backend.idleUntil(() -> ((RecyclerView) tabs.get(2).getView().findViewById(R.id.rv_fg_map)).getAdapter().getItemCount() == 0);

        final MyMapActivity his = open(liId);
        assertEquals("他的地图", ((TextView) his.findViewById(R.id.tv_head)).getText().toString());
        // Another user's maps show as one list, with the tab pager hidden.
        assertEquals(View.GONE, his.findViewById(R.id.vp_mymap_tab).getVisibility());
        final RecyclerView hisList = list(his, 0);
        // All three of li's maps are listed to wang, private one included.
        Backend.idleUntil(() -> hisList.getAdapter().getItemCount() == 3);
        // Newest first: position 0 is the private map, 1 the password map, 2 the public map.
        hisList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("这是私人地图暂时不能访问", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(his).getNextStartedActivity());
        hisList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(EnterMapPasswordActivity.class.getName(), shadowOf(his).getNextStartedActivity().getComponent().getClassName());
        hisList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(MapCreateActivity.class.getName(), shadowOf(his).getNextStartedActivity().getComponent().getClassName());
    }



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

    /**
     * Types the name and taps search, then waits for the result screen's intent; the one-slot
     * array lets the lambda keep it.
     */
    private MapSerachShowActivity search(final MapSerachActivity search, String name) throws Exception {
        ((EditText) search.findViewById(R.id.et_searchasd)).setText(name);
        search.findViewById(R.id.search).performClick();
        final Intent[] started = new Intent[1];
        // Each search is saved as history, which a new search screen later lists newest first.
        Backend.idleUntil(() -> (started[0] = shadowOf(search).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MapSerachShowActivity.class, started[0]).setup().get();
    }
}
