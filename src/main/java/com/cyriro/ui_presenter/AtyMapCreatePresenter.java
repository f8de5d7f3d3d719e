/*
 * Runs the logic of a Baidu map screen for creating, editing and viewing maps. Results go to the
 * screen through AtyMapCreateView, which the Context given to the constructor must implement.
 * Server requests create or edit a map, load its properties and markers, and read like and collect
 * state; setMapMarkers then draws the markers one by one. For offline use, saveMap starts a chain
 * of requests that fetches the map data, turns the marker extent into a region name and lets
 * searchCity start the offline download. Saved data lives in the local mapInfo table, and the
 * progress dialog is often opened by one request and closed by a later one, so call order matters.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;
import com.cyriro.comm.URLS;
import com.cyriro.cusui.MapInfoWindow;
import com.cyriro.service.WebSocketServiceMap;
import com.cyriro.ui_view.AtyMapCreateView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_service.MapUtils;
import com.cyriro.util_sqlite.Database;
import com.cyriro.util_tool.DensityUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.ScreenUtils;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:用来处理地图编辑页面的逻辑操作
 */
public class AtyMapCreatePresenter implements MKOfflineMapListener {

    /**
     * Must be the screen itself: the constructor casts it to AtyMapCreateView, and it is also used
     * for resources, HTTP calls and views.
     */
    Context context;
    /**
     * Offline map engine, created and initialised with this presenter as its listener; searchCity
     * asks it for city records.
     */
    private MKOfflineMap mOffline = null;
    AtyMapCreateView atyMapCreateView;
    /**
     * Marker set through setIntentMarker; showMrkerInfoWindow reads its title and attributes, so
     * it must be set before that call.
     */
    public MyMarker marker = null;
    public PoiInfo poiInfo = null;
    private Database database;
    /**
     * Writable handle opened once in the constructor and shared by saveMapInfoToSq, gatMapInfo and
     * offmapIsExit.
     */
    private SQLiteDatabase db;

    public AtyMapCreatePresenter(Context context) {
        this.context = context;
        // Throws ClassCastException if the Context does not implement AtyMapCreateView, so the
        // presenter can only be built by that screen.
        atyMapCreateView = (AtyMapCreateView) context;
        database = new Database(context);
        db = database.getWritableDatabase();
        mOffline = new MKOfflineMap();
        // Registers this object for offline map callbacks; onGetOfflineMapState is the method that
        // receives them.
        mOffline.init(this);
    }

    /**
     * 启用websockt长连接
     *
     * @param context
     */
    public void startWebsocketService(Context context, Class<?> acClass, String mapStatuId) {
        Intent bindIntent = new Intent();
        // The map id goes to the service as the "MAPSTATUS_ID" extra, so the service can tell
        // which map's channel to open.
        bindIntent.putExtra("MAPSTATUS_ID", mapStatuId);
        bindIntent.setClass(context, acClass);
        context.startService(bindIntent);
    }

    public void stopWebsocketService(Context context, Class<?> acClass, String mapStatuId) {
        // The shared static client is disconnected before the service is stopped, so the socket
        // does not outlive the service; if no client was ever created, only the service is
        // stopped.
        if (WebSocketServiceMap.mClient != null) {
            WebSocketServiceMap.mClient.disconnect();
        }
        Intent intent = new Intent();
        intent.setClass(context, acClass);
        context.stopService(intent);
    }

    /**
     * 跳转
     *
     * @param class1
     * @param intent
     */
    public void intentView(Class<?> class1, Intent intent) {
        atyMapCreateView.intentView(class1, intent);
    }

    /**
     * 获取地图的中心点
     */
    public LatLng getMapCenter(BaiduMap baiduMap) {
        // The camera target of the current map status, which is the point at the centre of the
        // visible map.
        return baiduMap.getMapStatus().target;
    }

    /**
     * 关闭
     */
    public void finishActivity() {
        atyMapCreateView.finishActivity();
    }

    /**
     * 编辑地图
     */
    public void mapEditCreate(final Context context, MyMapStatus mapStatus, boolean need_sync_to_club) {
        RequestParams requestParams = new RequestParams();
        // The title is always sent; description, permission and tags are added only when present,
        // so the server keeps its defaults for fields left out.
        requestParams.put("title", mapStatus.getTitle());
        if (mapStatus.getDescription() != null) {
            requestParams.put("description", mapStatus.getDescription());
        }
        if (mapStatus.getPermission() != null) {
            // "pub", "pri" and "pas" are sent as the permission itself. Any other non-null value
            // is treated as a password and sent with permission "pas". A null permission sends
            // neither field.
            if (mapStatus.getPermission().equals("pub") || mapStatus.getPermission().equals("pri") || mapStatus.getPermission().equals("pas")) {
                requestParams.put("permission", mapStatus.getPermission());
            } else {
                requestParams.put("permission", "pas");
                requestParams.put("password", mapStatus.getPermission());
            }
        }
        // Tags are sent as one JSON array string, and only when the list is not empty; a null tag
        // list would throw here.
        if (mapStatus.getTag().size() != 0) {
            requestParams.put("tags", JSON.toJSONString(mapStatus.getTag()));
        }
        // The edit permission value is sent under the "group" key.
        requestParams.put("group", mapStatus.getEdit_permission());
        requestParams.put("need_sync_to_club", need_sync_to_club);
        HttpUtils.post(context, URLS.URL_MAP_CREATE, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                atyMapCreateView.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                atyMapCreateView.dismissDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    if (object.getString("status").equals("200")) {
                        // On success the server's map_info is parsed into a new map status that
                        // replaces the screen's copy, and its id is stored under "EDIT_MAP_ID" for
                        // later use.
                        MyMapStatus mapStatus = AnalysisJsonUtils.getMapStatu(object.getString("map_info"));
                        atyMapCreateView.setMapstatus(mapStatus);
                        saveData(context, "EDIT_MAP_ID", mapStatus.getId());
                    } else if (object.getString("status").equals("401")) {
                        atyMapCreateView.showToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // onFinish still runs after a failure, so the dialog closes and this toast only
                // reports the error.
                atyMapCreateView.showToast(context.getString(R.string.error));
            }

        });
    }

    /**
     * 获取地图跟点
     */
    public void getMarkers(String mapId) {
        // No dialog is opened here; getMarkers is called by getMapStatus, whose dialog is closed
        // by this request's onFinish.
        final String url = URLS.getMapAllMarkersURLNew(mapId);
        RequestParams params = new RequestParams();
        params.put("need_creator", true);
        HttpUtils.get(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                atyMapCreateView.dismissDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("200")) {
                        // The raw markers JSON is handed to the screen before filtering, so the
                        // stored string still holds entries that lack numeric coordinates.
                        atyMapCreateView.setMarkersString(object.getString("markers"));
                        ArrayList<MyMarker> markers = AnalysisJsonUtils.getMyMarkers(object.getString("markers"));
                        ArrayList<MyMarker> markersNew = new ArrayList<MyMarker>();
                        // 检测地图marker
                        for (int j = 0; j < markers.size(); j++) {
                            MyMarker myMarker = markers.get(j);
                            // Only markers whose X and Y are both present and numeric are shown.
                            // For example, an entry with X "116.4" and Y "" is dropped from
                            // markersNew.
                            if (myMarker.getX() != null && myMarker.getY() != null && StringUtils.isDouble(myMarker.getX()) && StringUtils.isDouble(myMarker.getY())) {
                                markersNew.add(myMarker);
                            }
                        }
                        atyMapCreateView.showMyMarkers(markersNew);
                    } else {
                        atyMapCreateView.showToast(object.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                atyMapCreateView.showToast(context.getString(R.string.error));
            }
        });
    }

    /**
     * 获取当前地图属性
     */
    public void getMapStatus(final String mapId) {
        // The map properties must load first: on status 200, getMarkers is started before the
        // properties are parsed, so the markers request is already running while the screen gets
        // the status.
        String url = URLS.URL_MAPSTATUS(mapId);
        HttpUtils.get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // This dialog is closed by getMarkers' onFinish, or here by a non-200 status, a
                // malformed reply or a failure.
                atyMapCreateView.showDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("200")) {
                        // The dialog stays open here; getMarkers' onFinish closes it.
                        getMarkers(mapId);
                        atyMapCreateView.setMapstatusString(object.getString("info"));
                        MyMapStatus mapStatus = AnalysisJsonUtils.getMapStatu(object.getString("info"));
                        atyMapCreateView.setMapstatus(mapStatus);
                    } else {
                        atyMapCreateView.dismissDialog();
                        atyMapCreateView.showToast(context.getString(R.string.error));
                    }
                } catch (JSONException e) {
                    atyMapCreateView.dismissDialog();
                    atyMapCreateView.showToast(context.getString(R.string.error));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                atyMapCreateView.dismissDialog();
                atyMapCreateView.showToast(context.getString(R.string.error));
            }
        });
    }

    /**
     * 下载数据时用来获取地图中点
     */
    public void getMarkersDown(String mapId) {
        // Same request as getMarkers, but used by the download chain: the markers are only stored
        // as a string and are not drawn, and the flow goes on to the screen's convertLoc.
        final String url = URLS.getMapAllMarkersURLNew(mapId);
        RequestParams params = new RequestParams();
        params.put("need_creator", true);
        HttpUtils.get(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // On status 200 this dialog is not closed here; it stays open while the screen's
                // convertLoc goes on.
                atyMapCreateView.showDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("200")) {
                        atyMapCreateView.setMarkersString(object.getString("markers"));
                        // Runs only after setMarkersString, so the screen holds this map's markers
                        // when it converts locations.
                        atyMapCreateView.convertLoc();
                    } else {
                        atyMapCreateView.dismissDialog();
                        atyMapCreateView.showToast(object.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                atyMapCreateView.showToast(context.getString(R.string.error));
                atyMapCreateView.dismissDialog();
            }
        });
    }

    /**
     * 下载数据时用来获取地图属性
     */
    public void getMapStatusDown(final String mapId) {
        String url = URLS.URL_MAPSTATUS(mapId);
        // No onStart is defined, so no new dialog opens; the one opened by saveMap stays up until
        // a later step closes it.
        HttpUtils.get(context, url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("200")) {
                        // The markers request starts before the status string is handed to the
                        // screen, so both values are in place by the time that request finishes.
                        getMarkersDown(mapId);
                        atyMapCreateView.setMapstatusString(object.getString("info"));
                    } else {
                        atyMapCreateView.dismissDialog();
                        atyMapCreateView.showToast(context.getString(R.string.error));
                    }
                } catch (JSONException e) {
                    // A malformed reply shows an error but does not close the dialog here.
                    atyMapCreateView.showToast(context.getString(R.string.error));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                atyMapCreateView.showToast(context.getString(R.string.error));
                atyMapCreateView.dismissDialog();
            }
        });
    }

    /**
     * 设置标记点
     */
    public com.baidu.mapapi.map.Marker setMapCreateMarkers(double x, double y, BaiduMap baiduMap) {

        // Thin pass-through; the marker is created and placed by MapUtils at the given
        // coordinates.
        return MapUtils.setMapCreateMarkers(x, y, baiduMap);
    }

    /**
     * 保存数据
     */
    public void saveData(Context context, String keyName, Object object) {
        // Key/value store handled by SpUtils; mapEditCreate uses it to keep the edited map's id
        // under "EDIT_MAP_ID".
        SpUtils.put(context, keyName, object);
    }

    /**
     * 显示infowinodw
     */
    public void showInfoWindow(double x, double y, String title, OnInfoWindowClickListener infoWindowClickListener) {
        // Here x is used as latitude and y as longitude, the reverse of the marker fields, where X
        // holds longitude.
        LatLng ll = new LatLng(x, y);
        // The window is drawn from a view made by MapInfoWindow and is shifted 47 pixels upward
        // from the point, so it appears above the marker icon.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(MapInfoWindow.getInfoWindow(context, title)), ll, -47, infoWindowClickListener);
        atyMapCreateView.showInfoWindow(mInfoWindow);
    }

    /**
     * Same as showInfoWindow but with the layout from getAddInfoWindow; the caller's listener
     * handles taps on it.
     */
    public void showAddInfoWindow(double x, double y, String title, OnInfoWindowClickListener infoWindowClickListener) {
        LatLng ll = new LatLng(x, y);
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(MapInfoWindow.getAddInfoWindow(context, title)), ll, -47, infoWindowClickListener);
        atyMapCreateView.showInfoWindow(mInfoWindow);
    }

    /**
     * Text and position come from two different markers: the title and attributes come from the
     * marker field set by setIntentMarker, while the position comes from infoMarkerTwo.
     */
    public void showMrkerInfoWindow(MyMarker infoMarkerTwo, OnInfoWindowClickListener infoWindowClickListener, MyMapStatus mapstatus) {
        InfoWindow mInfoWindow;
        String contents = marker.getTitle();
        // The marker's title is replaced only when the map defines a non-empty title key and the
        // marker has attributes; the first attribute whose key matches and whose value is
        // non-empty wins. For example, with title key "name" and attribute name="Cafe", the window
        // shows "Cafe".
        if ((mapstatus != null && mapstatus.getTitle_key() != null && !mapstatus.getTitle_key().equals("")) && (marker.getAttributes() != null && marker.getAttributes().size() != 0)) {
            for (int i = 0; i < marker.getAttributes().size(); i++) {
                if (marker.getAttributes().get(i).getKey() != null && marker.getAttributes().get(i).getKey().equals(mapstatus.getTitle_key())) {
                    if (marker.getAttributes().get(i).getValue() != null && !marker.getAttributes().get(i).getValue().equals("")) {
                        contents = marker.getAttributes().get(i).getValue();
                        break;
                    }
                }
            }
        }
        // Marker Y is latitude and X is longitude; non-numeric or null strings make parseDouble
        // throw.
        LatLng ll = new LatLng(Double.parseDouble(infoMarkerTwo.getY()), Double.parseDouble(infoMarkerTwo.getX()));
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(MapInfoWindow.getInfoWindow(context, contents)), ll, -47, infoWindowClickListener);
        atyMapCreateView.showInfoWindow(mInfoWindow);
    }

    public void setIntentMarker(MyMarker marker) {
        // Replaces the marker that showMrkerInfoWindow reads; null is accepted here but makes that
        // method fail later.
        this.marker = marker;
    }

    public MyMarker getIntentMarker() {
        return this.marker;
    }

    /**
     * Stores a search result for the screen to read back through getPoiInfo; nothing else in this
     * presenter uses it.
     */
    public void setIntentPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public PoiInfo getPoiInfo() {
        return this.poiInfo;
    }

    /**
     * 定义动画效果
     */
    public TranslateAnimation initAnimation() {
        //上下移动
        TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dp2px(context, 10));
        // One full sine cycle over the 600 ms run. The view goes 10 dp down, back through the
        // start to 10 dp up, and then returns to rest, which gives a bounce.
        mAnimation.setInterpolator(new CycleInterpolator(1.0f));
        mAnimation.setDuration(600);
        return mAnimation;
    }

    public void broadCastReceiver() {
        atyMapCreateView.broadCastReceiver();
    }

    public void unregisterReceiver() {
        atyMapCreateView.unregisterReceiver();
    }

    public void setMapOpitions(MyMapStatus myMapStatus, BaiduMap baiduMap, boolean isCreate) {
        // The create screen and the view screen set up the map differently, and both setups live
        // in MapUtils.
        if (isCreate) {
            MapUtils.setMapOpitionsCreate(myMapStatus, baiduMap);
        } else {
            MapUtils.setMapOpitionsShow(myMapStatus, baiduMap);
        }

    }

    /**
     * First step of the offline download chain: saveMap, then getMapStatusDown, then
     * getMarkersDown, then the view's convertLoc. The dialog shown here is closed by a failure,
     * a refusal or a later step.
     */
    public void saveMap(final Context context, final String mapId, String level, String center) {
        RequestParams params = new RequestParams();
        params.put("level", level);
        params.put("center", center);
        // Sends the zoom level and centre chosen for the offline copy; the server reply decides
        // whether the chain goes on.
        HttpUtils.post(context, URLS.URL_MAP_SAVE(mapId), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                atyMapCreateView.showDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    if (object.getString("status").equals("200")) {
                        // Goes on to the next request in the chain without closing the dialog.
                        getMapStatusDown(mapId);
                    } else if (object.getString("status").equals("401")) {
                        atyMapCreateView.dismissDialog();
                        atyMapCreateView.showToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or a status other than 200 or 401, leaves the
                    // dialog open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                atyMapCreateView.dismissDialog();
            }
        });
    }

    /**
     * 设置地图点
     *
     * @param mapMarkers
     * @param count
     * @param baiduMap
     */
    public void setMapMarkers(final ArrayList<MyMarker> mapMarkers, final int count, final BaiduMap baiduMap, final MyMapStatus mapStatus) {
        // Markers are added one at a time: the next call is scheduled only after the current icon
        // has loaded and its overlay was added, or its icon failed, so the chain runs across many
        // callbacks rather than in one loop. Entries without numeric X and Y are skipped at once,
        // with no delay.
        if (count < mapMarkers.size()) {
            // Both this closure and the listener below refer to the marker at index count; after
            // that, count is only used to move on by one.
            final MyMarker marker = mapMarkers.get(count);
            if (mapMarkers.get(count).getX() != null && mapMarkers.get(count).getY() != null && StringUtils.isDouble(mapMarkers.get(count).getX()) && StringUtils.isDouble(mapMarkers.get(count).getY())) {
                final double longitude = Double.parseDouble(marker.getX());
                final double latitude = Double.parseDouble(marker.getY());
                final LatLng point = new LatLng(latitude, longitude);
                String url = marker.getIcon_info().getUrl();
                // Icon width and height are strings that must be integers, or parseInt throws and
                // no later markers are placed. They set the target size that the loaded bitmap is
                // fitted to.
                int width = Integer.parseInt(marker.getIcon_info().getWidth());
                int height = Integer.parseInt(marker.getIcon_info().getHeight());
                ImageSize targetSize = new ImageSize(width, height); // result Bitmap will be fit to this size
                // The image loads asynchronously, so this method returns at once; the next marker
                // is started only from one of the listener callbacks below.
                ImageLoader.getInstance().loadImage(url, targetSize, ImageLoaderUtils.getOptions(), new SimpleImageLoadingListener() {
                    // A marker whose icon fails or is cancelled is not added; the next one is.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setMapMarkers(mapMarkers, count + 1, baiduMap, mapStatus);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setMapMarkers(mapMarkers, count + 1, baiduMap, mapStatus);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The width of the loaded image before ScreenUtils scales it; it is used
                        // only to push the label clear of the icon.
                        int imageWidth = loadedImage.getWidth();
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(ScreenUtils.getScaleBitmap(context, loadedImage));
                        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                        OverlayOptions tempOption = null;
                        boolean isShowTitle;
                        // Labels are drawn only when the map has fewer than 100 markers and label
                        // display is on. With 150 markers, only icons are drawn, however the
                        // setting is set.
                        if (mapMarkers.size() < 100 && mapStatus.getLabelSettings().is_show_label()) {
                            isShowTitle = true;
                        } else {
                            isShowTitle = false;
                        }
                        String contents;
                        if (isShowTitle) {
                            contents = marker.getTitle();
                            LinearLayout llbg;
                            // The title is used unless the map names a label attribute and the
                            // marker has a non-empty value for it; the first match wins, as in
                            // showMrkerInfoWindow.
                            if ((marker.getAttributes() != null && marker.getAttributes().size() != 0) && mapStatus.getLabelSettings().getLabel() != null) {
                                for (int i = 0; i < marker.getAttributes().size(); i++) {
                                    if (marker.getAttributes().get(i).getKey() != null && marker.getAttributes().get(i).getKey().equals(mapStatus.getLabelSettings().getLabel())) {
                                        if (marker.getAttributes().get(i).getValue() != null && !marker.getAttributes().get(i).getValue().equals("")) {
                                            contents = marker.getAttributes().get(i).getValue();
                                            break;
                                        }
                                    }
                                }
                            }
                            llbg = new LinearLayout(context);
                            TextView te = new TextView(context);
                            te.setText(contents);
                            // Long text wraps to at most 20 lines inside the label bubble.
                            te.setMaxLines(20);
                            te.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_4));
                            te.setBackgroundResource(R.drawable.text_background);
                            te.setPadding((int) DensityUtils.px2dp(context, 5), 0, (int) DensityUtils.px2dp(context, 5), 0);
                            TextPaint paint = te.getPaint();
                            // Measures the full text on one line with the view's own paint, so the
                            // padding below grows with the text length.
                            int maxW = (int) Layout.getDesiredWidth(contents, 0, contents.length(), paint);
                            // The left padding is text width plus icon width plus 15 px. Both
                            // overlays sit on the same point, so the padding moves the visible
                            // text to the right of the icon. Example: text 60 px and icon 32 px
                            // give a padding of 107 px.
                            llbg.setPadding(maxW + imageWidth + 15, 0, 0, 0);
                            llbg.addView(te);
                            // The layout is turned into a bitmap, so the label is a second,
                            // non-interactive marker at the same point.
                            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(llbg);
                            tempOption = new MarkerOptions().position(point).icon(bd);
                        }
                        try {
                            if (isShowTitle && tempOption != null) {
                                // The label is added before the icon, so the icon is drawn above
                                // it. Only the icon marker is returned to the screen below.
                                baiduMap.addOverlay(tempOption);
                            }
                            Marker mdd = (Marker) baiduMap.addOverlay(option);
                            // Links the server marker id to the map overlay, so the screen can
                            // find the overlay for a marker later.
                            atyMapCreateView.setHasMarker(marker.getId(), mdd);
                            // The next marker is posted to this thread's message queue 2 ms later
                            // instead of being called directly, so each step returns to the loop
                            // first.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setMapMarkers(mapMarkers, count + 1, baiduMap, mapStatus);
                                }
                            }, 2);

                        } catch (Exception e) {
                        }
                    }
                });

            } else {
                // A marker without numeric coordinates is skipped at once, with no image load.
                setMapMarkers(mapMarkers, count + 1, baiduMap, mapStatus);
            }
        }
    }

    /**
     * 设置地图中心点
     */
    public void setCenter(BaiduMap baiduMap, MyMarker myMarker) {
        // The screen centres the map on the given marker itself.
        atyMapCreateView.setCenter(baiduMap, myMarker);
    }

    /**
     * 搜索城市
     */
    public void searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> records;
        //搜索关键字
        records = mOffline.searchCity(cityName);
        // The download starts only when exactly one record matches. No match, or several, shows
        // the no-download message instead.
        if (records != null && records.size() == 1) {
            atyMapCreateView.setDownloadStatus(true);
            // The download starts, and then the map status and markers are saved through the
            // screen, so the offline copy holds both tiles and data.
            atyMapCreateView.statrDownLoadMap(records.get(0).cityID);
            atyMapCreateView.saveMapstatusMarkers();
        } else {
            atyMapCreateView.showToast(context.getString(R.string.nodownload_map));
        }
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
    }

    public void convertLoc() {
        // The bounding box of the screen's markers is sent as two coordinate pairs, west,south and
        // east,north, to the server's coordinate conversion endpoint.
        final String url = URLS.HOST + "/geoconv/v1/?coords=" + getWest(atyMapCreateView.getMarkers()) + "," + getSouth(atyMapCreateView.getMarkers()) + ";" + getEast(atyMapCreateView.getMarkers()) + "," + getNorth(atyMapCreateView.getMarkers()) + "&from=5&to=6&ak=YOUR_BAIDU_AK";
        HttpUtils.get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // This dialog is closed by the region request in getOffMapCity, by an empty
                // conversion result, or by a failure here.
                atyMapCreateView.showDialog("正在获取相关下载信息...");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resoult = new String(bytes);
                try {
                    // The converted points feed the region lookup. A JSONException at this step is
                    // only logged, and the dialog stays open.
                    getOffMapCity(resoult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                atyMapCreateView.showToast(context.getString(R.string.error));
                atyMapCreateView.dismissDialog();
            }
        });

    }

    private void getOffMapCity(String loc) throws JSONException {
        JSONObject locJb = new JSONObject(loc);
        StringBuilder locStringbBuilder = new StringBuilder();
        // Only status 0 is treated as success. Any other status leaves the builder empty, which
        // leads to the error branch below.
        if ((Integer) locJb.get("status") == 0) {
            JSONArray lo = locJb.getJSONArray("result");
            for (int i = 0; i < lo.length(); i++) {
                JSONObject jo = (JSONObject) lo.get(i);
                // Each converted point is written as "x,y;", so two points give "x1,y1;x2,y2;".
                locStringbBuilder.append(jo.get("x"));
                locStringbBuilder.append(",");
                locStringbBuilder.append(jo.get("y"));
                locStringbBuilder.append(";");
            }
        }
        String loca = locStringbBuilder.toString();
        // No converted point: the download info can't be had, so the dialog closes with an error.
        if (loca.length() == 0) {
            atyMapCreateView.dismissDialog();
            atyMapCreateView.showToast(context.getString(R.string.error));
            return;
        }
        // Drops the trailing ';'. Two converted points "1,2;3,4;" become "1,2;3,4".
        loca = loca.substring(0, loca.length() - 1);
        // The region lookup is given the converted points and the current zoom level as a string.
        HttpUtils.get(context, URLS.GET_REGION_URL(loca, atyMapCreateView.getBaiduMap().getMapStatus().zoom + ""), new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the dialog opened in convertLoc always closes
                // here once the lookup has been sent.
                atyMapCreateView.dismissDialog();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The region name from the reply goes straight to searchCity, which picks the
                    // offline package.
                    String cityName = parseJson(new String(bytes));
                    searchCity(cityName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private String parseJson(String resultStr) throws JSONException {
        // The first 15 characters of the reply are skipped before JSON parsing; a shorter reply
        // throws.
        JSONObject proJb = new JSONObject(resultStr.substring(15));
        JSONObject content = (JSONObject) proJb.get("content");
        String cityName = content.getString("name");
        String cityName2 = cityName;
        // A country-wide result is swapped for the name of the national overview package, so the
        // offline search can match a package.
        if (cityName.equals("中国")) {
            cityName2 = "全国概略地图包";
        }
        int pro_id = content.getInt("uid");
        return cityName2;
    }

    /**
     * 保存成功后的地图属性和地图点到数据库
     */
    public void saveMapInfoToSq(String mapID, String mapStatus, String mapMarkers) {
        // Positional insert: a null first column, then id, status JSON and markers JSON, so the
        // table's column order must match this order.
        db.execSQL("insert into mapInfo values(null,?,?,?)", new Object[]{mapID, mapStatus, mapMarkers});

    }

    /**
     * 获取地图属性，用于地图离线浏览
     */
    public void gatMapInfo(String mapId) {
        // Selects by map id with "is", and only the first matching row is read.
        String sql = "select * from " + "mapInfo" + " where " + "mapid" + " is ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mapId)});
        // If no row matches, nothing is shown and the screen keeps its current state.
        if (cursor != null && cursor.moveToFirst() && !cursor.isAfterLast()) {
            String mapstatusString = cursor.getString(cursor.getColumnIndex("mapstatus"));
            String markersString = cursor.getString(cursor.getColumnIndex("markers"));
            // The stored JSON strings go through the same parsers as live server replies, so
            // offline viewing matches the online view. Unlike getMarkers, these markers are not
            // filtered for numeric coordinates.
            MyMapStatus myMapStatus = AnalysisJsonUtils.getMapStatu(mapstatusString);
            atyMapCreateView.setMapstatus(myMapStatus);
            ArrayList<MyMarker> markers = AnalysisJsonUtils.getMyMarkers(markersString);
            atyMapCreateView.showMyMarkers(markers);
        }
    }

    /**
     * 获取赞状态
     */
    public void getZan(String mapId) {
        // Reads whether the current user has liked the map; the answer is a boolean in the
        // "message" field.
        HttpUtils.get(context, URLS.isLikeUrl(mapId), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject object = new JSONObject(result);

                    if (object.getString("status").equals("200")) {
                        // With status 200, "message" is read as a boolean; with status 404, the
                        // same field holds the text that is shown.
                        if (object.getBoolean("message")) {
                            atyMapCreateView.setZan(true);
                        } else {
                            atyMapCreateView.setZan(false);
                        }

                    } else if (object.getString("status").equals("404")) {
                        atyMapCreateView.showToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored and the like state on screen stays as it was.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 获取收藏状态
     */
    public void getCollect(String mapId) {
        // Same flow as getZan, but for the collected state.
        HttpUtils.get(context, URLS.isShouCangUrl(mapId), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject object = new JSONObject(result);

                    if (object.getString("status").equals("200")) {
                        if (object.getBoolean("message")) {
                            atyMapCreateView.setCollect(true);
                        } else {
                            atyMapCreateView.setCollect(false);
                        }

                    } else if (object.getString("status").equals("404")) {
                        atyMapCreateView.showToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored and the collected state on screen stays as it was.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }

        });
    }

    /**
     * 判断地图是否离线
     */
    public boolean offmapIsExit(String mapId) {
        boolean isExit;
        String sql = "select * from " + "mapInfo" + " where " + "mapid" + " is ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mapId)});
        // True when at least one stored row exists for this map id, which means an offline copy
        // has been saved.
        isExit = cursor != null && cursor.moveToFirst();
        return isExit;
    }


    /**
     * 获取西
     *
     * @return
     */
    public double getWest(ArrayList<MyMarker> markers) {
        // Returns 0 for an empty list. X values must be numeric strings or valueOf throws; null X
        // values are skipped.
        double west = 0;
        for (int i = 0; i < markers.size(); i++) {
            MyMarker marker = markers.get(i);
            double x;
            if (marker.getX() != null) {
                x = Double.valueOf(marker.getX());
            } else {
                continue;
            }
            // The first entry starts the minimum. For X values "120.1", "119.5" and "121", the
            // result is 119.5.
            if (i == 0) {
                west = x;
            } else {
                if (x < west) {
                    west = x;
                }
            }
        }
        return west;
    }

    /**
     * 获取东
     *
     * @return
     */
    public double getEast(ArrayList<MyMarker> myMarkers) {
        // Mirror of getWest, keeping the largest X. For "120.1", "119.5" and "121", the result is
        // 121.
        double east = 0;
        for (int i = 0; i < myMarkers.size(); i++) {
            MyMarker myMarker = myMarkers.get(i);
            double x;
            if (myMarker.getX() != null) {
                x = Double.valueOf(myMarker.getX());
            } else {
                continue;
            }
            if (i == 0) {
                east = x;
            } else {
                if (x > east) {
                    east = x;
                }
            }
        }
        return east;
    }

    /**
     * 获取北
     *
     * @return
     */
    public double getNorth(ArrayList<MyMarker> markers) {
        // Uses Y as latitude and keeps the largest; an empty list gives 0.
        double north = 0;
        for (int i = 0; i < markers.size(); i++) {
            double y;
            MyMarker marker = markers.get(i);
            if (marker.getY() != null) {
                y = Double.valueOf(marker.getY());
            } else {
                continue;
            }
            if (i == 0) {
                north = y;
            } else {
                if (y > north) {
                    north = y;
                }
            }
        }
        return north;
    }

    /**
     * 获取南
     *
     * @return
     */
    public double getSouth(ArrayList<MyMarker> markers) {
        // Uses Y as latitude and keeps the smallest. For Y values "39.9", "31.2" and "22.5", the
        // result is 22.5.
        double south = 0;
        for (int i = 0; i < markers.size(); i++) {
            double y;
            MyMarker marker = markers.get(i);
            if (marker.getY() != null) {
                y = Double.valueOf(marker.getY());
            } else {
                continue;
            }
            if (i == 0) {
                south = y;
            } else {
                if (y < south) {
                    south = y;
                }
            }
        }
        return south;
    }

    /**
     * 更新地地图状态
     */
    public void setMapStatus() {

        // The northeast and southwest corners are built from the marker extremes, so the bounds
        // cover every marker counted by the four helpers.
        LatLng northeast = new LatLng(getNorth(atyMapCreateView.getMarkers()), getEast(atyMapCreateView.getMarkers()));
        LatLng southwest = new LatLng(getSouth(atyMapCreateView.getMarkers()), getWest(atyMapCreateView.getMarkers()));


        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(northeast)
                .include(southwest)
                .build();
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngBounds(bounds);
        // The camera is fitted to the marker bounds before the offline region lookup begins.
        atyMapCreateView.setMapStatus(u);
        // Starts the coordinate conversion and region lookup, which leads to the offline download
        // through searchCity.
        convertLoc();
    }
}
