/*
 * Shows a saved marker's title, pictures, key/value attributes, author and time, decides whether
 * editing is offered, and starts route planning to the marker. initView wires the views and the
 * route popup. initViewData reads the MARKER, LEVEL and MAPSTATUS extras, sets the edit button and
 * publicDelete, and calls initMarkerViewData, which fills the views and runs again when the edit
 * screen returns an updated marker. Route planning either starts at once from a choice remembered
 * in SpUtils or shows RoutePopupWindow, whose item clicks store the choice and call setLocation.
 * The marker field and the pictures list are shared by the grid click, the edit launch and the
 * result handling.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.cyriro.R;
import com.cyriro.adapter.GridShowAdapter;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;
import com.cyriro.cusui.NoScrollGridView;
import com.cyriro.cusui.RoutePopupWindow;
import com.cyriro.util_service.MyLocationListennerRoute;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class MarkerDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView img_back, img_edit, img_sure;
	private TextView tv_head, tv_markername, tv_tu;
	private GridShowAdapter gridShowAdapter;
	private NoScrollGridView grid_marker_detail;
	/**
	 * Marker being shown; it is replaced when the edit screen returns a result.
	 */
	private MyMarker marker;

	private LinearLayout liner_xianlu, lin_content;
	private MyMapStatus myMapStatus;
	private TextView tv_author, tv_time;

	/* 局部变量 */
	private float level = 12.0f;
	/**
	 * Launching intent, kept so img_sure can send the marker back on it as the result.
	 */
	private Intent intent;
	/**
	 * Picture URLs in the same order as the grid, so a grid position indexes this list directly.
	 */
	private ArrayList<String> pictures = new ArrayList<>();

	/* 路线规划 */
	RoutePopupWindow routePopupWindow;
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	public MyLocationListennerRoute myListener;
	// 标记是否能删除
	private boolean publicDelete = false;
	/**
	 * Mirrors the popup's checkbox; when true, the chosen route app is also stored under
	 * SAVEWHICHMAP.
	 */
	boolean saevmapChoice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marker_detail);
		initView();
		initViewData();
	}

	private void initView() {

		img_back = (ImageView) findViewById(R.id.img_back);
		tv_head = (TextView) findViewById(R.id.tv_head);
		img_sure = (ImageView) findViewById(R.id.img_sure);
		img_edit = (ImageView) findViewById(R.id.img_edit);
		tv_markername = (TextView) findViewById(R.id.tv_markername);
		grid_marker_detail = (NoScrollGridView) findViewById(R.id.grid_marker_detail);
		tv_tu = (TextView) findViewById(R.id.tv_tu);
		lin_content = (LinearLayout) findViewById(R.id.lin_content);
		liner_xianlu = (LinearLayout) findViewById(R.id.liner_xianlu);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_time = (TextView) findViewById(R.id.tv_time);

		/* 标题编辑 */
		tv_head.setText(getString(R.string.detail));
		gridShowAdapter = new GridShowAdapter(this);

		/* 监听 */
		img_back.setOnClickListener(this);
		img_sure.setOnClickListener(this);
		img_edit.setOnClickListener(this);
		liner_xianlu.setOnClickListener(this);
		grid_marker_detail.setOnItemClickListener(this);

		// The popup receives both listeners below, one for the app choice and one for the remember
		// checkbox.
		routePopupWindow = new RoutePopupWindow(this, itemsOnClick, checkedChangeListener);
	}

	private void initViewData() {
		intent = getIntent();
		if (this.intent.hasExtra("MARKER")) {
			this.marker = ((MyMarker) this.intent.getExtras().get("MARKER"));
			initMarkerViewData(this.marker);
		}
		if (this.intent.hasExtra("LEVEL")) {
			this.level = this.intent.getFloatExtra("LEVEL", 12.0f);
		}
		if (this.intent.hasExtra("MAPSTATUS")) {
			this.myMapStatus = ((MyMapStatus) this.intent.getExtras().get("MAPSTATUS"));
			// Author and time are hidden unless the map's edit permission is "public" or "group".
			if ((this.myMapStatus.getPermission() == null)
					|| (!this.myMapStatus.getEdit_permission().equals("public")
							&& !this.myMapStatus.getEdit_permission().equals("group"))) {
				this.tv_author.setVisibility(View.GONE);
				this.tv_time.setVisibility(View.GONE);
			}
		}
		long user_id = 0;
		if ((this.marker != null) && (this.marker.getCreator_id() != null)
				&& (StringUtils.isNumber(this.marker.getCreator_id()))) {
			// The creator id is used only when it is numeric; it is scaled and offset, and the
			// result is compared as a string to the logged-in user's id below.
			user_id = Long.parseLong(this.marker.getCreator_id());
			user_id = user_id * 12345 + 54321;
		}
		// Branches are checked in order: the map's owner, then the creator match, then a group map
		// each show the edit button with publicDelete true. A public map shows it with
		// publicDelete false, and anything else hides it.
		if ((this.myMapStatus != null) && (this.myMapStatus.getUser_id() != null)
				&& (this.myMapStatus.getUser_id().equals(UserUtils.getLoginUser(this).getUser_id()))) {
			this.img_edit.setVisibility(View.VISIBLE);
			this.publicDelete = true;
		} else if (("" + user_id).equals(UserUtils.getLoginUser(this).getUser_id())) {
			this.img_edit.setVisibility(View.VISIBLE);
			this.publicDelete = true;
		} else if ((this.myMapStatus != null) && (this.myMapStatus.getPermission() != null)
				&& (this.myMapStatus.getEdit_permission().equals("group"))) {
			this.img_edit.setVisibility(View.VISIBLE);
			this.publicDelete = true;
		} else if ((this.myMapStatus != null) && (this.myMapStatus.getPermission() != null)
				&& (this.myMapStatus.getEdit_permission().equals("public"))) {
			this.img_edit.setVisibility(View.VISIBLE);
			this.publicDelete = false;
		} else {
			this.img_edit.setVisibility(View.GONE);
		}
		// The MAP_EDIT extra hides the edit button whatever the branches above decided.
		if (this.intent.hasExtra("MAP_EDIT"))
			this.img_edit.setVisibility(View.GONE);
	}

	private void initMarkerViewData(MyMarker marker) {
		if (marker != null) {
			if (marker.getTitle() != null) {
				tv_markername.setText(marker.getTitle());
			}
			// The grid and its label are shown only when the marker has pictures.
			if (marker.getImg().size() != 0) {
				tv_tu.setVisibility(View.VISIBLE);
				grid_marker_detail.setVisibility(View.VISIBLE);
				gridShowAdapter.update(marker.getImg());
				grid_marker_detail.setAdapter(gridShowAdapter);
				// Cleared first because this method runs again after editing, and the old URLs
				// would otherwise stay in front of the new ones.
				pictures.clear();
				for (int i = 0; i < marker.getImg().size(); i++) {
					marker.getImg().get(i).getUrl();
					pictures.add(marker.getImg().get(i).getUrl());
				}
			} else {
				tv_tu.setVisibility(View.GONE);
				grid_marker_detail.setVisibility(View.GONE);
			}

			if (marker.getAttributes().size() != 0) {
				int j = 0;
				// Old rows are removed so that a reload after editing does not duplicate the
				// attribute list.
				lin_content.removeAllViews();
				while (j < marker.getAttributes().size()) {
					// One row per attribute; a null key or value leaves that text view as
					// inflated.
					View view = LayoutInflater.from(this).inflate(R.layout.marker_descript_show, null);
					TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
					TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
					if (marker.getAttributes().get(j).getKey() != null) {
						tv_title.setText(marker.getAttributes().get(j).getKey());
					}
					if (marker.getAttributes().get(j).getValue() != null) {
						tv_content.setText(marker.getAttributes().get(j).getValue());
					}
					lin_content.addView(view);
					j++;
				}
			}
			if ((marker.getCreator() != null) && (!marker.getCreator().equals(""))) {
				this.tv_author.setText("作者:" + marker.getCreator());
			}
			if ((marker.getCreated_at() != null) && (!marker.getCreated_at().equals(""))) {
				this.tv_time.setText(marker.getCreated_at());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_back:
			finish();
			break;

		case R.id.liner_xianlu:
			// With a remembered app whose check passes, routing starts at once; otherwise the
			// popup asks which app to use.
			if ((!SpUtils.get(MarkerDetailActivity.this, "SAVEWHICHMAP", "").equals(""))
					&& (isInstallByread((String) SpUtils.get(MarkerDetailActivity.this, "SAVEWHICHMAP", ""))))
				setLocation(marker);
			else {
				routePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.img_sure:
			// Returns the current marker, including any edits made here, with result code 100.
			intent.putExtra("MARKER", marker);
			setResult(100, intent);
			finish();
			break;
		case R.id.img_edit:
			Intent intent_update = new Intent();
			intent_update.setClass(MarkerDetailActivity.this, MarkerEditActivity.class);
			intent_update.putExtra("MARKER", marker);
			intent_update.putExtra("LEVEL", level);
			intent_update.putExtra("PUBLIC_MAP_EDITMARKER", publicDelete);
			// Request code 2; onActivityResult reloads the marker when the edit screen answers
			// with result code 2.
			startActivityForResult(intent_update, 2);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(MarkerDetailActivity.this, PicStringGularyActivity.class);
		intent.putExtra("PICTURES_STRING", pictures);
		// The tapped position tells the gallery which picture to open first.
		intent.putExtra("CHECK_COUNT", position);
		startActivity(intent);
	}

	private android.view.View.OnClickListener itemsOnClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup closes before the choice is handled.
			routePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.liner_gaode:
				// BTN_CHOICEMAP is written on every choice; SAVEWHICHMAP only when the checkbox is
				// ticked, which is what lets later taps skip the popup.
				SpUtils.put(MarkerDetailActivity.this, "BTN_CHOICEMAP", "com.autonavi.minimap");
				if (saevmapChoice) {
					SpUtils.put(MarkerDetailActivity.this, "SAVEWHICHMAP", "com.autonavi.minimap");
				}
				setLocation(marker);
				break;
			case R.id.liner_baidumap:
				SpUtils.put(MarkerDetailActivity.this, "BTN_CHOICEMAP", "com.baidu.BaiduMap");
				if (saevmapChoice) {
					SpUtils.put(MarkerDetailActivity.this, "SAVEWHICHMAP", "com.baidu.BaiduMap");
				}
				setLocation(marker);
				break;
			case R.id.liner_liulanqi:
				SpUtils.put(MarkerDetailActivity.this, "BTN_CHOICEMAP", "LIULANQI");
				if (saevmapChoice) {
					SpUtils.put(MarkerDetailActivity.this, "SAVEWHICHMAP", "LIULANQI");
				}
				setLocation(marker);
				break;
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				saevmapChoice = true;
			} else {
				saevmapChoice = false;
			}
		}
	};

	/*
	 * 方法:判断是否安装了指定包名的应用
	 * 
	 * @param packageName
	 * 
	 * @return
	 */
	protected boolean isInstallByread(String packageName) {
		// Checks for the package's data directory under /data/data.
		return new File("/data/data/" + packageName).exists();
	}

	/* 开始定位，用于路线规划 */
	public void setLocation(MyMarker marker) {
		// 先停止上一次路线规划的定位
		if (mLocClient != null)
			mLocClient.stop();
		// Any earlier client is stopped first so that only one location request runs at a time.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// The listener is built with the target marker and receives the location fixes.
		myListener = new MyLocationListennerRoute(this, true, marker);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Requests Baidu's bd09ll coordinates, GPS on, with a fix every 1000 ms until the client
		// is stopped.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client only if it was started.
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 is handled; any other result leaves the shown marker unchanged.
		switch (resultCode) {
		case 2:
			this.marker = ((MyMarker) data.getExtras().get("MARKER"));
			initMarkerViewData(this.marker);
			break;
		}
	}
}
