/*
 * Screen for creating or editing a shared map of markers on the map view inherited from
 * BaseMapActivity; it is the view half of a presenter pair. AtyMapCreatePresenter loads, saves and
 * draws markers, then calls back the AtyMapCreateView methods here to update widgets and local
 * state. initData picks edit mode (a map id in the intent) or create mode (a MyMapStatus in the
 * intent), and asks the presenter to load or create the map. setMapstatus then fixes mapId and
 * opens the map's websocket channel. Marker changes arrive as broadcasts and are applied both to
 * the myMarkers list and to the map markers kept in markerMap by marker id.
 */
package com.cyriro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.cusui.SharePopWinMapStatus;
import com.cyriro.listener.CusClickListener;
import com.cyriro.service.OffMapService;
import com.cyriro.service.SaveMapService;
import com.cyriro.service.WebSocketServiceMap;
import com.cyriro.ui_presenter.AtyMapCreatePresenter;
import com.cyriro.ui_view.AtyMapCreateView;
import com.cyriro.util_service.MapUtils;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.LogUtils;
import com.cyriro.util_tool.Session;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the view interface together with click, geocoder and several map listener interfaces,
 * so every map callback (marker tap, long press, camera change, load) lands in this one object and
 * shares its fields.
 */
public class MapCreateActivity extends BaseMapActivity implements AtyMapCreateView, View.OnClickListener, OnGetGeoCoderResultListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLongClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback {

    private View view;//加载的视图

    /**
     * True while the centre crosshair (img_add) is shown for placing a marker; the add control
     * flips it, and hideCreateView and a tap on the crosshair clear it.
     */
    private boolean isAddMarker = false;
    private AtyMapCreatePresenter atyMapCreatePresenter;

    /**
     * Replaced in initData for edit mode, and again in setMapstatus once the presenter delivers
     * the map, so later saves, downloads and the websocket channel use the loaded id.
     */
    private String mapId = "367671";

    private BroadcastReceiver broadcastReceiver;

    private RelativeLayout rl_all;
    private TextView tv_head;

    private ImageView img_back;
    private ImageView img_serach;
    private ImageView img_sure;
    private ImageView img_location;
    private ImageView btn_big;
    private ImageView btn_small;
    private ImageView btn_add;
    private ImageView btn_list;
    private ImageView img_add;//中间的增加图标

    private ImageView img_down;//下载
    private ImageView img_about;//地图详情

    private RelativeLayout rl_guid;

    private LinearLayout.LayoutParams params;

    private MyMapStatus myMapStatus;//地图设置
    /**
     * Decides what the shared info-window click does: true opens MarkerCreateActivity for the
     * searched POI, false opens MarkerDetailActivity for the marker the presenter holds. Every
     * path that shows a window sets it first.
     */
    private boolean intentMakerType = false;//跳转到marker设置类型

    private GeoCoder geoCoder;

    /**
     * Working list of the map's markers. The broadcasts add, replace and remove entries, other
     * screens read it through Session under "MARKERS", and its size decides how back, download and
     * share behave.
     */
    private ArrayList<MyMarker> myMarkers = new ArrayList<>();//所有的marker
    /**
     * Filled only by showMyMarkers with the first loaded batch; later additions, updates and
     * removals touch myMarkers alone.
     */
    private ArrayList<MyMarker> firstMyMarker = new ArrayList<>();//最初始加载的


    /**
     * Location and name of the last geocoded search result. onMarkerClick compares tapped
     * positions with it, and showMyMarker clears it once a marker has been created.
     */
    private PoiInfo poiInfo = null;
    private LatLng centerLatLng;

    /**
     * Marker dropped for a search result; removePoiMarker(null) removes it before a new search.
     */
    private Marker markerAdd;//搜索出现的marker

    /**
     * These are result codes, not request codes. Every child launch uses request code 0, so
     * onActivityResult tells the replies apart by these values: 100 is a marker to centre on, 200
     * is edited map settings, 300 is a search result.
     */
    private int result_marker = 100;
    private int result_set = 200;
    private int result_serachpoi = 300;

    /**
     * Maps marker id to the map Marker and is filled through setHasMarker; updateMarker and
     * removeMarker only act on ids found here. Because the map is raw, values must be cast back to
     * Marker.
     */
    private HashMap markerMap = new HashMap<>();

    private boolean need_sync_to_club = false;//创建地图中否需要同步到俱乐部

    private boolean isZan = false;//是否赞过
    private boolean isCollect = false;//是否收藏

    private SuggestionResult.SuggestionInfo suggestionInfo;

    /**
     * True only when the intent carried a new MyMapStatus. It makes setMapstatus apply the map's
     * original centre, and makes onMapLoaded start locating the user.
     */
    private boolean etherCreate = true;

    private CustomProgressDialog customProgressDialog;

    /**
     * Social service reused for the share popup and for passing SSO login results back in
     * onActivityResult.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    SharePopWinMapStatus sharePopUpWindow;

    private boolean downLoading = false;//是否下载中

    /**
     * Serialised map settings and markers handed in by the presenter through the setters below;
     * saveMapstatusMarkers stores both together, so both setters should have run first.
     */
    private String mapstatusString = "";
    private String markersString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // baiduMap and mLocClient are inherited, and initView registers listeners on baiduMap at
        // once, so the base class setup has to run first.
        super.onCreate(savedInstanceState);

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view = LayoutInflater.from(this).inflate(R.layout.activity_map_create, null);

        // addContentView lays this layout over whatever content the base activity set, rather than
        // replacing it.
        addContentView(view, params);
        initView();
        // The presenter must exist before initData, which calls it to load or create the map.
        atyMapCreatePresenter = new AtyMapCreatePresenter(this);
        atyMapCreatePresenter.broadCastReceiver();
        initData();
    }


    /**
     * 初始化view
     */
    private void initView() {
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        tv_head = (TextView) findViewById(R.id.tv_head);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_serach = (ImageView) findViewById(R.id.img_serach);
        img_sure = (ImageView) findViewById(R.id.img_sure);
        img_location = (ImageView) findViewById(R.id.img_location);
        btn_big = (ImageView) findViewById(R.id.img_big);
        btn_small = (ImageView) findViewById(R.id.img_small);
        btn_add = (ImageView) findViewById(R.id.img_add_contrl);
        btn_list = (ImageView) findViewById(R.id.img_list);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_down = (ImageView) findViewById(R.id.img_down);
        img_about = (ImageView) findViewById(R.id.img_about);
        rl_guid = (RelativeLayout) findViewById(R.id.rl_guid);
        // One geocoder per activity, used to turn a suggestion picked in PoiSerachActivity into a
        // location; it is destroyed in onDestroy.
        geoCoder = GeoCoder.newInstance();

        img_back.setOnClickListener(this);
        img_serach.setOnClickListener(this);
        img_sure.setOnClickListener(this);
        img_location.setOnClickListener(this);
        btn_big.setOnClickListener(this);
        btn_small.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_list.setOnClickListener(this);
        img_add.setOnClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapLongClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        img_about.setOnClickListener(this);
        img_down.setOnClickListener(this);
        rl_guid.setOnClickListener(this);

        img_sure.setImageResource(R.drawable.btn_mored);

        // Progress dialog that the presenter shows and hides through showDialog and dismissDialog;
        // setCancelable(false) stops the back key from closing it.
        customProgressDialog = customProgressDialog.createDialog(this);
        customProgressDialog.setMessage(getResources().getString(R.string.add_data));
        customProgressDialog.setCancelable(false);//屏蔽物理返回键

        // First-visit guide: the stored flag defaults to false, so the first visit stores true and
        // shows the overlay, and every later visit hides it at once. Tapping the overlay also
        // hides it.
        Boolean if_firstenter = (Boolean) SpUtils.get(this, "FIRST_CREATEMAP", false);
        if(if_firstenter) {
            rl_guid.setVisibility(View.GONE);
        }else {
            SpUtils.put(this, "FIRST_CREATEMAP", true);
            rl_guid.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Picks the mode from the launch intent. "EDIT_MAP_ID" loads an existing map, plus whether the
     * user already liked and collected it. "MAPSTATUS" creates a new map from the passed settings,
     * and "SHARECLUB" asks for that map to be synced to a club. With neither extra, nothing is
     * loaded and the screen acts as edit mode.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("EDIT_MAP_ID")) {//表示从地图管理中编辑地图
            etherCreate = false;
            mapId = intent.getStringExtra("EDIT_MAP_ID");//从地图管理中编辑的地图ID
            atyMapCreatePresenter.getMapStatus(mapId);
            atyMapCreatePresenter.getZan(mapId);//获得是否自己已经赞过
            atyMapCreatePresenter.getCollect(mapId);//获得是否自己已经收藏
        } else if (intent.hasExtra("MAPSTATUS")) {//表示创建地图
            etherCreate = true;
            if (intent.hasExtra("SHARECLUB")) {//表示从创建分享中创建地图，则同步本地图到俱乐部
                need_sync_to_club = intent.getBooleanExtra("SHARECLUB", false);
            }
            myMapStatus = (MyMapStatus) intent.getExtras().get("MAPSTATUS");
            // The title is shown at once from the passed settings; setMapstatus sets it again when
            // the presenter replies.
            tv_head.setText(myMapStatus.getTitle());
            atyMapCreatePresenter.mapEditCreate(this, myMapStatus, need_sync_to_club);

        }else {
            etherCreate = false;
        }
    }


    @Override
    public void onClick(View view) {
        // Several branches below require a non-empty login user id; without one they show a dialog
        // whose confirm button opens LoginActivity.
        switch (view.getId()) {

            case R.id.rl_guid:
                rl_guid.setVisibility(View.GONE);
                break;
            case R.id.img_back://点返回按钮时，退出应用
                // With no markers there is nothing to keep, so leaving needs confirmation. With
                // markers, SaveMapService is started to store the offline image and data, and the
                // screen closes without asking.
                if(myMarkers.size() == 0) {
                    //不保存离线图
                    DialogShowUtils.showbtnAlertConfirm(this, getString(R.string.exit_createmap), new CusClickListener() {
                        @Override
                        public void onClick(View v) {
                            atyMapCreatePresenter.finishActivity();
                            getAlertDialog().dismiss();
                        }
                    });
                }else {
                    //保存离线图
                    Intent intent_savemap = new Intent();
                    intent_savemap.setClass(this, SaveMapService.class);
                    intent_savemap.putExtra("MAPSTATUS_ID", mapId);
                    // The centre is passed as "(longitude,latitude)" and the zoom as its string
                    // form. For example, longitude 116.4, latitude 39.9 and zoom 15.0 give
                    // "(116.4,39.9)" and "15.0". The download branch and showMyMarker use the same
                    // format.
                    intent_savemap.putExtra("CENTER", "(" + baiduMap.getMapStatus().target.longitude + "," +baiduMap.getMapStatus().target.latitude + ")");
                    intent_savemap.putExtra("LEVEL", baiduMap.getMapStatus().zoom+"");
                    startService(intent_savemap);
                    atyMapCreatePresenter.finishActivity();
                }
                break;
            case R.id.img_add:

                // Crosshair tap: the new marker goes at the current map centre, sent with the zoom
                // as a float so MarkerCreateActivity gets the same view.
                centerLatLng = atyMapCreatePresenter.getMapCenter(baiduMap);//获得地图中心点
                Intent intent_marker = new Intent();
                intent_marker.putExtra("EDIT_MAP_ID", mapId);
                intent_marker.putExtra("LEVEL", baiduMap.getMapStatus().zoom);
                intent_marker.putExtra("MARKER_LALNG_X", centerLatLng.longitude);
                intent_marker.putExtra("MARKER_LALNG_Y", centerLatLng.latitude);
                atyMapCreatePresenter.intentView(MarkerCreateActivity.class, intent_marker);

                img_add.setVisibility(View.GONE);
                btn_add.setImageResource(R.drawable.img_add);
                // Flips the flag. When the crosshair was opened by the add control the flag was
                // true, so this leaves add mode.
                isAddMarker = isAddMarker ? false : true;
                break;
            case R.id.img_location://定位自己当前位置
                setLocation();
                // setLocation and mLocClient come from the base activity; the client is started
                // after setLocation, the same order onMapLoaded uses.
                mLocClient.start();
                break;
            case R.id.img_big://地图放大
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.img_small://缩小
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.img_add_contrl://增加标注
                if (UserUtils.getLoginUser(this).getUser_id().equals("")) {//需要登录
                    DialogShowUtils.showbtnAlertConfirm(this, getString(R.string.show_login), getString(R.string.cancel), getString(R.string.login), new CusClickListener() {
                        @Override
                        public void onClick(View v) {
                            login();
                            getAlertDialog().dismiss();
                        }
                    });
                } else {
                    // Toggles add mode. Turning it on shows the crosshair, swaps to the pressed
                    // icon and plays the presenter's animation; turning it off hides the crosshair
                    // and restores the icon.
                    if (isAddMarker) {
                        img_add.setVisibility(View.GONE);
                        btn_add.setImageResource(R.drawable.img_add);
                        isAddMarker = isAddMarker ? false : true;
                    } else {
                        img_add.setVisibility(View.VISIBLE);
                        btn_add.setImageResource(R.drawable.img_add_press);
                        isAddMarker = isAddMarker ? false : true;
                        img_add.startAnimation(atyMapCreatePresenter.initAnimation());
                    }
                }
                break;
            case R.id.img_serach://查询地图
                // Passing null removes only the previous search marker. The current markers go
                // into Session so PoiSerachActivity can read them.
                removePoiMarker(null);
                Intent intent_serach = new Intent();
                Session sessionAll = Session.getSession();
                sessionAll.put("MARKERS", myMarkers);
                atyMapCreatePresenter.intentView(PoiSerachActivity.class, intent_serach);
                break;

            case R.id.img_down://下载地图
                if (UserUtils.getLoginUser(this).getUser_id().equals("")) {//需要登录
                    DialogShowUtils.showbtnAlertConfirm(this, getString(R.string.show_login), getString(R.string.cancel), getString(R.string.login), new CusClickListener() {
                        @Override
                        public void onClick(View v) {
                            login();
                            getAlertDialog().dismiss();
                        }
                    });
                }else {
                    // A download runs only when four checks pass: the user is logged in, at least
                    // one marker exists, the presenter finds no offline copy for this mapId, and
                    // the map settings have loaded. Each failed check shows its own message.
                    if(myMarkers.size() == 0) {
                        DialogShowUtils.showAlertConfirm(this, getString(R.string.noMarker_down));
                    }else {
                        if(atyMapCreatePresenter.offmapIsExit(mapId)) {
                            showToast("该地图已经下载!");
                        }else {
                            if(myMapStatus != null) {
                                atyMapCreatePresenter.saveMap(this, mapId, baiduMap.getMapStatus().zoom+"", "(" + baiduMap.getMapStatus().target.longitude + "," +baiduMap.getMapStatus().target.latitude + ")");
                            }else {
                                showToast("请重新加载地图!");
                            }
                        }
                    }
                }
                break;

            case R.id.img_list://显示markerlist
                // The marker list goes through Session rather than the intent; the map settings go
                // as an extra.
                Session session = Session.getSession();
                session.put("MARKERS", myMarkers);
                Intent intent_markers = new Intent();
                intent_markers.putExtra("MAPSTATUS", myMapStatus);
                atyMapCreatePresenter.intentView(MarkerListActivity.class, intent_markers);
                break;
            case R.id.img_about://点击跳转到地图详情
                Intent intent_about = new Intent();
                intent_about.putExtra("MAPSTATUS", myMapStatus);
                atyMapCreatePresenter.intentView(MapDetailActivity.class, intent_about);
                break;
            case R.id.img_sure:
                // Sharing needs at least one marker. The popup gets the current like and collect
                // flags, which the presenter and the MAP_ZAN and MAP_COLLECT broadcasts keep up to
                // date.
                if(myMarkers.size() == 0) {
                    DialogShowUtils.showAlertConfirm(this, getString(R.string.noMarker_share));
                }else {
                    sharePopUpWindow = new SharePopWinMapStatus(this, mController, myMapStatus, isZan, isCollect);
                    if (sharePopUpWindow.isShowing()) {
                        sharePopUpWindow.dismiss();
                    } else {
                        sharePopUpWindow.showAtLocation((View) findViewById(R.id.img_sure), Gravity.BOTTOM, 0, 0);
                    }
                }
                break;


        }
    }


    @Override
    public void showToast(String msg) {
        TostUtils.showShort(this, msg);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showDialog() {
        if (!customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    @Override
    public void showDialog(String msg) {
        customProgressDialog.setMessage(msg);
        if (!isFinishing() && !customProgressDialog.isShowing()) {
            customProgressDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (!isFinishing() && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    @Override
    public void intentView(Class<?> cls, Intent intent) {
        intent.setClass(this, cls);
        startActivityForResult(intent, 0);
    }

    @Override
    public void setMapstatus(MyMapStatus myMapStatus) {
        this.myMapStatus = myMapStatus;
        tv_head.setText(myMapStatus.getTitle());
        if (etherCreate) {//新创建的地图需要设置原始的中心点
            atyMapCreatePresenter.setMapOpitions(myMapStatus, baiduMap, true);
        } else {//编辑的地图
            atyMapCreatePresenter.setMapOpitions(myMapStatus, baiduMap, false);
        }
        mapId = myMapStatus.getId();

        //开启对应的websocket消息通道
        atyMapCreatePresenter.startWebsocketService(this, WebSocketServiceMap.class, mapId);
    }

    @Override
    public void showInfoWindow(InfoWindow infoWindow) {
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * One click listener shared by all info windows. intentMakerType, set just before each window
     * is shown, decides whether a click opens marker creation for the search POI or the detail of
     * the marker stored in the presenter.
     */
    InfoWindow.OnInfoWindowClickListener onInfoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick() {
            if (intentMakerType) {
                PoiInfo poiInfo = atyMapCreatePresenter.getPoiInfo();
                // Without a stored POI the click opens nothing.
                if (poiInfo != null) {
                    Intent intent_marker = new Intent();
                    intent_marker.putExtra("EDIT_MAP_ID", mapId);
                    intent_marker.putExtra("MARKER_LALNG_X", poiInfo.location.longitude);
                    intent_marker.putExtra("MARKER_LALNG_Y", poiInfo.location.latitude);
                    intent_marker.putExtra("POIINFO_NAME", poiInfo.name);
                    atyMapCreatePresenter.intentView(MarkerCreateActivity.class, intent_marker);
                }
            } else {
                Intent intent_marker = new Intent();
                intent_marker.putExtra("MARKER", atyMapCreatePresenter.getIntentMarker());
                intent_marker.putExtra("MAPSTATUS", myMapStatus);
                atyMapCreatePresenter.intentView(MarkerDetailActivity.class, intent_marker);
            }
        }
    };

    @Override
    public void showMrkerInfoWindow(MyMarker myMarker) {
        intentMakerType = false;
        atyMapCreatePresenter.setIntentMarker(myMarker);
        atyMapCreatePresenter.showMrkerInfoWindow(myMarker, onInfoWindowClickListener, myMapStatus);
    }

    @Override
    public void hideInfoWindow() {
        baiduMap.hideInfoWindow();
    }

    @Override
    public void showMyMarkers(ArrayList<MyMarker> myMarkers) {
        firstMyMarker.addAll(myMarkers);
        this.myMarkers.addAll(myMarkers);
        atyMapCreatePresenter.setMapMarkers(myMarkers, 0, baiduMap, myMapStatus);
    }

    @Override
    public void showMyMarker(MyMarker myMarkers) {
        // Wraps the single marker in a list so the batch drawing call can be reused.
        ArrayList<MyMarker> marker = new ArrayList<>();
        marker.add(myMarkers);
        this.myMarkers.addAll(marker);
        atyMapCreatePresenter.setMapMarkers(marker, 0, baiduMap, myMapStatus);
        // Once a marker exists the search POI has served its purpose, and onMarkerClick stops
        // matching it.
        poiInfo = null;

        //如果第一次创建marker，则开启保存离线地图图片和属性信息保存
        if(this.myMarkers.size() == 1) {
            Intent intent_savemap = new Intent();
            intent_savemap.setClass(this, SaveMapService.class);
            intent_savemap.putExtra("MAPSTATUS_ID", mapId);
            intent_savemap.putExtra("CENTER", "(" + baiduMap.getMapStatus().target.longitude + "," +baiduMap.getMapStatus().target.latitude + ")");
            intent_savemap.putExtra("LEVEL", baiduMap.getMapStatus().zoom+"");
            startService(intent_savemap);
        }
    }

    @Override
    public void removePoiMarker(Marker marker) {
        if (marker == null) {
            if (markerAdd != null) {
                markerAdd.remove();
            }
        } else {
            marker.remove();
        }
    }

    @Override
    public void hideCreateView() {
        img_add.setVisibility(View.GONE);
        btn_add.setImageResource(R.drawable.img_add);
        isAddMarker = false;
    }

    @Override
    public void updateMarker(String id, double lat, double lng) {
        if (markerMap.containsKey(id)) {
            Marker marker = (Marker) markerMap.get(id);
            marker.setPosition(new LatLng(lat, lng));
            markerMap.put(id, marker);
        }
    }

    @Override
    public void updateMyMarkers(MyMarker marker) {
        for (int i = 0; i < myMarkers.size(); i++) {
            if (marker.getId().equals(myMarkers.get(i).getId())) {
                myMarkers.remove(i);
                myMarkers.add(marker);
                break;
            }
        }
    }

    @Override
    public void removeMarker(String id) {
        if (markerMap.containsKey(id)) {
            Marker marker = (Marker) markerMap.get(id);
            marker.remove();
            markerMap.remove(id);
        }
    }

    @Override
    public void removeMyMarkers(MyMarker marker) {
        for (int i = 0; i < myMarkers.size(); i++) {
            if (marker.getId().equals(myMarkers.get(i).getId())) {
                myMarkers.remove(i);
                break;
            }
        }
    }

    @Override
    public void broadCastReceiver() {
        // Applies marker changes sent as broadcasts. Paint adds the new marker, clears the search
        // marker, leaves add mode and opens the marker's window. Update replaces the marker in the
        // list, moves it and reopens its window. Destroy drops it from both the list and the map.
        // Like and collect only set the flags used by the share popup.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("COOR_MARKER_PAINT")) {
                    if (intent.hasExtra("MARKER")) {
                        MyMarker marker = (MyMarker) intent.getExtras().get("MARKER");
                        showMyMarker(marker);
                        removePoiMarker(null);
                        hideInfoWindow();
                        hideCreateView();
                        showMrkerInfoWindow(marker);
                    }
                } else if (intent.getAction().equals("COOR_MARKER_UPDATE")) {
                    if (intent.hasExtra("MARKER")) {
                        MyMarker marker = (MyMarker) intent.getExtras().get("MARKER");
                        updateMyMarkers(marker);
                        hideInfoWindow();
                        // Y holds latitude and X holds longitude, matching the
                        // "(longitude,latitude)" order used elsewhere and the match in
                        // onMarkerClick.
                        updateMarker(marker.getId(), Double.parseDouble(marker.getY()), Double.parseDouble(marker.getX()));
                        showMrkerInfoWindow(marker);
                    }
                } else if (intent.getAction().equals("COOR_MARKER_DESTROY")) {
                    if (intent.hasExtra("MARKER")) {
                        MyMarker marker = (MyMarker) intent.getExtras().get("MARKER");
                        removeMyMarkers(marker);
                        hideInfoWindow();
                        removeMarker(marker.getId());
                    }
                } else if(intent.getAction().equals("MAP_ZAN")) {//监听赞
                    setZan(true);
                }else if(intent.getAction().equals("MAP_COLLECT")) {//监听收藏
                    setCollect(true);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("COOR_MARKER_PAINT");
        intentFilter.addAction("COOR_MARKER_UPDATE");
        intentFilter.addAction("COOR_MARKER_DESTROY");
        intentFilter.addAction("MAP_ZAN");
        intentFilter.addAction("MAP_COLLECT");
        this.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void unregisterReceiver() {
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void setHasMarker(String id, Marker baiduMark) {
        markerMap.put(id, baiduMark);
    }

    @Override
    public void setCenter(BaiduMap baiduMap, MyMarker myMarker) {
        double x = Double.parseDouble(myMarker.getX());
        double y = Double.parseDouble(myMarker.getY());
        MapUtils.setMapCenter(baiduMap, y, x);
        intentMakerType = false;
        atyMapCreatePresenter.setIntentMarker(myMarker);
        atyMapCreatePresenter.showMrkerInfoWindow(myMarker, onInfoWindowClickListener, myMapStatus);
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
    public void setDownloadStatus(boolean downLoading) {
        this.downLoading = downLoading;
    }

    @Override
    public MyMapStatus getMyMapStatus() {
        return myMapStatus;
    }

    @Override
    public void statrDownLoadMap(int cityId) {
        Intent intent = new Intent();
        intent.setClass(this, OffMapService.class);
        intent.putExtra("DOWNLOAD_CITYID", cityId);
        intent.putExtra("MAP_TITLE", myMapStatus.getTitle());
        startService(intent);
    }

    @Override
    public void setMapstatusString(String mapstatusString) {
        this.mapstatusString = mapstatusString;
    }

    @Override
    public void setMarkersString(String markerString) {
        this.markersString = markerString;
    }

    @Override
    public void saveMapstatusMarkers() {
        atyMapCreatePresenter.saveMapInfoToSq(mapId, mapstatusString, markersString);
    }

    @Override
    public void convertLoc() {
        atyMapCreatePresenter.convertLoc();
    }

    @Override
    public ArrayList<MyMarker> getMarkers() {
        return myMarkers;
    }

    @Override
    public void setMapStatus(MapStatusUpdate mapStatus) {
        baiduMap.setMapStatus(mapStatus);
    }

    @Override
    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == result_marker) {
            if (data != null) {
                if (data.hasExtra("MARKER")) {
                    MyMarker myMarker = (MyMarker) data.getExtras().get("MARKER");
                    atyMapCreatePresenter.setCenter(baiduMap, myMarker);
                }
            }
        } else if (resultCode == result_set) {
            if (data != null) {
                if (data.hasExtra("MAPSTATUS")) {
                    myMapStatus = (MyMapStatus) data.getExtras().get("MAPSTATUS");
                    tv_head.setText(myMapStatus.getTitle());
                }
            }
        } else if (resultCode == result_serachpoi) {
            // For the search result code, a chosen marker is centred. Otherwise the picked
            // suggestion is read from Session, which is then cleared. Its city, district and key
            // are joined into one address to geocode, so "A", "B" and "C" give "ABC". Results
            // arrive in onGetGeoCodeResult.
            if (data.hasExtra("MARKER")) {
                MyMarker myMarker = (MyMarker) data.getExtras().get("MARKER");
                atyMapCreatePresenter.setCenter(baiduMap, myMarker);
            } else {
                Session session = Session.getSession();
                suggestionInfo = (SuggestionResult.SuggestionInfo) session.get("SUGGESTIONINFO");
                session.cleanUpSession();
                geoCoder.geocode(new GeoCodeOption().city("北京").address(suggestionInfo.city + suggestionInfo.district + suggestionInfo.key));
                geoCoder.setOnGetGeoCodeResultListener(this);
            }
        }

        // Apart from the result codes, the social library gets the result whenever it has an SSO
        // handler for this request code.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        // Frees the geocoder, unregisters the broadcast receiver through the presenter, and stops
        // the websocket service for the same mapId that setMapstatus started it with.
        super.onDestroy();
        geoCoder.destroy();
        atyMapCreatePresenter.unregisterReceiver();
        atyMapCreatePresenter.stopWebsocketService(this, WebSocketServiceMap.class, mapId);
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            try {
                poiInfo = new PoiInfo();
                poiInfo.location = geoCodeResult.getLocation();
                poiInfo.name = suggestionInfo.key;
                markerAdd = atyMapCreatePresenter.setMapCreateMarkers(poiInfo.location.latitude, poiInfo.location.longitude, baiduMap);
                intentMakerType = true;
                atyMapCreatePresenter.setIntentPoiInfo(poiInfo);
                atyMapCreatePresenter.showAddInfoWindow(poiInfo.location.latitude, poiInfo.location.longitude, poiInfo.name, onInfoWindowClickListener);
                MapUtils.setMapCenter(baiduMap, geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);
            } catch (NullPointerException e) {
                LogUtils.e("result.getLocation() is null");
            }
        } else {
            showToast(getResources().getString(R.string.no_address));
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        for (int i = 0; i < myMarkers.size(); i++) {
            MyMarker mymarker = myMarkers.get(i);
            if ((marker.getPosition().longitude + "").equals(mymarker.getX()) && (marker.getPosition().latitude + "").equals(mymarker.getY())) {
                intentMakerType = false;
                atyMapCreatePresenter.setIntentMarker(mymarker);
                atyMapCreatePresenter.showMrkerInfoWindow(mymarker, onInfoWindowClickListener, myMapStatus);
                break;
            }
        }
        if (poiInfo != null && marker.getPosition().longitude == poiInfo.location.longitude && marker.getPosition().latitude == poiInfo.location.latitude) {
            intentMakerType = true;
            atyMapCreatePresenter.setIntentPoiInfo(poiInfo);
            atyMapCreatePresenter.showInfoWindow(marker.getPosition().latitude, marker.getPosition().longitude, poiInfo.name, onInfoWindowClickListener);
        }
        return false;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (UserUtils.getLoginUser(this).getUser_id().equals("")) {//需要登录
            DialogShowUtils.showbtnAlertConfirm(this, getString(R.string.show_login), getString(R.string.cancel), getString(R.string.login), new CusClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                    getAlertDialog().dismiss();
                }
            });
        } else {
            Intent intent_marker = new Intent();
            intent_marker.putExtra("EDIT_MAP_ID", mapId);
            intent_marker.putExtra("LEVEL", baiduMap.getMapStatus().zoom);
            intent_marker.putExtra("MARKER_LALNG_X", latLng.longitude);
            intent_marker.putExtra("MARKER_LALNG_Y", latLng.latitude);
            atyMapCreatePresenter.intentView(MarkerCreateActivity.class, intent_marker);

        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (isAddMarker) {
            img_add.startAnimation(atyMapCreatePresenter.initAnimation());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same logic as the back button, saving or asking for confirmation,
        // instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            img_back.performClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMapLoaded() {
        if (etherCreate) {//第一次创建地图
            setLocation();
            mLocClient.start();
        }
    }

    /**
     * Opens LoginActivity without waiting for a result.
     */
    public void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
