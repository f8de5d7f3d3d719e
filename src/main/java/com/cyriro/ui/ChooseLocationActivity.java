/*
 * Lets the user pick a place name: the list starts with a single "no location" entry, the device
 * is located, and the names of points of interest around the first usable fix are added below it.
 * onCreate reads the current address, builds the list and adapter, then starts the location
 * client. MyLocationListener hands the first good fix to the geocoder, and its reverse-geocode
 * callback fills the shared infos list. Tapping a row returns that row's text under CHOOSE_ADDRESS
 * with result code 300.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyriro.R;
import com.cyriro.adapter.AtyChooseLocAdapter;
import com.cyriro.util_tool.TostUtils;

import java.util.ArrayList;

public class ChooseLocationActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private MyLocationListener myListener;
	private ListView lv_location;
	private LocationClient mLocClient;
	private AtyChooseLocAdapter atyChooseLocAdapter;
	private GeoCoder mSearch;// 逆地址获取
	private ImageView img_back;
	private String address = "";
	/**
	 * Set to false after the first reverse geocode, so the repeating location updates start only
	 * one POI search.
	 */
	private boolean isFirstRequestPOI=true;
	/**
	 * Rows shown by the adapter and read by onItemClick by position, so both must see the same
	 * list. Index 0 is the no-location text added in initView.
	 */
	private ArrayList<String> infos=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_choose_location);
		// initData runs first because the adapter built in initView takes the address it reads.
		// initView must create the geocoder before any location fix can arrive and call it.
		initData();
		initView();
		initLocation();
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		img_back =(ImageView) findViewById(R.id.img_back);
		lv_location = (ListView) findViewById(R.id.lv_location);
		infos.add(getResources().getString(R.string.no_locate));
		atyChooseLocAdapter = new AtyChooseLocAdapter(this,infos,address);
		lv_location.setAdapter(atyChooseLocAdapter);
		lv_location.setOnItemClickListener(this);
		img_back.setOnClickListener(this);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("CURRENT_ADDRESS")) {
			address = intent.getStringExtra("CURRENT_ADDRESS");
		}
	}

	// 初始化定位
	private void initLocation() {
		myListener = new MyLocationListener();
		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// Updates repeat every 5000 ms; isFirstRequestPOI makes only the first good one start a
		// search.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(myListener);
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
			mLocClient.requestLocation();
		} else {
			showToast();
		}
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			if(result.getPoiList() != null){
				// Each POI name is added after the existing rows, so three POIs become rows 1 to 3
				// under the no-location row. An empty POI list leaves that row alone.
				for(PoiInfo poiInfo : result.getPoiList()){
					infos.add(poiInfo.name);
					atyChooseLocAdapter.setInfos(infos);
					atyChooseLocAdapter.notifyDataSetChanged();
				}
			}
		} else {
			showToast();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The launching intent is reused as the result, so any extras it came with, such as
		// CURRENT_ADDRESS, go back too. Position 0 returns the no-location string itself.
		Intent intent = getIntent();
		intent.putExtra("CHOOSE_ADDRESS", infos.get(position));
		setResult(300, intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
	public void showToast() {
		TostUtils.showShort(this, getString(R.string.error_locate));
	}

	@Override
	protected void onDestroy() {
		// 停止定位，释放逆地址检索
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
	}

	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null) {
				showToast();
			} else if (location.getLocType() == 62
					|| location.getLocType() == 63) {
				// 62/63: location failed
				showToast();
			} else {
				if (isFirstRequestPOI) {
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(),
							location.getLongitude())));
					isFirstRequestPOI = false;
				}
			}
		}
	}
}
