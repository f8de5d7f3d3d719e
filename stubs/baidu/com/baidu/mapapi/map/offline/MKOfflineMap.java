// Stand-in for the Baidu map SDK's offline map manager: finds offline cities and downloads them in steps, reported on the main thread.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    /** The offline cities; a city's id is its index plus one. */
    private static final String[] CITIES = {"全国概略地图包", "北京市", "上海市", "广州市", "深圳市", "杭州市", "成都市"};
    private static final int RATIO_STEP = 25;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, MKOLUpdateElement> downloads = new HashMap<>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    /** The cities of that name, given with or without its trailing 市. */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> records = new ArrayList<>();
        for (int i = 0; i < CITIES.length; i++) {
            if (CITIES[i].equals(name) || CITIES[i].equals(name + "市")) {
                MKOLSearchRecord record = new MKOLSearchRecord();
                record.cityID = i + 1;
                record.cityName = CITIES[i];
                records.add(record);
            }
        }
        return records;
    }

    /** Starts or resumes a city's download; false for an unknown city. */
    public boolean start(int cityID) {
        if (cityID < 1 || cityID > CITIES.length) {
            return false;
        }
        MKOLUpdateElement element = downloads.get(cityID);
        if (element == null) {
            element = new MKOLUpdateElement();
            element.cityID = cityID;
            element.cityName = CITIES[cityID - 1];
            downloads.put(cityID, element);
        }
        if (element.status != MKOLUpdateElement.DOWNLOADING && element.ratio < 100) {
            element.status = MKOLUpdateElement.DOWNLOADING;
            step(element);
        }
        return true;
    }

    private void step(final MKOLUpdateElement element) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || downloads.get(element.cityID) != element) {
                    return;
                }
                element.ratio = Math.min(100, element.ratio + RATIO_STEP);
                if (element.ratio == 100) {
                    element.status = MKOLUpdateElement.FINISHED;
                }
                listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, element.cityID);
                if (element.ratio < 100) {
                    step(element);
                }
            }
        });
    }

    /** The state of a city's download, or null if it was never started. */
    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return downloads.get(cityID);
    }

    public boolean remove(int cityID) {
        return downloads.remove(cityID) != null;
    }

    public void destroy() {
        listener = null;
    }
}
