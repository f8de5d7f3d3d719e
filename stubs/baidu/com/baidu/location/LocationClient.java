// Stand-in for the Baidu location SDK's client, a device: each start or request reports one fix, read from the setting baidu.location "lat,lng".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** The kind of result of a fix taken by satellite. */
    private static final int TYPE_GPS_LOCATION = 61;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            report();
        }
    }

    private void report() {
        // Unlike the Baidu SDK, which locates the device and repeats fixes for a scan span of 1000
        // ms or more, this stub ignores the option and reports this property's point.
        String[] latLng = System.getProperty("baidu.location", "39.915,116.404").split(",");
        final BDLocation location = new BDLocation(TYPE_GPS_LOCATION, Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }
}
