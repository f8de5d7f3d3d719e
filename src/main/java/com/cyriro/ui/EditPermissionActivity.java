/*
 * Edits who may view and who may edit a map, working on the MyMapStatus passed in under MAPSTATUS
 * and returning it under the same key with result code 300 when confirmed. Radio changes write
 * straight into that object through onCheckedChanged. Choosing the password option opens
 * EditSetPwdActivity, whose result stores the password itself as the view permission. The SHARE
 * extra marks a map synced to the community, which is held to the all-users view option.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.util_tool.TostUtils;

public class EditPermissionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * View values are pub, pri and pas, or else a password string. Edit values are public, owner
	 * and group.
	 */
	public static final String PUBLIC = "pub";
	public static final String PRIVATE = "pri";
	public static final String ALLEDIT = "public";
	public static final String MYSELFEDIT = "owner";
	public static final String GROUPEDIT = "group";
	public static final String PASSWORD = "pas";
	TextView tv_title;
	TextView tv_info;
	Button btn_sure;
	ImageView iv_back;
	RadioGroup rg_edit_permission;
	RadioGroup rg_scan_permission;
	RadioButton rb_only_myself_edit;
	RadioButton rb_all_edit;
	RadioButton rb_allusers_see;
	RadioButton rb_editor_see;
	RadioButton rb_passwd_see;
	MyMapStatus myMapStatus;
	String permission;
	String edit_permission;
	String password;
	ImageView iv_allusers_see;
	ImageView iv_editor_see;
	ImageView iv_passwd_see;
	boolean share=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_permission);
		initView();
	}
	protected void initView() {
		init();
		Intent intent = getIntent();
		if (intent.hasExtra("MAPSTATUS")) {
			myMapStatus = (MyMapStatus) intent.getExtras().get("MAPSTATUS");
			share = intent.getBooleanExtra("SHARE", false);
		}
		permission = myMapStatus.getPermission();
		edit_permission = myMapStatus.getEdit_permission();
		// A group-edited map cannot change its edit option here: the edit radios are hidden and an
		// explanation is shown instead.
		if (edit_permission!=null&&edit_permission.equals(EditPermissionActivity.GROUPEDIT)) {
			rg_edit_permission.setVisibility(View.GONE);
			tv_info.setVisibility(View.VISIBLE);
			tv_info.setText(getResources().getString(R.string.group_edit_info));
		}
		// The listeners are attached in init, so the setChecked calls in setRadioButtonChecked can
		// reach onCheckedChanged and write values back into myMapStatus.
		setRadioButtonChecked();
	}
	protected void init() {
		rg_edit_permission = (RadioGroup) findViewById(R.id.rg_edit_permission);
		rg_scan_permission = (RadioGroup) findViewById(R.id.rg_scan_permission);
		tv_info = (TextView) findViewById(R.id.tv_info);
		btn_sure=(Button) findViewById(R.id.btn_sure);
		rb_allusers_see=(RadioButton) findViewById(R.id.rb_allusers_see);
		rb_editor_see=(RadioButton) findViewById(R.id.rb_editor_see);
		rb_editor_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A shared map cannot be private: the click is undone by checking all-users, which
				// stores pub through onCheckedChanged.
				if (share){
					TostUtils.showShort(EditPermissionActivity.this, "同步到社区的地图\n无法设置为加密/私有!");
					rb_editor_see.setChecked(false);
					rb_allusers_see.setChecked(true);
				}
			}
		});
		rb_passwd_see=(RadioButton) findViewById(R.id.rb_passwd_see);
		rb_passwd_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (share){
					TostUtils.showShort(EditPermissionActivity.this, "同步到社区的地图\n无法设置为加密/私有!");
					rb_editor_see.setChecked(false);
					rb_allusers_see.setChecked(true);
				}else {
					// The current status goes along so that the password screen can prefill an
					// existing password.
					Intent intent = new Intent();
					intent.setClass(EditPermissionActivity.this, EditSetPwdActivity.class);
					intent.putExtra("MAPSTATUS", myMapStatus);
					startActivityForResult(intent, 200);
				}
			}
		});
		rb_all_edit=(RadioButton) findViewById(R.id.rb_all_edit);
		rb_only_myself_edit=(RadioButton) findViewById(R.id.rb_only_myself_edit);
		rg_scan_permission.setOnCheckedChangeListener(this);
		rg_edit_permission.setOnCheckedChangeListener(this);
		tv_title=(TextView) findViewById(R.id.tv_head);
		iv_back=(ImageView) findViewById(R.id.img_back);
		tv_title.setText(getResources().getString(R.string.edit_permission));
		tv_title.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		iv_allusers_see=(ImageView) findViewById(R.id.iv_allusers_see);
		iv_editor_see=(ImageView) findViewById(R.id.iv_editor_see);
		iv_passwd_see=(ImageView) findViewById(R.id.iv_passwd_see);
	}

	private void setRadioButtonChecked() {
		permission = myMapStatus.getPermission();
		edit_permission = myMapStatus.getEdit_permission();
		// Empty or null values fall back to pub and owner for the radios. Checking
		// rb_only_myself_edit can then store owner in myMapStatus through onCheckedChanged.
		if ("".equals(permission) || permission == null) {
			permission = PUBLIC;
		}
		if ("".equals(edit_permission) || edit_permission == null) {
			edit_permission = MYSELFEDIT;
		}
		// For example, a permission of abcd matches no keyword and checks the password radio, and
		// pas also checks it.
		if (permission.equals(PUBLIC)) {
			rb_allusers_see.setChecked(true);
		} else if (permission.equals(PRIVATE)) {
			rb_editor_see.setChecked(true);
		} else if (permission.equals(PASSWORD)) {
			rb_passwd_see.setChecked(true);
		} else if (permission.equals(ALLEDIT) || permission.equals(MYSELFEDIT) || permission.equals(GROUPEDIT)
				|| permission.equals(PUBLIC) || permission.equals(PRIVATE)) {

		} else {
			// any other value is the map password itself
			rb_passwd_see.setChecked(true);
		}
		if (edit_permission.equals(ALLEDIT)) {
			rb_all_edit.setChecked(true);
		}
		if (edit_permission.equals(MYSELFEDIT)) {
			rb_only_myself_edit.setChecked(true);
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The password radio has no case. Its permission changes only when EditSetPwdActivity
		// returns a password, so checking it alone leaves the old value.
		switch (checkedId) {
		case R.id.rb_only_myself_edit:// 只能自己编辑
			myMapStatus.setEdit_permission("owner");
			refreshSeeRbs(MYSELFEDIT);
			break;
		case R.id.rb_all_edit:// 允许所有人编辑
			myMapStatus.setEdit_permission("public");
			refreshSeeRbs(ALLEDIT);
			break;
		case R.id.rb_editor_see:// 只允许编辑者
			myMapStatus.setPermission(PRIVATE);
			break;
		case R.id.rb_allusers_see:// 所有用户可见
			myMapStatus.setPermission(PUBLIC);
			break;
		default:
			break;
		}
	}

	/**
	 * All-can-edit forces the all-users view radio, which stores pub through onCheckedChanged, and
	 * disables the private and password choices. Owner-only editing enables all three again.
	 */
	private void refreshSeeRbs(String editType) {
		if (MYSELFEDIT.equals(editType)) {
			rb_allusers_see.setEnabled(true);
			rb_editor_see.setEnabled(true);
			rb_passwd_see.setEnabled(true);
		} else if (GROUPEDIT.equals(editType)) {

		} else if (ALLEDIT.equals(editType)) {
			rb_allusers_see.setChecked(true);
			rb_allusers_see.setEnabled(true);
			rb_editor_see.setEnabled(false);
			rb_passwd_see.setEnabled(false);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Back closes with no result data, so the changes made to myMapStatus are not returned.
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_sure:
			Intent intentMapstatus=new Intent();
			intentMapstatus.putExtra("MAPSTATUS", myMapStatus);
			setResult(300, intentMapstatus);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the user backs out of the password screen, permission is unchanged and its radio is
		// checked again.
		if (resultCode == 200) {
			if (data != null) {
				if (data.hasExtra("PASSWORD")) {
					password = (String) data.getExtras().get("PASSWORD");
					myMapStatus.setPermission(password);
				}
			}
		} else {
			setRadioButtonChecked();
		}
	}

}
