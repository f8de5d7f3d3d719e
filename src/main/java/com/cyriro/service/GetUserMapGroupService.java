/*
 * Service that fetches the map groups of the user whose id comes in the USERID extra and stores
 * the raw response text under the MapGroup key through SpUtils. The body is stored unparsed, so
 * anything reading that key must handle the server's format. On failure nothing is written and the
 * previous value stays.
 */
package com.cyriro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyriro.comm.URLS;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.SpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 取得用户所在的地图群组，存到SP "MapGroup"，编辑群组地图时用它判断权限
 */
public class GetUserMapGroupService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HttpUtils.get(this, URLS.URL_USR_MAPGROUP(intent.getStringExtra("USERID")), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SpUtils.put(GetUserMapGroupService.this, "MapGroup", new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        return START_NOT_STICKY;
    }
}
