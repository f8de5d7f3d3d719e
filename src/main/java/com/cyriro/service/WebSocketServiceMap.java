/*
 * Service holding one WebSocket connection for the map whose id comes in MAPSTATUS_ID. A start
 * with an id closes any open connection and opens a new one. Each socket message is parsed on the
 * socket's thread into a create, update or destroy broadcast carrying the parsed marker, and the
 * broadcast is sent from the main thread. The client lives in a static field, so it is shared by
 * all instances and is cleared in onDestroy.
 */
package com.cyriro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyriro.comm.URLS;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.LogUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

/**
 * 一张地图的websocket通道：别人新建、修改、删除的标注以COOR_MARKER_PAINT/UPDATE/DESTROY广播给编辑页
 */
public class WebSocketServiceMap extends Service {

    /**
     * Public and static, so code outside the service can reach the live connection. It is null
     * before the first start and after onDestroy.
     */
    public static MapClient mClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("MAPSTATUS_ID")) {
            if (mClient != null) {
                mClient.disconnect();
            }
            mClient = new MapClient(URI.create(URLS.URL_MAP_SOCKET(intent.getStringExtra("MAPSTATUS_ID"))));
            mClient.connect();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mClient != null) {
            mClient.disconnect();
            mClient = null;
        }
    }

    public class MapClient extends WebSocketClient {
        private Handler handler = new Handler(Looper.getMainLooper());

        public MapClient(URI uri) {
            super(uri);
        }

        public void disconnect() {
            close();
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        /**
         * 消息：{"type":"create|update|destroy","marker":{...}}
         */
        @Override
        public void onMessage(String message) {
            try {
                JSONObject object = new JSONObject(message);
                String type = object.getString("type");
                // Any type other than create or update, including an unknown one, becomes
                // COOR_MARKER_DESTROY.
                final Intent intent = new Intent(type.equals("create") ? "COOR_MARKER_PAINT" : type.equals("update") ? "COOR_MARKER_UPDATE" : "COOR_MARKER_DESTROY");
                intent.putExtra("MARKER", AnalysisJsonUtils.getMyMarker(object.getString("marker")));
                // Posted to the main looper because onMessage runs on the WebSocket library's own
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(intent);
                    }
                });
            } catch (JSONException e) {
                LogUtils.e(message);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
            LogUtils.e("map socket: " + ex);
        }
    }
}
