/*
 * Shows one saved map on a Baidu map screen and takes the presenter's callbacks through the
 * AtyMapShowView methods. The launching intent's map id picks between loading from the server
 * (with optional password, like and collect state) and loading a stored offline copy. Markers are
 * kept twice: markersAll holds the full set and markersShow holds what is drawn, which a search
 * result can narrow. Child screens start through intentView with request codes, and
 * onActivityResult either recentres on one marker or redraws a filtered list. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy updates the like and collect flags that the
 * share pop-up reads.
 */
package com.cyriro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.cusui.SharePopWinMapStatus;
import com.cyriro.listener.CusClickListener;
import com.cyriro.service.OffMapService;
import com.cyriro.ui_presenter.AtyMapShowPresenter;
import com.cyriro.ui_view.AtyMapShowView;
import com.cyriro.util_service.MapUtils;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.Session;
import com.cyriro.util_tool.TostUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

public class MapShowActivity extends BaseMapActivity implements AtyMapShowView, View.OnClickListener, BaiduMap.OnMarkerClickListener {
    /**
     * Created in onCreate before initData runs, because initData starts every load through it; all
     * loading, centring and offline saving go through this presenter.
     */
    private AtyMapShowPresenter atyMapShowPresenter;

    private RelativeLayout rl_all;
    private ImageView img_serach;
    private ImageView img_back;
    private ImageView img_sure;
    private ImageView img_big;
    private ImageView img_small;
    private ImageView img_location;
    private ImageView img_list;
    private ImageView img_about;
    private ImageView img_down;
    private TextView tv_head;

    /**
     * Rebuilt on each share-button click, so it always gets the current map status and
     * like/collect flags rather than those from an earlier click.
     */
    private SharePopWinMapStatus sharePopUpWindow;

    /**
     * Built in initView; the show and dismiss methods below use it without a null check, so none
     * of them may run before initView.
     */
    private CustomProgressDialog customProgressDialog;

    /**
     * addContentView adds the inflated layout to the content already present instead of replacing
     * it, filling the parent in both directions.
     */
    LinearLayout.LayoutParams params;
    View view;

    /**
     * Request code for the marker list, and the result code that onActivityResult treats as
     * "centre on the returned marker"; that branch checks only the result code, not the request
     * code.
     */
    private int result = 100;
    /**
     * Request code for the marker search; its redraw branch needs both request and result code to
     * equal 200.
     */
    private int result_serhmarker = 200;
    /**
     * Taken from the EDIT_MAP_ID extra; when that extra is absent it stays null and nothing is
     * loaded.
     */
    private String mapId;
    /**
     * Null until setMapstatus runs; the download button checks for that, but the list, search and
     * about buttons pass it on as it is.
     */
    private MyMapStatus myMapStatus;
    /**
     * Markers currently drawn; onMarkerClick searches only this list, so it must match what
     * showMarkers last put on the map.
     */
    private ArrayList<MyMarker> markersShow = new ArrayList<>();
    /**
     * Full marker set from the presenter; the search screen and getMarkers work on this list,
     * never on the filtered one.
     */
    private ArrayList<MyMarker> markersAll = new ArrayList<>();
    /**
     * Set by the presenter or by a broadcast; read only when the share pop-up is built.
     */
    private boolean isZan = false;
    private boolean isCollect = false;
    private boolean downLoading = false;
    /**
     * True when the intent carries RETURN_MAIN; the back button then brings MainActivity forward
     * before finishing.
     */
    private boolean returm_mainactivity = false;

    /**
     * Umeng social service handed to the share pop-up and also used in onActivityResult to finish
     * single sign-on callbacks.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    /**
     * Both strings start empty; saveMapstatusMarkers stores whatever was last set through their
     * setters, so those setters must run before it.
     */
    private String mapstatusString = "";
    private String markersString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData, because initData hides views that initView looks
        // up.
        super.onCreate(savedInstanceState);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view = LayoutInflater.from(this).inflate(R.layout.activity_map_show, null);
        addContentView(view, params);
        atyMapShowPresenter = new AtyMapShowPresenter(this);
        initView();
        initData();
        broadCastReceiver();
    }

    private void initView() {
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        img_serach = (ImageView) findViewById(R.id.img_serach);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_sure = (ImageView) findViewById(R.id.img_sure);
        img_big = (ImageView) findViewById(R.id.img_big);
        img_small = (ImageView) findViewById(R.id.img_small);
        img_location = (ImageView) findViewById(R.id.img_location);
        img_list = (ImageView) findViewById(R.id.img_list);
        tv_head = (TextView) findViewById(R.id.tv_head);
        img_down = (ImageView) findViewById(R.id.img_down);
        img_about = (ImageView) findViewById(R.id.img_about);

        img_back.setOnClickListener(this);
        img_sure.setOnClickListener(this);
        img_serach.setOnClickListener(this);
        img_big.setOnClickListener(this);
        img_small.setOnClickListener(this);
        img_location.setOnClickListener(this);
        img_list.setOnClickListener(this);
        img_about.setOnClickListener(this);
        img_down.setOnClickListener(this);

        baiduMap.setOnMarkerClickListener(this);
        img_sure.setImageResource(R.drawable.btn_mored);
        customProgressDialog = CustomProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getResources().getString(R.string.get_data));
        customProgressDialog.setCancelable(false);
    }

    public void initData() {
        Intent intent = getIntent();
        // Without EDIT_MAP_ID none of the loads below starts, and the map stays empty.
        if (intent.hasExtra("EDIT_MAP_ID")) {
            mapId = intent.getStringExtra("EDIT_MAP_ID");
            // An offline copy hides the share and download buttons and reads stored data;
            // otherwise the server is asked for status, like and collect state, with the password
            // left null when no MAP_PASSWORD extra is given.
            if (intent.hasExtra("MAPSTATU_OFFMAP")) {
                img_sure.setVisibility(View.GONE);
                img_down.setVisibility(View.GONE);
                atyMapShowPresenter.gatMapInfo(mapId);
            } else {
                String password = null;
                if (intent.hasExtra("MAP_PASSWORD")) {
                    password = intent.getStringExtra("MAP_PASSWORD");
                }
                atyMapShowPresenter.getMapStatus(mapId, password);
                atyMapShowPresenter.getZan(mapId);
                atyMapShowPresenter.getCollect(mapId);
            }
            // Checked separately from the offline/online choice, so either mode can return to
            // MainActivity.
            if (intent.hasExtra("RETURN_MAIN")) {
                returm_mainactivity = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                if (returm_mainactivity) {
                    Intent intent = new Intent();
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and
                    // closes the activities above it instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                }
                finishActivity();
                break;
            case R.id.img_location:
                setLocation();
                mLocClient.start();
                break;
            case R.id.img_big:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.img_small:
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            // The full list goes through the Session singleton under "MARKERS", not as an intent
            // extra; the list button uses the same key, so each one replaces what the other
            // stored.
            case R.id.img_serach:
                Intent intent_smarkers = new Intent();
                intent_smarkers.putExtra("MAPSTATUS", myMapStatus);
                Session sessionAll = Session.getSession();
                sessionAll.put("MARKERS", markersAll);
                atyMapShowPresenter.intentView(MarkerSerachActivity.class, intent_smarkers, result_serhmarker);
                break;
            case R.id.img_down:
                // An empty user id means no one is logged in; the confirm button of the dialog
                // opens LoginActivity and closes the dialog.
                if (UserUtils.getLoginUser(this).getUser_id().equals("")) {
                    DialogShowUtils.showbtnAlertConfirm(this, getString(R.string.show_login), getString(R.string.cancel), getString(R.string.login), new CusClickListener() {
                        @Override
                        public void onClick(View v) {
                            login();
                            getAlertDialog().dismiss();
                        }
                    });
                } else {
                    // A map already saved offline is not downloaded again, and a map whose status
                    // has not loaded cannot be downloaded; otherwise the presenter's setMapStatus
                    // starts the download path.
                    if (atyMapShowPresenter.offmapIsExit(mapId)) {
                        showToast("该地图已经下载!");
                    } else {
                        if (myMapStatus != null) {
                            atyMapShowPresenter.setMapStatus();
                        } else {
                            showToast("请重新加载地图!");
                        }
                    }
                }
                break;
            case R.id.img_list:
                Session session = Session.getSession();
                session.put("MARKERS", markersShow);
                Intent intent_markers = new Intent();
                intent_markers.putExtra("MAPSTATUS", myMapStatus);
                atyMapShowPresenter.intentView(MarkerListActivity.class, intent_markers, result);
                break;
            case R.id.img_about:
                Intent intent_about = new Intent();
                intent_about.putExtra("MAPSTATUS", myMapStatus);
                atyMapShowPresenter.intentView(MapDetailActivity.class, intent_about, 0);
                break;
            case R.id.btn_sure:
                showMarkers(markersAll);
                break;
            case R.id.img_sure:
                sharePopUpWindow = new SharePopWinMapStatus(this, mController, myMapStatus, isZan, isCollect);
                if (sharePopUpWindow.isShowing()) {
                    sharePopUpWindow.dismiss();
                } else {
                    // Anchored at the bottom of the window; the img_sure view only supplies the
                    // window token.
                    sharePopUpWindow.showAtLocation((View) findViewById(R.id.img_sure), Gravity.BOTTOM, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showToast(String message) {
        TostUtils.showShort(this, message);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showDialog(String string) {
        // The message is replaced even when the dialog is already open, so one dialog can show
        // each step in turn.
        customProgressDialog.setMessage(string);
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    @Override
    public void showDialog() {
        // Skipped while the activity is finishing, because a dialog cannot be attached to a window
        // that is being torn down.
        if (!isFinishing()) {
            if (!customProgressDialog.isShowing()) {
                customProgressDialog.show();
            }
        }
    }

    @Override
    public void dismissDialog() {
        if (customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    @Override
    public void setMapstatus(MyMapStatus mapstatus) {
        // Stored before the options are applied, so later callbacks such as showInfoWindow read
        // the new status.
        myMapStatus = mapstatus;
        tv_head.setText(mapstatus.getTitle());
        atyMapShowPresenter.setMapOpitions(mapstatus, baiduMap);
    }

    @Override
    public void showMarkers(ArrayList<MyMarker> markers) {
        // markersShow is refilled before drawing so that marker-click lookups match the drawn set;
        // a null list fails here, outside the try.
        markersShow.clear();
        markersShow.addAll(markers);
        try {
            // clear removes the earlier overlays before the new set is drawn; any exception while
            // drawing is ignored, which leaves markersShow updated even if nothing appeared.
            baiduMap.clear();
            MapUtils.setMapMarkers(this, markers, 0, baiduMap, myMapStatus);
        } catch (Exception e) {
        }
    }

    @Override
    public void setAllMarkers(ArrayList<MyMarker> markers) {
        // Replaces the stored full set but does not redraw; drawing happens only through
        // showMarkers.
        markersAll.clear();
        markersAll.addAll(markers);
    }

    @Override
    public void setCenter(BaiduMap baiduMap, MyMarker marker) {
        if (marker != null) {
            // X is the longitude and Y the latitude, both kept as strings; a marker missing either
            // is ignored, and a non-numeric value throws NumberFormatException.
            if (marker.getX() != null && marker.getY() != null) {
                double lng = Double.parseDouble(marker.getX());
                double lat = Double.parseDouble(marker.getY());
                MapUtils.setMapCenter(baiduMap, lat, lng);
                atyMapShowPresenter.showInfoWindow(marker);
            }
        }
    }

    @Override
    public void showInfoWindow(final MyMarker marker) {
        double lng = Double.parseDouble(marker.getX());
        double lat = Double.parseDouble(marker.getY());
        LatLng pt = new LatLng(lat, lng);
        String content = marker.getTitle();
        // The label is the marker title unless the map defines a title key; then it is the first
        // attribute with that key and a non-empty value. Example: key "name" with attributes
        // [name="", name="Park"] skips the empty one and shows "Park". myMapStatus must be
        // non-null here.
        if (myMapStatus.getTitle_key() != null && !myMapStatus.getTitle_key().equals("")) {
            if (marker.getAttributes() != null && marker.getAttributes().size() != 0) {
                for (int i = 0; i < marker.getAttributes().size(); i++) {
                    if (marker.getAttributes().get(i).getKey() != null && marker.getAttributes().get(i).getKey().equals(myMapStatus.getTitle_key())) {
                        if (marker.getAttributes().get(i).getValue() != null && !marker.getAttributes().get(i).getValue().equals("")) {
                            content = marker.getAttributes().get(i).getValue();
                            break;
                        }
                    }
                }
            }
        }
        // The -47 offset raises the window above the marker point; tapping it hides the window and
        // opens the marker details with request code 0 and the MAP_EDIT flag.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(atyMapShowPresenter.getInfoWindowView(this, content)), pt, -47, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                baiduMap.hideInfoWindow();
                Intent intent = new Intent();
                intent.putExtra("MARKER", marker);
                intent.putExtra("MAPSTATUS", myMapStatus);
                intent.putExtra("MAP_EDIT", "MAP_EDIT");
                atyMapShowPresenter.intentView(MarkerDetailActivity.class, intent, 0);
            }
        });
        baiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void intentView(Class<?> cls, Intent intent, int result) {
        // Every child screen goes through startActivityForResult, so its answer reaches
        // onActivityResult even when request code 0 is used.
        intent.setClass(this, cls);
        startActivityForResult(intent, result);
    }

    @Override
    public void setZan(boolean zan) {
        isZan = zan;
    }

    @Override
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    @Override
    public MyMapStatus getMyMapStatus() {
        return myMapStatus;
    }

    @Override
    public void setDownloadStatus(boolean b) {
        downLoading = b;
    }

    @Override
    public void statrDownLoadMap(int cityId) {
        // Needs myMapStatus to be loaded, because the title is passed to OffMapService together
        // with the city id.
        Intent intent = new Intent();
        intent.setClass(MapShowActivity.this, OffMapService.class);
        intent.putExtra("DOWNLOAD_CITYID", cityId);
        intent.putExtra("MAP_TITLE", myMapStatus.getTitle());
        startService(intent);
    }

    @Override
    public void setMapstatusString(String mapstatusString) {
        this.mapstatusString = mapstatusString;
    }

    @Override
    public void setMarkersString(String markersString) {
        this.markersString = markersString;
    }

    @Override
    public void saveMapstatusMarkers() {
        atyMapShowPresenter.saveMapInfoToSq(mapId, mapstatusString, markersString);
    }

    @Override
    public ArrayList<MyMarker> getMarkers() {
        // Returns the live list, not a copy, so a caller that changes it changes the activity's
        // full set.
        return markersAll;
    }

    @Override
    public void setMapStatus(MapStatusUpdate mapStatus) {
        // Applied at once with no animation, unlike the zoom buttons, which animate.
        baiduMap.setMapStatus(mapStatus);
    }

    @Override
    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    @Override
    public boolean onMarkerClick(Marker baiduMarker) {
        // A map marker is matched by comparing its position, turned to text by Java's
        // double-to-string rule, with the stored strings; 116.404 becomes "116.404", so a stored
        // "116.4040" would not match and no window opens.
        for (int i = 0; i < markersShow.size(); i++) {
            MyMarker mymarker = markersShow.get(i);
            if (("" + baiduMarker.getPosition().longitude).equals(mymarker.getX()) && ("" + baiduMarker.getPosition().latitude).equals(mymarker.getY())) {
                atyMapShowPresenter.showInfoWindow(mymarker);
                break;
            }
        }
        return false;
    }


    private BroadcastReceiver broadcastReceiver;

    public void broadCastReceiver() {
        // Broadcasts only ever set the flags to true; nothing here clears them.
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("MAP_ZAN")) {
                    setZan(true);
                } else if (intent.getAction().equals("MAP_COLLECT")) {
                    setCollect(true);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MAP_ZAN");
        intentFilter.addAction("MAP_COLLECT");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == result) {
            if (intent != null) {
                // Result codes pick the branch: 100 brings back one marker under "MARKER" to
                // centre on, 200 from the marker search (request 200) brings back a filtered list
                // under "MARKERS" to redraw; the details screen (request 0) also answers 200, with
                // "MAPSTATUS". Other result codes are ignored here.
                MyMarker marker = (MyMarker) intent.getExtras().get("MARKER");
                atyMapShowPresenter.setCenter(baiduMap, marker);
            }
        } else if (resultCode == result_serhmarker && requestCode == result_serhmarker) {
            if (intent != null) {
                ArrayList<MyMarker> markers = (ArrayList<MyMarker>) intent.getExtras().get("MARKERS");
                showMarkers(markers);
            }
        }
        // Forwarded for every result, whichever branch above ran, so a sign-on started from the
        // share pop-up can complete.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from unregistering, such as for a receiver that is not registered, are
            // ignored so that destruction goes on.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }


    public void login() {
        // Started without a request code, so returning from login triggers no reload on this
        // screen.
        startActivity(new Intent(this, LoginActivity.class));
    }
}
