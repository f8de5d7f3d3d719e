/*
 * Location callback that, on the first fix it accepts, centres the given map there once. Null or
 * failed fixes only show an error toast and leave isFirstLoc untouched, so a later good fix still
 * centres the map.
 */
package com.cyriro.util_service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.cyriro.R;
import com.cyriro.util_tool.TostUtils;

/**
 * 定位监听：第一次定位成功时把地图中心移到当前位置
 */
public class MyLocationListenner implements BDLocationListener {
    BaiduMap baiduMap;
    boolean isFirstLoc;
    Context context;

    public MyLocationListenner(MapView mapView, BaiduMap baiduMap, boolean isFirstLoc, Context context) {
        this.baiduMap = baiduMap;
        this.isFirstLoc = isFirstLoc;
        this.context = context;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // 62/63: 定位失败
        if (location == null || location.getLocType() == 62 || location.getLocType() == 63) {
            TostUtils.showShort(context, context.getString(R.string.error_locate));
            return;
        }
        if (isFirstLoc) {
            // Cleared so that later fixes leave the map where it is.
            isFirstLoc = false;
            MapUtils.setMapCenter(baiduMap, location.getLatitude(), location.getLongitude());
        }
    }
}
