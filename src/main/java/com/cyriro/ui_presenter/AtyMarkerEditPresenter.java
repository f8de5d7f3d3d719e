/*
 * Drives a screen for editing or deleting a map marker, with the Context passed in doubling as the
 * AtyMarkerEditView that every server reply reports back to. An edit runs in two stages:
 * postMarkerImage uploads the picked images one after another and stores each returned id in the
 * view, then updataMarker reads those ids back through getMarkerImageId and sends them with the
 * title, coordinates and attribute fields in a PUT. deleteMarker sends a DELETE and, on success,
 * returns to MapCreateActivity. setLocation starts a repeating location client that keeps running
 * until stopLocation is called.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.content.Intent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.ui.MapCreateActivity;
import com.cyriro.ui_view.AtyMarkerEditView;
import com.cyriro.util_service.MapUtils;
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

public class AtyMarkerEditPresenter {
    Context context;
    AtyMarkerEditView atyMarkerEditView;

    /**
     * Location state created by setLocation and kept so that stopLocation or a later setLocation
     * can reach the running client.
     */
    MyLocationConfiguration.LocationMode mCurrentMode;
    LocationClient mLocClient;
    MyLocationListenner myListener;

    public AtyMarkerEditPresenter(Context context) {
        this.context = context;
        // The Context must implement AtyMarkerEditView, or this cast throws ClassCastException
        // when the presenter is built.
        atyMarkerEditView = (AtyMarkerEditView) context;
    }

    public void finishActivity() {
        atyMarkerEditView.finishActivity();
    }

    public void setMapOpitions(double latitude, double longitude, float zoom, BaiduMap mBaiduMap) {
        MapUtils.setMapOpitions(latitude, longitude, zoom, mBaiduMap);
    }

    /**
     * Edits the given list in place and returns the same list; on an empty list the index is -1,
     * which throws IndexOutOfBoundsException.
     */
    public ArrayList<String> removeLast(ArrayList<String> paths) {
        paths.remove(paths.size() - 1);
        return paths;
    }

    /**
     * Appends in place and returns the same list object, not a copy.
     */
    public ArrayList<String> addLast(ArrayList<String> paths, String path){
        paths.add(path);
        return paths;
    }

    /**
     * Uploads mData one image at a time. Each successful response starts the upload for index i +
     * 1, so the server ids are added in list order. After the last image, the view's updataMarker
     * is called. A non-200 status, a JSON error or a failed request ends the chain, closes the
     * dialog and says so, and the marker is not updated.
     */
    public void postMarkerImage(final Context context, final ArrayList<String> mData, final int i) {
        // Drops the first seven characters of the stored entry to get the file path, so any entry
        // shorter than seven characters throws; mData must also be non-empty with i in range, and
        // callers start the chain at 0.
        String path = mData.get(i).substring(7, mData.get(i).length());
        byte[] bytes = ImageLoaderUtils.revitionImageSize(path);
        RequestParams params = new RequestParams();
        params.put("file", new ByteArrayInputStream(bytes));
        HttpUtils.post(context, URLS.URL_MARKER_IMAGE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Runs again for every image in the chain; on the success path the dialog is not
                // dismissed here.
                atyMarkerEditView.showDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resule = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(resule);
                    if (jsonObject.getString("status").equals("200")) {
                        atyMarkerEditView.addMarkerImgId(jsonObject.getString("id"));
                        // With three images, the calls go i = 0, 1, 2; at i = 2 the test 2 < 2
                        // fails, so updataMarker runs only after the third id is stored.
                        if (i < mData.size() - 1) {
                            postMarkerImage(context, mData, i + 1);
                        } else {
                            atyMarkerEditView.updataMarker();
                        }
                    } else {
                        atyMarkerEditView.dismissDialog();
                        atyMarkerEditView.showToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    atyMarkerEditView.dismissDialog();
                    atyMarkerEditView.showToast(context.getString(R.string.error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                atyMarkerEditView.dismissDialog();
                atyMarkerEditView.showToast(context.getString(R.string.error));
            }
        });
    }

    public void updataMarker(String markerId, String title, ArrayList<TextView> textViews_title, ArrayList<EditText> list_ed, String xy){
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("xy", xy);
        // These are the ids that postMarkerImage stored in the view, so the image chain has to
        // finish before this call to include them.
        ArrayList<String> imgs = atyMarkerEditView.getMarkerImageId();
        // With no ids the img_ids field is left out entirely; otherwise the list goes as one JSON
        // array string, e.g. ["12","15"].
        if(imgs.size()!=0) {
            params.put("img_ids", JSON.toJSONString(imgs));
        }
        if(textViews_title.size()!=0){
            for (int i = 0; i < textViews_title.size(); i++) {
                // textViews_title and list_ed are read as parallel lists, so list_ed needs at
                // least as many entries; a title "Color" with field text "red" is sent as
                // attributes[Color]=red, both trimmed.
                params.put("attributes[" + textViews_title.get(i).getText().toString().trim() + "]", list_ed.get(i).getText().toString().trim());
            }
        }
        HttpUtils.put(context, URLS.URL_MARKER_UPDATA(markerId), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                atyMarkerEditView.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissing in onFinish closes the dialog after both success and failure,
                // including the dialog left open by the image uploads.
                atyMarkerEditView.dismissDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getString("status").equals("200")) {
                        Intent intent = new Intent();
                        // A successful update hands an empty Intent to the view, which decides
                        // where to go next.
                        atyMarkerEditView.intentView(intent);
                    } else {
                        atyMarkerEditView.showToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                atyMarkerEditView.showToast(context.getString(R.string.error));
            }
        });
    }

    public void deleteMarker(String markerId){
        HttpUtils.delete(context, URLS.URL_MARKER_DELETE(markerId), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                atyMarkerEditView.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                atyMarkerEditView.dismissDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getString("status").equals("200")) {
                        atyMarkerEditView.showToast(jsonObject.getString("message"));
                        Intent intent = new Intent();
                        // With CLEAR_TOP and SINGLE_TOP, if MapCreateActivity is already in the
                        // back stack, the screens above it are closed and that instance gets the
                        // intent instead of a new one being created.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setClass(context, MapCreateActivity.class);
                        context.startActivity(intent);
                    } else {
                        atyMarkerEditView.showToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                atyMarkerEditView.showToast(context.getString(R.string.error));
            }
        });
    }

    public TranslateAnimation initAnimation(){
        // Moves the view vertically by 5 dp, converted to pixels; CycleInterpolator(1) runs one
        // sine cycle, so over 600 ms the offset goes 0, +5 dp, 0, -5 dp, 0, which gives a short
        // shake.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dp2px(context, 5));
        mTranslateAnimation.setInterpolator(new CycleInterpolator(1));
        mTranslateAnimation.setDuration(600);
        return mTranslateAnimation;
    }

    /**
     * A client started by an earlier call is stopped first.
     */
    public void setLocation(MapView mapView_edit, BaiduMap mBaiduMap){
        stopLocation();
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        myListener = new MyLocationListenner(mapView_edit, mBaiduMap, true, context);
        // NORMAL mode with direction shown and a null icon, which leaves the map's default
        // location marker in place.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        mBaiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, so updates keep reaching myListener until stopLocation
        // stops the client.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Stops the location client, if any; the screen calls it when it is destroyed.
     */
    public void stopLocation(){
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }
}
