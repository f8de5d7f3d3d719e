package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;
import com.cyriro.util_service.AnalysisJsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A map's details, and its settings and permission changed by its owner.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSettingsTest {

    @Test
    public void theOwnerChangesTitleAndPermissionAndAPasswordMapKeepsItsPassword() throws Exception {
        final BackendServer server = Backend.start();
        String token = MapTests.login(server, "wang");
        String id = JSON.parseObject(MapTests.http("POST", URLS.URL_MAP_CREATE, token, "title", "旧标题",
                "permission", "pas", "password", "1234")).getJSONObject("map_info").getString("id");

        Intent intent = new Intent().putExtra("MAPSTATUS", AnalysisJsonUtils.getMapStatu(server.maps().getString(0)));
        MapDetailActivity detail = Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();
        assertEquals("密码访问", ((TextView) detail.findViewById(R.id.tv_view_permission)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_sure).getVisibility());

        // the title alone changes: the map stays a password map with its password
        detail.findViewById(R.id.btn_sure).performClick();
        final MapCreateSetActivity set = MapTests.next(detail, MapCreateSetActivity.class);
        assertEquals("旧标题", ((EditText) set.findViewById(R.id.et_head)).getText().toString());
        ((EditText) set.findViewById(R.id.et_head)).setText("新标题");
        set.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(set::isFinishing);
        MapTests.result(detail, set);
        assertEquals("新标题", ((TextView) detail.findViewById(R.id.tv_map_title)).getText().toString());
        assertEquals("新标题", server.maps().getJSONObject(0).getString("title"));
        assertEquals("pas", server.maps().getJSONObject(0).getString("permission"));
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
        assertEquals("私有", ((TextView) detail.findViewById(R.id.tv_view_permission)).getText().toString());
        assertEquals("pri", server.maps().getJSONObject(0).getString("permission"));
    }
}
