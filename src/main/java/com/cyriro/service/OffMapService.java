/*
 * Service that drives Baidu offline map downloads. Each start carrying DOWNLOAD_CITYID begins a
 * download for that city, and the SDK's state callbacks turn progress into one notification per
 * city. The titles map links a city id to the MAP_TITLE sent with its start, so later callbacks
 * can name the notification. MKOfflineMap is created in onCreate and destroyed in onDestroy, so it
 * lives exactly as long as the service.
 */
package com.cyriro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.cyriro.R;

import java.util.HashMap;

/**
 * 离线地图下载：下载 DOWNLOAD_CITYID 所在城市的百度离线地图，在通知栏以地图标题 MAP_TITLE 显示进度
 */
public class OffMapService extends Service implements MKOfflineMapListener {
    private MKOfflineMap mOffline;
    private NotificationManager notificationManager;
    // 每个城市对应的地图标题
    private HashMap<Integer, String> titles = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mOffline = new MKOfflineMap();
        mOffline.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("DOWNLOAD_CITYID")) {
            // The default 0 is never used, because the extra's presence was just checked.
            int cityId = intent.getIntExtra("DOWNLOAD_CITYID", 0);
            titles.put(cityId, intent.getStringExtra("MAP_TITLE"));
            mOffline.start(cityId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        if (type != MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
            return;
        }
        // The code treats state as the city id for download updates. It serves as the key for
        // progress, for the titles lookup and as the notification id.
        MKOLUpdateElement update = mOffline.getUpdateInfo(state);
        if (update == null) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(titles.get(state));
        if (update.ratio < 100) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentText(getString(R.string.offline_downloading, update.ratio))
                    .setProgress(100, update.ratio, false)
                    .setOngoing(true);
        } else {
            builder.setContentText(getString(R.string.offline_downloaded));
        }
        // Each city gets its own notification id, so its progress updates in place and several
        // downloads can be shown at once.
        notificationManager.notify(state, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOffline.destroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
