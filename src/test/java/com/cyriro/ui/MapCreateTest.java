/*
 * Drives the map-creation and map-editing screens under Robolectric against a server started fresh
 * before each test, with the app logged in as "wang". Each child screen is built from the intent
 * its parent started last (MapTests.next), then used, then its result is handed back
 * (MapTests.result) before the parent is touched again, so those calls must alternate in that
 * order. The first test walks new maps through the settings, tag and permission screens. The
 * second makes a map over HTTP and edits it from the viewer through its details screen. Both check
 * what the screens sent by reading the server's stored maps.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Making a map through its settings, permission and tag screens; then its owner changes them.
 */
@RunWith(RobolectricTestRunner.class)
public class MapCreateTest {

    /**
     * Started anew in setUp for every test, so the map indexes read below count only the maps this
     * test made.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Besides making the account, this stores its id, name and token in the app's preferences,
        // which the activities read to act as that user.
        MapTests.login(server, "wang");
    }

    @Test
    public void aMapIsMadeWithEachPermissionAndAnEmptyTitleIsRefused() throws Exception {
        MapCreateSetActivity set = Robolectric.setupActivity(MapCreateSetActivity.class);
        // Nothing has been typed yet, so the empty title must stop the save with a toast and start
        // no screen.
        set.findViewById(R.id.btn_sure).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());

        create("公开地图", R.id.rb_allusers_see, R.id.rb_all_edit, null);
        create("私有地图", R.id.rb_editor_see, R.id.rb_only_myself_edit, null);
        create("加密地图", R.id.rb_passwd_see, R.id.rb_only_myself_edit, "1234");

        // The server lists newest first: index 0 is the password map made last and index 2 the
        // public map made first, as the permission checks below confirm.
        JSONObject pas = server.maps().getJSONObject(0), pri = server.maps().getJSONObject(1), pub = server.maps().getJSONObject(2);
        assertEquals("pas", pas.getString("permission"));
        assertEquals("pri", pri.getString("permission"));
        assertEquals("pub", pub.getString("permission"));
        // "public" comes from rb_all_edit and "owner" from rb_only_myself_edit, the edit choices
        // passed to create.
        assertEquals("public", pub.getString("edit_permission"));
        assertEquals("owner", pri.getString("edit_permission"));
        assertEquals("公开地图", pub.getString("title"));
        assertEquals("公园和咖啡馆", pub.getString("description"));
        // Only the second pick survives; its text "地理科普 旅游风光 " splits on spaces into two tags, and
        // the trailing space adds no empty one.
        assertEquals("[\"地理科普\",\"旅游风光\"]", pub.getJSONArray("tag").toJSONString());
    }

    /**
     * permission and editPermission are radio-button ids on the permission screen; a non-null
     * password means the view choice opens the password screen, which must then be filled in.
     */
    private void create(String title, int permission, int editPermission, String password) throws Exception {
        MapCreateSetActivity set = Robolectric.setupActivity(MapCreateSetActivity.class);
        ((EditText) set.findViewById(R.id.et_head)).setText(title);
        ((EditText) set.findViewById(R.id.et_destription)).setText("公园和咖啡馆");

        // tags picked twice: the second pick replaces the first
        for (String tags : new String[]{"美食娱乐", "地理科普 旅游风光 "}) {
            // Each click starts a new tag screen, taken at once by MapTests.next as the latest
            // started activity.
            set.findViewById(R.id.lin_tag).performClick();
            MapCreateTagActivity tag = MapTests.next(set, MapCreateTagActivity.class);
            // a preset label's chip keeps its picture when the label lets go of its drawing cache
            tag.findViewById(R.id.human_lv).performClick();
            tag.findViewById(R.id.human_lv).destroyDrawingCache();
            // The preset click put an image span over the start of the tag text, so the span
            // lookup over the first 4 characters finds that chip.
            ImageSpan chip = ((EditText) tag.findViewById(R.id.et_tag)).getText().getSpans(0, 4, ImageSpan.class)[0];
            assertFalse(((BitmapDrawable) chip.getDrawable()).getBitmap().isRecycled());
            ((EditText) tag.findViewById(R.id.et_tag)).setText(tags);
            tag.findViewById(R.id.btn_sure).performClick();
            MapTests.result(set, tag);
        }
        // Two tag views remain, one per tag of the second pick, none from the first.
        assertEquals(2, ((LinearLayout) set.findViewById(R.id.lin_tag_content)).getChildCount());

        set.findViewById(R.id.lin_prite).performClick();
        EditPermissionActivity edit = MapTests.next(set, EditPermissionActivity.class);
        // backing out of the password screen checks the unchanged permission again
        edit.findViewById(R.id.rb_passwd_see).performClick();
        EditSetPwdActivity none = MapTests.next(edit, EditSetPwdActivity.class);
        none.findViewById(R.id.img_back).performClick();
        MapTests.result(edit, none);
        // The password screen was left with no password, so the screen falls back to the all-users
        // choice it started with.
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_allusers_see)).isChecked());
        // The edit choice is clicked before the view choice, so for the password map the password
        // screen is the last started activity when MapTests.next reads it below.
        edit.findViewById(editPermission).performClick();
        edit.findViewById(permission).performClick();
        if (password != null) {
            EditSetPwdActivity pwd = MapTests.next(edit, EditSetPwdActivity.class);
            ((EditText) pwd.findViewById(R.id.et_map_pwd)).setText(password);
            pwd.findViewById(R.id.btn_sure).performClick();
            MapTests.result(edit, pwd);
        }
        edit.findViewById(R.id.btn_sure).performClick();
        MapTests.result(set, edit);

        set.findViewById(R.id.btn_sure).performClick();
        // Taken before the save because the create request runs in the background; the wait below
        // ends once the server holds exactly one more map.
        final int count = server.maps().size();
        final MapCreateActivity editor = MapTests.next(set, MapCreateActivity.class);
        Backend.idleUntil(() -> server.maps().size() == count + 1);
        // The editor opened after saving carries the new map's title in its heading.
        assertEquals(title, ((TextView) editor.findViewById(R.id.tv_head)).getText().toString());
    }

    @Test
    public void theOwnerChangesTitleAndPermissionAndAPasswordMapKeepsItsPassword() throws Exception {
        // A second login gives a token for the HTTP request, which makes the map as another client
        // would: a password map with password 1234 and one tag.
        String token = server.login("wang", "secret");
        String id = JSON.parseObject(MapTests.http("POST", URLS.URL_MAP_CREATE, token, "title", "旧标题",
                "permission", "pas", "password", "1234", "tags", "[\"美食娱乐\"]")).getJSONObject("map_info").getString("id");

        // the owner's own map in the viewer, whose details screen edits it
        final MapShowActivity show = Robolectric.buildActivity(MapShowActivity.class,
                new Intent().putExtra("EDIT_MAP_ID", id)).setup().get();
        // The viewer loads the map's status in the background; the details button is used only
        // after it has arrived.
        Backend.idleUntil(() -> show.getMyMapStatus() != null);
        show.findViewById(R.id.img_about).performClick();
        MapDetailActivity detail = MapTests.next(show, MapDetailActivity.class);
        assertEquals("密码访问", ((TextView) detail.findViewById(R.id.tv_view_permission)).getText().toString());
        // The save button shows because the logged-in user owns the map.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_sure).getVisibility());

        // the title alone changes: the map stays a password map with its password
        detail.findViewById(R.id.btn_sure).performClick();
        final MapCreateSetActivity set = MapTests.next(detail, MapCreateSetActivity.class);
        // The settings screen opens filled with the map's current title.
        assertEquals("旧标题", ((EditText) set.findViewById(R.id.et_head)).getText().toString());
        ((EditText) set.findViewById(R.id.et_head)).setText("新标题");
        set.findViewById(R.id.btn_sure).performClick();
        // The update runs in the background and the settings screen finishes only after it, so its
        // result is handed back once it has finished.
        Backend.idleUntil(set::isFinishing);
        MapTests.result(detail, set);
        assertEquals("新标题", ((TextView) detail.findViewById(R.id.tv_map_title)).getText().toString());
        assertEquals("新标题", server.maps().getJSONObject(0).getString("title"));
        assertEquals("pas", server.maps().getJSONObject(0).getString("permission"));
        assertEquals("[\"美食娱乐\"]", server.maps().getJSONObject(0).getJSONArray("tag").toJSONString());
        // The old password still opens the map's markers, shown by the reply holding "200".
        assertTrue(MapTests.http("GET", URLS.getMapAllMarkersURLNew(id) + "?password=1234", "").contains("\"200\""));

        // then it is made private
        detail.findViewById(R.id.btn_sure).performClick();
        final MapCreateSetActivity set2 = MapTests.next(detail, MapCreateSetActivity.class);
        set2.findViewById(R.id.lin_prite).performClick();
        EditPermissionActivity edit = MapTests.next(set2, EditPermissionActivity.class);
        edit.findViewById(R.id.rb_editor_see).performClick();
        edit.findViewById(R.id.btn_sure).performClick();
        MapTests.result(set2, edit);
        set2.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(set2::isFinishing);
        MapTests.result(detail, set2);
        // The details screen shows the new view permission once the result comes back.
        assertEquals("私有", ((TextView) detail.findViewById(R.id.tv_view_permission)).getText().toString());
        assertEquals("pri", server.maps().getJSONObject(0).getString("permission"));
        detail.findViewById(R.id.img_back).performClick();
        MapTests.result(show, detail);
    }
}
