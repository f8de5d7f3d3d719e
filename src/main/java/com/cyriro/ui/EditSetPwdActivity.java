/*
 * Lets the user type a map password and returns it under PASSWORD with result code 200, which
 * EditPermissionActivity stores as the map's view permission. An existing password, taken to be a
 * permission value other than pas, pub or pri, is filled in with the cursor at its end.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.util_tool.TostUtils;

public class EditSetPwdActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_title;
	TextView tv_sure;
	ImageView iv_back;
	EditText et_map_pwd;
	MyMapStatus myMapStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_permission_pwd);
		initView();
	}

	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_head);
		iv_back = (ImageView) findViewById(R.id.img_back);
		tv_sure = (TextView) findViewById(R.id.btn_sure);
		et_map_pwd = (EditText) findViewById(R.id.et_map_pwd);
		tv_title.setText(getResources().getString(R.string.setting_pwd));
		tv_sure.setVisibility(View.VISIBLE);
		tv_sure.setText(getResources().getString(R.string.sure));
		tv_sure.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent.hasExtra("MAPSTATUS")) {
			myMapStatus = (MyMapStatus) intent.getExtras().get("MAPSTATUS");
			// an existing password is stored in place of the permission value
			if (myMapStatus.getPermission() != null
					&& !myMapStatus.getPermission().equals("pas") 
					&& !myMapStatus.getPermission().equals("pub")
					&& !myMapStatus.getPermission().equals("pri")) {
				et_map_pwd.setText(myMapStatus.getPermission());
				// With the cursor at the end, the user can keep typing after the old password.
				et_map_pwd.setSelection(et_map_pwd.getText().toString().length());
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_sure:
			// Invalid input keeps the screen open and shows a toast. The returned text is the
			// field's raw content, not trimmed.
			if (checkIsValid()) {
				String password = et_map_pwd.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("PASSWORD", password);
				setResult(200, intent);
				finish();
			}else {
				TostUtils.showShort(EditSetPwdActivity.this,"请输入正确的密码！");
			}
			break;
		default:
			break;
		}

	}

	protected boolean checkIsValid() {
		// trim() never returns null, so the check comes down to the trimmed length: " abc " trims
		// to 3 characters and fails, while "abcd" passes.
		return et_map_pwd.getText().toString().trim() != null && !"".equals(et_map_pwd.getText().toString().trim())
				&& et_map_pwd.getText().toString().trim().length()>=4;

	}

}
