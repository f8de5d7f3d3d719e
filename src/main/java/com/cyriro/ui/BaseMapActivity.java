/*
 * Base for map screens. onCreate initializes the Baidu SDK with the application context, builds a
 * MapView without zoom controls, makes it the whole content view and exposes it and its BaiduMap
 * to subclasses. setLocation prepares a LocationClient, and onDestroy stops it.
 */
package com.cyriro.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.cyriro.util_service.MyLocationListenner;

/**
 * 地图界面的基类：整屏的地图，子类用addContentView盖上自己的控件
 */
public class BaseMapActivity extends Activity {

    protected MapView mapView;
    protected BaiduMap baiduMap;
    protected LocationClient mLocClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before new MapView, because the map view needs the SDK to be initialized
        // first.
        SDKInitializer.initialize(getApplicationContext());
        mapView = new MapView(this);
        mapView.showZoomControls(false);
        setContentView(mapView);
        baiduMap = mapView.getMap();
    }

    /**
     * 准备定位，调用者再mLocClient.start()
     */
    public void setLocation() {
        // Stops any earlier client, so calling setLocation twice does not leave two clients
        // reporting positions.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        baiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new MyLocationListenner(mapView, baiduMap, true, this));
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms in bd09ll coordinates, the coordinate type the Baidu map
        // draws in.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }
}
