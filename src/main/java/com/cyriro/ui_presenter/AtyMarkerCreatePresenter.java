/*
 * Backs the marker-creation screen. It reads the map centre, edits picture lists for the view,
 * uploads the chosen images one at a time while collecting the server ids in pictures, and then
 * posts the marker with those ids. It also runs the my-location layer and a small shake animation.
 * pictures is filled by postMarkerImage and sent by mapCreateMarker, so the upload chain has to
 * finish before the marker post. Results go to the AtyMarkCreateView cast from the Context.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.AtyMarkCreateView;
import com.cyriro.util_service.MyLocationListenner;
import com.cyriro.util_tool.DensityUtils;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyMarkerCreatePresenter {
    Context context;
    AtyMarkCreateView atyMarkCreateView;
    MyLocationListenner myListener;
    LocationClient mLocClient;
    MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Holds the server ids of uploaded images, not file paths. It is cleared only when an upload
     * chain starts at index 0.
     */
    public ArrayList<String>pictures;
    public AtyMarkerCreatePresenter(Context context) {
        this.context = context;
        // Throws ClassCastException unless the Context also implements AtyMarkCreateView.
        atyMarkCreateView = (AtyMarkCreateView) context;
        pictures=new ArrayList<>();
    }

    /**
     * Returns the target of the map's current status, which is the point the camera is centred on.
     */
    public LatLng getMapCenter(BaiduMap baiduMap) {
        LatLng point = baiduMap.getMapStatus().target;
        return point;
    }


    /**
     * Mutates and returns the same list. An empty list throws IndexOutOfBoundsException.
     */
    public ArrayList<String> removeLast(ArrayList<String> pictures) {
        pictures.remove(pictures.size() - 1);
        return pictures;
    }

    /**
     * Appends in place and returns the same list.
     */
    public ArrayList<String> addLast(ArrayList<String> pictures, String path) {
        pictures.add(path);
        return pictures;
    }




    /**
     * Uploads the images one at a time. When index i succeeds, index i + 1 is posted. After the
     * last one, the marker is created with all collected ids. Index 0 clears ids left from an
     * earlier run. A failure, a non-200 status or a malformed reply ends the chain without creating
     * a marker, closes the dialog and says so. An empty filePaths throws at get(0).
     */
    public void postMarkerImage(final Context context,final ArrayList<String> filePaths, final int i, final String mapId, final String xy, final String title, final String attributes, final String icon_url) {

        if(i==0){
            pictures.clear();
        }
        // Drops the first seven characters of each entry before the file is read, so an entry
        // shorter than seven characters throws.
        String filePath = filePaths.get(i).substring(7, filePaths.get(i).length());
        byte[] bytes = ImageLoaderUtils.revitionImageSize(filePath);
        RequestParams params = new RequestParams();
        // The bytes from revitionImageSize are sent as the multipart field "file".
        params.put("file", new ByteArrayInputStream(bytes));
        HttpUtils.post(context, URLS.URL_MARKER_IMAGE, params, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                super.onStart();
                // Each image upload opens the dialog again, and the success path never closes it,
                // so it stays up across the whole chain until mapCreateMarker's onFinish.
                atyMarkCreateView.showDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String resule = new String(responseBody);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(resule);
                    if (jsonObject.getString("status").equals("200")) {
                        pictures.add(jsonObject.getString("id"));
                        // Example: with three paths, indices 0 and 1 post the next image and index
                        // 2 creates the marker.
                        if (i < filePaths.size() - 1) {
                            postMarkerImage(context, filePaths, i + 1, mapId, xy, title, attributes, icon_url);
                        } else {
                            mapCreateMarker(context, mapId, xy, title, attributes, icon_url);
                        }
                    } else {
                        atyMarkCreateView.dismissDialog();
                        atyMarkCreateView.showToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    atyMarkCreateView.dismissDialog();
                    atyMarkCreateView.showToast(context.getResources().getString(R.string.error));
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                atyMarkCreateView.dismissDialog();
                atyMarkCreateView.showToast(context.getResources().getString(R.string.error));
            }
        });
    }
    /**
     * Posts the marker with its coordinates, title, icon URL and map id. The description goes
     * under a key built from the localized descript string, for example attributes[desc]. On "200"
     * it toasts and closes the screen; on "401" or "404" it shows the server message, and any
     * other status is silent. onFinish closes the dialog in every case.
     */
    public void mapCreateMarker(Context context, String mapId, String xy, String title, String
            attributes, String icon_url) {

        RequestParams params = new RequestParams();
        params.put("xy", xy);
        params.put("title", title);
        params.put("attributes[" + context.getString(R.string.descript) + "]", attributes);
        params.put("icon_url", icon_url);
        params.put("map_id", mapId);//地图的id
        if (pictures.size() != 0) {
            // The ids are sent as a JSON array string, for example ["12","15"], and only when at
            // least one image was uploaded.
            params.put("img_ids", JSON.toJSONString(pictures));//图片的id
        }

        HttpUtils.post(context, URLS.URL_MAP_MARKER, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                atyMarkCreateView.dismissDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                atyMarkCreateView.showDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("200")) {
                        atyMarkCreateView.showToast("创建marker点成功");
                        atyMarkCreateView.finishActivity();
                    } else if (jsonObject.getString("status").equals("401")) {
                        atyMarkCreateView.showToast(jsonObject.getString("message"));
                    } else if (jsonObject.getString("status").equals("404")) {
                        atyMarkCreateView.showToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                atyMarkCreateView.showToast(context.getResources().getString(R.string.error));
            }


        });
    }

    /**
     * Builds a vertical shake. With CycleInterpolator(1) the offset runs one sine cycle over 600
     * ms, reaching 5 dp down and 5 dp up before it returns to 0.
     */
    public TranslateAnimation initAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0,
                0, 0, DensityUtils.dp2px(context, 5));
        translateAnimation.setInterpolator(new CycleInterpolator(1));
        translateAnimation.setDuration(600);
        return translateAnimation;
    }

    /**
     * Turns on the my-location layer in normal mode. It asks for GPS fixes in bd09ll coordinates
     * every 1000 ms and reports them to a MyLocationListenner bound to this map. A client started
     * by an earlier call is stopped first.
     */
    public void setLocation(MapView mapView,BaiduMap baiduMap) {
        stopLocation();
        //开启定位
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        myListener = new MyLocationListenner(mapView,baiduMap,true,context);
        // Uses normal mode with direction shown and a null custom icon, so the SDK's default
        // location marker is drawn.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        baiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 1000 ms; the listener gets each result.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /** Stops the location client, if any; the screen calls it when it is destroyed. */
    public void stopLocation() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

}
