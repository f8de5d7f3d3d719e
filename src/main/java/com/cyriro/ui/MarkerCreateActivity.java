/*
 * Lets the user place a new marker at the map's centre, give it a title, description and pictures,
 * and submit it through AtyMarkerCreatePresenter, which reports back through the AtyMarkCreateView
 * methods (toast, progress dialog, finish). onCreate initialises the map SDK before inflating the
 * layout and builds the presenter. initView then wires the widgets and the picture grid, and
 * initData positions the map from the launching intent's coordinates and zoom level. The picture
 * list array_pic_path is shared by the grid adapter, the grid click handler, the pick result and
 * the submit step, with the "add" placeholder kept as its last entry.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cyriro.R;
import com.cyriro.adapter.GridAddAdapter;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.cusui.NoScrollGridView;
import com.cyriro.listener.CusClickListener;
import com.cyriro.ui_presenter.AtyMarkerCreatePresenter;
import com.cyriro.ui_view.AtyMarkCreateView;
import com.cyriro.util_service.MapUtils;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.TostUtils;

import java.util.ArrayList;

public class MarkerCreateActivity extends BaseActivity implements AtyMarkCreateView,View.OnClickListener, AdapterView.OnItemClickListener,TextWatcher,BaiduMap.OnMapStatusChangeListener {

	private ImageView im_marker,btn_big,btn_small,img_location,img_back;
	private TextView tv_head;
	private Button btn_sure;
	private EditText et_title, et_descript;
	private MapView mapView_edit;
	private BaiduMap baiduMap;
	/**
	 * Picture paths shown in the grid, followed by the "add" placeholder entry, so a size of 1
	 * means no picture has been chosen yet.
	 */
	private ArrayList<String> array_pic_path = null;
	private GridAddAdapter gridAdapter;
	private NoScrollGridView my_grid_marker;
	/*局部变量*/
	private String icon_url = "";
	/**
	 * Zoom level used when initData positions the map; it stays 12 unless the intent carries
	 * LEVEL.
	 */
	private float level = 12.0f;
	/**
	 * Coordinates from the launching intent, used only to position the map at start; the submitted
	 * position is read from the map centre instead.
	 */
	private double x, y;
	private String xy,mapId,title,attributes;
	private CustomProgressDialog customProgressDialog;
	private AtyMarkerCreatePresenter atyMarkerCreatePresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*SDK初始化*/
		SDKInitializer.initialize(getApplicationContext());
		// The SDK is initialised before this call because the inflated layout contains the
		// MapView.
		setContentView(R.layout.activity_marker_create);
		atyMarkerCreatePresenter = new AtyMarkerCreatePresenter(this);
		initView();
		initData();
	}
	/**********************************************************
	 * 描	述：基础控件变量初始化
	 **********************************************************/
	private void initView(){
		 im_marker = (ImageView) findViewById(R.id.im_marker);
		 btn_big = (ImageView) findViewById(R.id.img_big);
		 btn_small = (ImageView) findViewById(R.id.img_small);
		 img_location = (ImageView) findViewById(R.id.img_location);
		 img_back = (ImageView) findViewById(R.id.img_back);
		 tv_head = (TextView) findViewById(R.id.tv_head);
		 btn_sure = (Button) findViewById(R.id.btn_sure);
		 et_title = (EditText) findViewById(R.id.et_title);
		 my_grid_marker = (NoScrollGridView) findViewById(R.id.my_grid_marker);
		 et_descript = (EditText) findViewById(R.id.et_descript);
		 mapView_edit = (MapView) findViewById(R.id.mapView_edit);
		 // This map instance is used by the zoom buttons, the centre lookup on submit, the
		 // location button and the status listener.
		 baiduMap = mapView_edit.getMap();

		/*TextView标题设置*/
		tv_head.setText(getResources().getString(R.string.marker_add));
		/*去除缩放控件*/
		mapView_edit.showZoomControls(false);

		/*Listener*/
		btn_big.setOnClickListener(this);
		btn_small.setOnClickListener(this);
		img_location.setOnClickListener(this);
		img_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		// Map status events drive the pin animation in onMapStatusChangeFinish.
		baiduMap.setOnMapStatusChangeListener(this);


		/*提交dialog*/
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.setMessage(getResources().getString(R.string.submit));
		// Not cancelable, so the user cannot close it while a submit runs; only dismissDialog
		// closes it.
		customProgressDialog.setCancelable(false);

		/*照片编辑*/
		array_pic_path = new ArrayList<>();
		gridAdapter = new GridAddAdapter(this);
		// The list is seeded with the placeholder so the grid starts with a single "add" cell.
		array_pic_path = atyMarkerCreatePresenter.addLast(array_pic_path, "add");
		gridAdapter.update(array_pic_path);
		my_grid_marker.setAdapter(gridAdapter);
		my_grid_marker.setOnItemClickListener(this);

		/*EditView监听*/
		et_title.addTextChangedListener(this);

	}
	/**********************************************************
	 * 描	述：传入变量初始化
	 **********************************************************/
	private void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("EDIT_MAP_ID")) {
			mapId = intent.getStringExtra("EDIT_MAP_ID");
		}
		if (intent.hasExtra("MARKER_LALNG_X") && intent.hasExtra("MARKER_LALNG_X")) {
            // xy is built as X then Y here, while setMapOpitions below receives y before x.
            xy = intent.getDoubleExtra("MARKER_LALNG_X", 0)+","+intent.getDoubleExtra("MARKER_LALNG_Y", 0);
			x = intent.getDoubleExtra("MARKER_LALNG_X", 0);
			y = intent.getDoubleExtra("MARKER_LALNG_Y", 0);
		}
		/*设置Marker名字*/
		if (intent.hasExtra("POIINFO_NAME")) {
			et_title.setText(intent.getStringExtra("POIINFO_NAME"));
			// Moves the cursor to the end of the prefilled name.
			et_title.setSelection(et_title.getText().toString().length());
		}
		// 初始化地图当前显示区域
		if (intent.hasExtra("LEVEL")) {
			level = intent.getFloatExtra("LEVEL", 12f);
		}
		// Runs even without coordinate extras, in which case x and y are still 0.0.
		MapUtils.setMapOpitions(y,x,level, baiduMap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_back:
				// Leaving asks for confirmation first; the confirm button finishes the activity
				// and closes the alert.
				DialogShowUtils.showbtnAlertConfirm(this, getString(R.string.exit_createmarker), new CusClickListener() {
					@Override
					public void onClick(View v) {
						MarkerCreateActivity.this.finish();
						getAlertDialog().dismiss();
					}
				});
				break;
			case R.id.img_location:
				atyMarkerCreatePresenter.setLocation(mapView_edit, baiduMap);
				break;
			case R.id.img_big:
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				break;
			case R.id.img_small:
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				break;
			case R.id.btn_sure:
				// An empty title shows a toast and submits nothing; the description may be empty.
				if (!TextUtils.isEmpty(et_title.getText())) {
					title = et_title.getText().toString();/*TITLE*/
					attributes = et_descript.getText().toString();/*DESCRIPT*/
					LatLng latLng = atyMarkerCreatePresenter.getMapCenter(baiduMap);/*获取中心*/
					// The map centre is written longitude first, e.g. a centre at latitude 39.9
					// and longitude 116.4 gives "116.4,39.9".
					xy = latLng.longitude + "," + latLng.latitude;
					// If only the placeholder is in the list, the marker is created directly.
					// Otherwise a copy without the placeholder is uploaded, starting at index 0, so
					// the shown list keeps its "add" cell if the upload fails.
					if (array_pic_path.size() == 1) {
						atyMarkerCreatePresenter.mapCreateMarker(this, mapId, xy, title, attributes, icon_url);
					}else {
						ArrayList<String> paths = atyMarkerCreatePresenter.removeLast(new ArrayList<>(array_pic_path));
						atyMarkerCreatePresenter.postMarkerImage(this, paths, 0, mapId, xy, title, attributes, icon_url);
					}
				}else {
					showToast(getString(R.string.no_title));
				}
				break;
		}
	}
	@Override
	public void finishActivity() {
		finish();
	}

	@Override
	public void showToast(String msg) {
		TostUtils.showShort(this,msg);
	}

	@Override
	public void showDialog() {
		if (!customProgressDialog.isShowing()) {
			customProgressDialog.show();
		}
	}
	@Override
	public void dismissDialog() {
		if (customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the last cell, the placeholder, opens the picker; with ["a","b","add"] a tap at
		// position 2 opens it and taps at 0 or 1 do nothing.
		if (position == array_pic_path.size() - 1) {
			Intent intent = new Intent("com.cyriro.ui.ACTION_MULTIPLE_PICK");
			intent.putExtra("INTENT_FORRESULT", "INTENT_FORRESULT");
			startActivityForResult(intent, 100);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check is on the result code, so the picker must return 100; the request code is not
		// looked at.
		if (resultCode == 100 && data != null) {
			String[] sdpicture = data.getStringArrayExtra("PICTURE_PATHS");
			// The placeholder is taken off before the picked paths are appended and put back after
			// them, so it stays the final cell that onItemClick checks for.
			array_pic_path = atyMarkerCreatePresenter.removeLast(array_pic_path);
			for (int i = 0; i < sdpicture.length; i++) {
				array_pic_path.add(sdpicture[i]);
			}
			array_pic_path = atyMarkerCreatePresenter.addLast(array_pic_path, "add");
			gridAdapter.update(array_pic_path);
			gridAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The title is not cut off; the toast repeats on every change while the text is 15
		// characters or longer.
		if (s.length() >= 15) {
			showToast(getString(R.string.title_lenth));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Animates the centre pin once a pan or zoom ends, since the pin marks the position that
		// submit reads.
		im_marker.startAnimation(atyMarkerCreatePresenter.initAnimation());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView_edit.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView_edit.onPause();
	}

	@Override
	protected void onDestroy() {
		// 停止定位，释放地图
		atyMarkerCreatePresenter.stopLocation();
		mapView_edit.onDestroy();
		super.onDestroy();
	}
}
