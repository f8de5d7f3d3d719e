/*
 * Drives the map-viewing screen. It fetches a map's status and its markers from the server, hands
 * the parsed results to the AtyMapShowView cast from the Context, and keeps the raw JSON so it can
 * be written to the SQLite mapInfo table and read back offline. getMapStatus stores any password
 * in passwordAll, and getMarkers sends it along. Offline download is a chain: setMapStatus fits
 * the camera to the marker bounds, convertLoc converts the bounding corners, getOffMapCity asks
 * for the region at the current zoom, parseJson extracts a city name, and searchCity starts the
 * download when exactly one offline city matches.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;
import com.cyriro.comm.URLS;
import com.cyriro.cusui.MapInfoWindow;
import com.cyriro.ui_view.AtyMapShowView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_service.MapUtils;
import com.cyriro.util_sqlite.Database;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.StringUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MKOfflineMapListener so that mOffline can be initialised with this presenter; the
 * state callback has an empty body, so offline download events change nothing here.
 */
public class AtyMapShowPresenter implements MKOfflineMapListener {
    Context context;
    /**
     * Set by casting the Context, so construction throws ClassCastException unless the Context
     * also implements AtyMapShowView.
     */
    AtyMapShowView atyMapShowView;
    private Database database;
    private SQLiteDatabase db;
    private MKOfflineMap mOffline = null;
    /**
     * Set only when getMapStatus gets a non-null password, and never cleared, so a later call
     * without a password still sends the earlier one from getMarkers.
     */
    String passwordAll = null;
    public AtyMapShowPresenter(Context context) {
        this.context = context;
        atyMapShowView = (AtyMapShowView) context;
        mOffline = new MKOfflineMap();
        // Registers this presenter as the offline listener; searchCity needs mOffline initialised
        // this way.
        mOffline.init(this);
        database = new Database(context);
        // This handle stays open for the presenter's lifetime and is used by saveMapInfoToSq,
        // gatMapInfo and offmapIsExit.
        db = database.getWritableDatabase();//得到可以读写的数据库对象
    }
   /**
    * Requests the map's status. On a "200" status it first queues the marker request, then pushes
    * the raw info string and the parsed MyMapStatus to the view. getMarkers only queues its
    * request, so its callbacks arrive after this handler returns, and the status reaches the view
    * before the markers do.
    */
   public void getMapStatus(final String mapId, String password) {

       RequestParams params = new RequestParams();

       // With a null password no password parameter is sent here, and passwordAll keeps any
       // earlier value.
       if (password != null) {
           passwordAll = password;
           params.put("password", password);
       }
       HttpUtils.get(context, URLS.URL_MAPSTATUS(mapId), params, new AsyncHttpResponseHandler() {

           @Override
           public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
               String result = new String(responseBody);
               try {
                   JSONObject jsonObject = new JSONObject(result);
                   if (jsonObject.getString("status").equals("200")) {
                       getMarkers(mapId);
                       atyMapShowView.setMapstatusString(jsonObject.getString("info"));
                       MyMapStatus mapStatus = AnalysisJsonUtils.getMapStatu(jsonObject.getString("info"));
                       atyMapShowView.setMapstatus(mapStatus);
                   } else {
                       // A non-200 status, a missing key or a body that is not JSON all end in the
                       // same generic error toast.
                       atyMapShowView.showToast(context.getString(R.string.error));
                   }
               } catch (JSONException e) {
                   atyMapShowView.showToast(context.getString(R.string.error));
               }


           }

           @Override
           public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               atyMapShowView.showToast(context.getString(R.string.error));
               atyMapShowView.dismissDialog();
           }
       });
   }

    public void setMapOpitions(MyMapStatus myMapStatus, BaiduMap mapView) {
        MapUtils.setMapOpitionsShow(myMapStatus, mapView);
    }

    public void finishActivity() {
        atyMapShowView.finishActivity();
    }

    /**
     * Fetches every marker of the map with need_creator=true and the stored password, and shows a
     * progress dialog from start to finish. The "markers" string is kept raw on the view. Only
     * markers whose X and Y are both present and parse as doubles are shown and saved as the full
     * set.
     */
    public void getMarkers(String mapId) {
        String url = URLS.getMapAllMarkersURLNew(mapId);
        RequestParams params = new RequestParams();
        params.put("need_creator", true);
        if (passwordAll != null) {
            params.put("password", passwordAll);
        }
        HttpUtils.get(context, url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                atyMapShowView.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                atyMapShowView.dismissDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("200")) {
                        atyMapShowView.setMarkersString(jsonObject.getString("markers"));
                        ArrayList<MyMarker> markers = AnalysisJsonUtils.getMyMarkers(jsonObject.getString("markers"));
                        if (markers != null && markers.size() != 0) {
                            ArrayList<MyMarker> myMarkers = new ArrayList<>();
                            //剔除脏数据
                            for (int i = 0; i < markers.size(); i++) {
                                MyMarker myMarker = markers.get(i);
                                if (myMarker.getX() != null && myMarker.getY() != null && StringUtils.isDouble(myMarker.getX()) && StringUtils.isDouble(myMarker.getY())) {
                                    myMarkers.add(myMarker);
                                }
                            }
                            // The same filtered list is shown and saved. If the reply parses to
                            // null or to an empty list, neither call happens and the view keeps
                            // its previous markers.
                            atyMapShowView.showMarkers(myMarkers);
                            //保存所有的mark
                            atyMapShowView.setAllMarkers(myMarkers);
                        }
                    } else {
                        atyMapShowView.showToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; onFinish still closes the dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                atyMapShowView.showToast(context.getString(R.string.error));
                atyMapShowView.dismissDialog();
            }
        });
    }

    public View getInfoWindowView(Context context, String type) {
        return MapInfoWindow.getInfoWindow(context, type);
    }

    public void setCenter(BaiduMap baiduMap, MyMarker marker) {
        atyMapShowView.setCenter(baiduMap, marker);
    }

    public void showInfoWindow(MyMarker marker) {
        atyMapShowView.showInfoWindow(marker);
    }

    public void intentView(Class<?> cls, Intent intent, int requestCode) {

        atyMapShowView.intentView(cls, intent, requestCode);
    }

    /**
     * Shows only the markers whose title contains s, matching case-sensitively. An empty s matches
     * every marker, and a marker with a null title throws. The full set held by the view is not
     * changed.
     */
    public void serachMarker(String s, ArrayList<MyMarker> markers) {

        ArrayList<MyMarker> markersSerach = new ArrayList<>();
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).getTitle().contains(s)) {
                markersSerach.add(markers.get(i));
            }
        }
        atyMapShowView.showMarkers(markersSerach);
    }

    /**
     * Asks whether the item id is liked. On "200" the boolean "message" sets the like state, and
     * on "404" the message is shown as a toast. Other statuses, malformed replies and network
     * failures change nothing.
     */
    public void getZan(String id) {
        HttpUtils.get(context, URLS.isLikeUrl(id), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("200")) {
                        if (jsonObject.getBoolean("message")) {

                            atyMapShowView.setZan(true);
                        } else {
                            atyMapShowView.setZan(false);
                        }
                    } else if (jsonObject.getString("status").equals("404")) {
                        atyMapShowView.showToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * Asks whether the item id is collected and handles the reply like getZan: "200" sets the flag
     * from the boolean "message", "404" shows the message, and everything else is ignored.
     */
    public void getCollect(String id) {

        HttpUtils.get(context, URLS.isShouCangUrl(id), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("200")) {
                        if (jsonObject.getBoolean("message")) {
                            atyMapShowView.setCollect(true);
                        } else {

                            atyMapShowView.setCollect(false);
                        }

                    } else if (jsonObject.getString("status").equals("404")) {
                        atyMapShowView.showToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Starts an offline download only when the city search returns exactly one record. Zero
     * records, a null result or several matches all show the no-download toast. The view is marked
     * as downloading before the download starts, and then the status and markers are saved.
     */
    public void searchCity(String cityName) {

        ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityName);
        if (records != null && records.size() == 1) {
            atyMapShowView.setDownloadStatus(true);
            //下载地图
            atyMapShowView.statrDownLoadMap(records.get(0).cityID);
            //保存离线地图中的mapstatus和markers
            atyMapShowView.saveMapstatusMarkers();
        } else {
            atyMapShowView.showToast(context.getString(R.string.nodownload_map));
        }
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {

    }

    /**
     * Converts the two corners of the marker bounding box, (west,south) then (east,north), taken
     * from the X and Y extremes. Example: X values 116.3 and 116.5 with Y values 39.8 and 40.0
     * give coords=116.3,39.8;116.5,40.0. The dialog opened here is closed by the region request in
     * getOffMapCity, or by onFailure if this request fails.
     */
    public void convertLoc() {
        String url1 = URLS.HOST + "/geoconv/v1/?coords=" + getWest(atyMapShowView.getMarkers()) + "," + getSouth(atyMapShowView.getMarkers()) + ";" + getEast(atyMapShowView.getMarkers()) + "," + getNorth(atyMapShowView.getMarkers()) + "&from=5&to=6&ak=YOUR_BAIDU_AK";

        HttpUtils.get(context, url1, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                atyMapShowView.showDialog("正在获取相关下载信息...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    getOffMapCity(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                atyMapShowView.showToast(context.getString(R.string.error));
                atyMapShowView.dismissDialog();
            }
        });

    }

    /**
     * When the integer status is 0, it joins each converted point as "x,y;". Example:
     * [{x:1,y:2},{x:3,y:4}] becomes "1,2;3,4;". It then asks for the region at the map's current
     * zoom and passes the resulting city name on to searchCity.
     */
    private void getOffMapCity(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        StringBuilder sb = new StringBuilder();

        if ((Integer) jsonObject.get("status") == 0) {
            JSONArray JsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < JsonArray.length(); i++) {
                JSONObject jb = (JSONObject) JsonArray.get(i);
                sb.append(jb.get("x"));
                sb.append(",");
                sb.append(jb.get("y"));
                sb.append(";");
            }
        }
        String loca = sb.toString();
        // Drops the trailing ";". When nothing was appended, substring(0, -1) throws, the
        // exception is swallowed, and the region request is still sent with an empty location
        // string.
        try {
            loca = loca.substring(0, loca.length() - 1);
        } catch (Exception e) {

        }
        // The zoom is read from the map at this moment and sent as text.
        HttpUtils.get(context, URLS.GET_REGION_URL(loca, atyMapShowView.getBaiduMap().getMapStatus().zoom + ""), new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                atyMapShowView.dismissDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String result = new String(responseBody);
                    // The parsed city name is shown as a short toast before it is used to search
                    // the offline list.
                    String cityName = parseJson(result);
                    TostUtils.showShort(context, cityName);
                    searchCity(cityName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }


    /**
     * Skips the first 15 characters of the body before parsing the rest as a JSON object, then
     * returns content.name. The name "中国" is replaced by "全国概略地图包", and that replacement is the
     * name searchCity then looks up.
     */
    private String parseJson(String json) throws JSONException {

        //使用标准构造函数，传入json字符串，返回根节点

        JSONObject root = new JSONObject(json.substring(15));

        //取value为"content"的JSON子对象
        JSONObject content = (JSONObject) root.get("content");
        //解析存储的数据
        String cityName = content.getString("name");
        if (cityName.equals("中国")) {
            cityName = "全国概略地图包";
        }
        // Throws JSONException when uid is missing or not an integer, so such a reply yields no
        // city name.
        content.getInt("uid");
        return cityName;
    }

    /**
     * Inserts a new row on every call, with the first column null and the values passed through
     * String.valueOf, so a null argument is stored as the text "null". An existing row for the
     * same map_id is not replaced.
     */
    public void saveMapInfoToSq(String map_id, String mapstatus, String markers) {
        db.execSQL("insert into mapInfo values(null,?,?,?)", new Object[]{String.valueOf(map_id), String.valueOf(mapstatus), String.valueOf(markers)});
    }

    /**
     * Uses SQL IS for a null-aware comparison and reads only the first matching row. Its status
     * and markers are parsed and handed to the view, and the markers become both the full set and
     * the shown set. When no row matches, nothing changes.
     */
    public void gatMapInfo(String map_id) {
        String sql = "select * from mapInfo where mapid is ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(map_id)});
        if (cursor != null && cursor.moveToFirst() && (!cursor.isAfterLast())) {
            String mapstatus = cursor.getString(cursor
                    .getColumnIndex("mapstatus"));
            String markers = cursor.getString(cursor
                    .getColumnIndex("markers"));
            MyMapStatus mapstatusOj = AnalysisJsonUtils.getMapStatu(mapstatus);
            atyMapShowView.setMapstatus(mapstatusOj);
            ArrayList<MyMarker> markersOj = AnalysisJsonUtils.getMyMarkers(markers);
            atyMapShowView.setAllMarkers(markersOj);
            atyMapShowView.showMarkers(markersOj);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns true when at least one mapInfo row exists for map_id.
     */
    public boolean offmapIsExit(String map_id) {
        String sql = "select * from mapInfo where mapid is ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(map_id)});
        if (cursor != null && cursor.moveToFirst()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the smallest X among markers with a non-null X, and 0 for an empty list. Index 0
     * seeds the result, so if the first marker's X is null the seed stays 0. A non-numeric X
     * throws NumberFormatException.
     */
    public double getWest(ArrayList<MyMarker> myMarkers) {

        double west = 0;
        for (int i = 0; i < myMarkers.size(); i++) {
            MyMarker myMarker = myMarkers.get(i);
            if (myMarker.getX() != null) {
                double mark = Double.valueOf(myMarker.getX());
                if (i == 0) {
                    west = mark;
                } else if (mark < west) {
                    west = mark;
                }
            }
        }
        return west;
    }

    /**
     * Returns the largest X, seeded from index 0 in the same way as getWest.
     */
    public double getEast(ArrayList<MyMarker> myMarkers) {

        double east = 0;
        for (int i = 0; i < myMarkers.size(); i++) {
            MyMarker myMarker = myMarkers.get(i);
            if (myMarker.getX() != null) {
                double mark = Double.valueOf(myMarker.getX());
                if (i == 0) {
                    east = mark;
                } else if (mark > east) {
                    east = mark;
                }
            }
        }
        return east;
    }

    /**
     * Returns the largest Y, seeded from index 0 in the same way as getWest.
     */
    public double getNorth(ArrayList<MyMarker> myMarkers) {

        double north = 0;
        for (int i = 0; i < myMarkers.size(); i++) {
            MyMarker myMarker = myMarkers.get(i);
            if (myMarker.getY() != null) {
                double mark = Double.valueOf(myMarker.getY());
                if (i == 0) {
                    north = mark;
                } else if (mark > north) {
                    north = mark;
                }
            }
        }
        return north;
    }

    /**
     * Returns the smallest Y, seeded from index 0 in the same way as getWest.
     */
    public double getSouth(ArrayList<MyMarker> myMarkers) {

        double south = 0;
        for (int i = 0; i < myMarkers.size(); i++) {
            MyMarker myMarker = myMarkers.get(i);
            if (myMarker.getY() != null) {
                double mark = Double.valueOf(myMarker.getY());
                if (i == 0) {
                    south = mark;
                } else if (mark < south) {
                    south = mark;
                }
            }
        }
        return south;
    }

    /**
     * Uses Y as latitude and X as longitude. Example: Y from 39.8 to 40.0 and X from 116.3 to
     * 116.5 give northeast (40.0, 116.5) and southwest (39.8, 116.3). It then starts the
     * offline-download chain through convertLoc.
     */
    public void setMapStatus() {
        LatLng northeast = new LatLng(getNorth(atyMapShowView.getMarkers()), getEast(atyMapShowView.getMarkers()));
        LatLng southwest = new LatLng(getSouth(atyMapShowView.getMarkers()), getWest(atyMapShowView.getMarkers()));
        LatLngBounds bounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
        atyMapShowView.setMapStatus(u);
        convertLoc();

    }
}
