/*
 * Declares the callbacks of a map display screen on BaiduMap: map status in object, string or
 * MapStatusUpdate form, marker lists and centering, collect and zan flags, offline download by
 * city id, dialogs, toasts and opening another screen for a result by request code.
 */
package com.cyriro.ui_view;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;

import java.util.ArrayList;

/**
 * AtyMapShowView:接口规范
 */
public interface AtyMapShowView {

    BaiduMap getBaiduMap();

    /**
     * setMapstatus takes a MyMapStatus, while setMapStatus, differing only in case, takes a
     * library MapStatusUpdate.
     */
    void setMapstatus(MyMapStatus myMapStatus);

    void setMapstatusString(String mapstatusString);

    void setMapStatus(MapStatusUpdate mapStatus);

    void setCollect(boolean isCollect);

    void setZan(boolean isZan);

    void saveMapstatusMarkers();

    void intentView(Class<?> cls, Intent intent, int requestCode);

    void finishActivity();

    MyMapStatus getMyMapStatus();

    void showDialog();

    void showDialog(String message);

    void statrDownLoadMap(int cityId);

    void dismissDialog();

    void setDownloadStatus(boolean downloadStatus);

    void setAllMarkers(ArrayList<MyMarker> myMarkers);

    void setCenter(BaiduMap map, MyMarker marker);

    void setMarkersString(String markersString);

    void showMarkers(ArrayList<MyMarker> myMarkers);

    ArrayList<MyMarker> getMarkers();

    void showToast(String msg);

    void showInfoWindow(MyMarker myMarker);
}
