/*
 * Service that posts a map's zoom level and center, read from the LEVEL and CENTER extras, to the
 * save URL of the MAPSTATUS_ID map. A failure is only logged. Once the request finishes, whether
 * it succeeded or not, the service stops itself for this start.
 */
package com.cyriro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyriro.comm.URLS;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 保存地图：把地图当前的中心点 CENTER "(lng,lat)" 和缩放级别 LEVEL 提交给服务器，供离线地图的图片和属性使用，
 * 提交结束后服务停止
 */
public class SaveMapService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        RequestParams params = new RequestParams();
        params.put("level", intent.getStringExtra("LEVEL"));
        params.put("center", intent.getStringExtra("CENTER"));
        HttpUtils.post(this, URLS.URL_MAP_SAVE(intent.getStringExtra("MAPSTATUS_ID")), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.e("保存地图失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // stopSelf(startId) stops the service only if no later start has arrived, so
                // overlapping saves each get to finish their request.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
