/*
 * Declares the callbacks of a map screen built on BaiduMap. They cover map status as an object, a
 * string or a MapStatusUpdate; marker lists plus add, update and remove by marker id; info
 * windows; dialogs and toasts; offline map download by city id; receiver registration; and opening
 * another screen with an Intent. getBaiduMap, getMyMapStatus and getMarkers are the only methods
 * that return data.
 */
package com.cyriro.ui_view;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.Marker;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;

import java.util.ArrayList;

/**
 * AtyMapCreateView:接口规范
 */
public interface AtyMapCreateView {
    void setMarkersString(String markersString);

    void setMapstatusString(String mapstatusString);

    /**
     * setMapstatus takes the app's MyMapStatus, while setMapStatus below, differing only in case,
     * takes a library MapStatusUpdate; both exist side by side.
     */
    void setMapstatus(MyMapStatus myMapStatus);

    BaiduMap getBaiduMap();

    void setMapStatus(MapStatusUpdate mapStatus);

    MyMapStatus getMyMapStatus();

    void setCollect(boolean isCollect);

    void showDialog();

    void showDialog(String message);

    void convertLoc();

    void dismissDialog();

    void broadCastReceiver();

    void unregisterReceiver();

    void setDownloadStatus(boolean downloadStatus);

    void statrDownLoadMap(int cityId);

    void setZan(boolean isZan);

    void showToast(String message);

    void finishActivity();

    void saveMapstatusMarkers();

    void setCenter(BaiduMap map, MyMarker marker);

    void showMyMarkers(ArrayList<MyMarker> myMarkers);

    /**
     * Links a marker id string to a library Marker, the same key used by updateMarker and
     * removeMarker.
     */
    void setHasMarker(String markerId, Marker marker);

    /**
     * Moves the marker with this id to the given latitude and longitude, in degrees as doubles.
     */
    void updateMarker(String markerId, double latitude, double longitude);

    void removeMarker(String markerId);

    ArrayList<MyMarker> getMarkers();

    void showMrkerInfoWindow(MyMarker marker);

    void showInfoWindow(InfoWindow infoWindow);

    void hideInfoWindow();

    void showMyMarker(MyMarker marker);

    void removeMyMarkers(MyMarker myMarker);

    void removePoiMarker(Marker poiMarker);

    void updateMyMarkers(MyMarker update);

    void intentView(Class<?> cls, Intent data);

    void hideCreateView();
}
