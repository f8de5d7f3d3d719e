/*
 * Text-only post composer for text, tags, a location and @-mentions. The publishing is done by
 * AtyPublishTextPresenter, which calls back through the view methods here. onCreate creates the
 * presenter before initView wires the click and input listeners. The tag, location and mention
 * screens are started for result, and onActivityResult uses their replies to update the tags, the
 * address or the text.
 */
package com.cyriro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.faceEmoji.FaceRelativeLayout;
import com.cyriro.faceEmoji.FaceRelativeLayout.Iface;
import com.cyriro.ui_presenter.AtyPublishTextPresenter;
import com.cyriro.ui_view.AtyPublishTextView;
import com.cyriro.util_tool.DensityUtils;
import com.cyriro.util_tool.TostUtils;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class PublishTextActivity extends BaseActivity implements
		AtyPublishTextView,OnClickListener, Iface {

	private ImageView img_back;
	private Button btn_sure;
	private TextView tv_head;
	private EditText et_info;
	private LinearLayout ll_tag_parent, ll_locaion;
	private TextView tv_tag, tv_location;
	/**
	 * This starts as an empty list, so a post made without a tag result sends an empty list rather
	 * than null; setTags replaces it wholesale.
	 */
	private ArrayList<String> tags = new ArrayList<String>();
	private LinearLayout lin_tag;
	/**
	 * Null means no location is chosen.
	 */
	private String address = null;
	/**
	 * Used both as the request code for the location screen and as the result code expected back
	 * from it.
	 */
	private int chooseLocation = 300;

	private CustomProgressDialog customProgressDialog;
	private AtyPublishTextPresenter atyPublishTextPresenter;

	// toggle调出y键盘和表情
	private FaceRelativeLayout rl_face;
	private InputMethodManager imm;
	RelativeLayout rl_choose_face;

	private ImageView btn_at;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_text);
		imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The presenter is created before initView, so the click handlers can use it.
		atyPublishTextPresenter = new AtyPublishTextPresenter(this);
		initView();
	}

	public void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_head = (TextView) findViewById(R.id.tv_head);
		et_info = (EditText) findViewById(R.id.et_info);
		lin_tag = (LinearLayout) findViewById(R.id.lin_tag);
		ll_locaion = (LinearLayout) findViewById(R.id.ll_locaion);
		tv_location = (TextView) findViewById(R.id.tv_location);
		ll_tag_parent = (LinearLayout) findViewById(R.id.ll_tag_parent);
		tv_tag = (TextView) findViewById(R.id.tv_tag);

		btn_sure.setText(getResources().getString(R.string.publish));
		tv_head.setText(getResources().getString(R.string.publish_active));
		customProgressDialog=CustomProgressDialog.createDialog(this);
		customProgressDialog.setMessage(getResources().getString(R.string.get_data));
		// Because the dialog is not cancelable, the back key cannot close it while a request runs.
		customProgressDialog.setCancelable(false);

		img_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		ll_locaion.setOnClickListener(this);
		ll_tag_parent.setOnClickListener(this);

		btn_at= (ImageView) findViewById(R.id.btn_at);
		btn_at.setOnClickListener(this);
		
		rl_choose_face = (RelativeLayout) findViewById(R.id.ll_facechoose);
		rl_face = (FaceRelativeLayout) findViewById(R.id.rl_face);
		rl_face.setIface(this);

		et_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This runs on both gaining and losing focus, and each time it hands this field to
				// the emoji panel.
				rl_face.setEt_sendmessage((EditText) v);
			}
		});

		et_info.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false below lets the EditText still handle the touch, for cursor
				// placement and the keyboard, after the emoji chooser is hidden.
				rl_choose_face.setVisibility(View.GONE);

				return false;
			}
		});
	}

	@Override
	public void showDialog() {
		customProgressDialog.show();
		
	}

	@Override
	public void dismissDialog() {
		customProgressDialog.dismiss();
		
	}

	@Override
	public void showToast(String meeesage) {
		TostUtils.showShort(this, meeesage);
	}

	@Override
	public void returnFinish() {
		PublishTextActivity.this.finish();
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}
	@Override
	public void intentView(Class<?> cls, Intent intent, int result) {
		intent.setClass(PublishTextActivity.this, cls);
		// The request code from the presenter call, such as chooseLocation, becomes the code used
		// to start the screen.
		startActivityForResult(intent, result);
	}

	@Override
	public void showSoftkey() {
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
	}

	@Override
	public void hideSoftkey() {
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press closes an open emoji panel and consumes the key; otherwise the
			// default handling runs.
			if (rl_face.getVisibility() == View.VISIBLE) {
				rl_face.setVisibility(View.INVISIBLE);
				rl_choose_face.setVisibility(View.GONE);
				return true;
			}


		}
		return super.onKeyDown(keyCode, e);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_back:
			atyPublishTextPresenter.returnFinish();
			break;
			case R.id.btn_at:
				intent = new Intent(this, MentionUserActivity.class);
				startActivityForResult(intent, USER_RESUT);
				break;
		case R.id.btn_sure:
				// Empty text is rejected; otherwise the text goes out with the current tags and
				// address, and the two trailing arguments are null.
				if (TextUtils.isEmpty(et_info.getText())) {
				showToast(getString(R.string.no_tiezi));
				return;
			} else {
				atyPublishTextPresenter.publishPost(et_info.getText().toString(),
						tags, address, null,null);
			}
			break;
		case R.id.ll_locaion:
			Intent intent_loc = new Intent();
			intent_loc.putExtra("CURRENT_ADDRESS",tv_location.getText().toString());
			atyPublishTextPresenter.intentView(
							ChooseLocationActivity.class,intent_loc , chooseLocation);
			break;
		case R.id.ll_tag_parent:
			Intent intent_tag = new Intent(this, PublishAddTagActivity.class);
			intent_tag.putExtra("TAG", tv_tag.getText().toString());
			startActivityForResult(intent_tag, 200);
			break;
		}
	}

	/**
	 * This instance initializer runs at construction, so the value is already 400 when onClick
	 * uses it.
	 */
	private int USER_RESUT =400;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches are chosen by resultCode (200 for tags, 300 for location), so those screens
		// must return that code; only the mention reply is matched by requestCode.
		if (resultCode == 200) {
			if ((data != null && data.hasExtra("TAG"))) {
				String tag = data.getStringExtra("TAG");
				// Trimmed, then split on runs of spaces into one chip and tag each, so double spaces
				// produce no empty tag.
				tag = tag.trim();
				ArrayList<String> arrTag = new ArrayList<String>();
				// Previous chips are removed first, so each tag result replaces the shown set.
				lin_tag.removeAllViews();
				if(tag.contains(" ")){
					String[] strings = tag.split(" +");
					for (int i = 0; i < strings.length; i++) {
						arrTag.add(strings[i]);
						
						LayoutInflater lif = LayoutInflater.from(PublishTextActivity.this);
						final TextView textView = (TextView) lif
								.inflate(R.layout.tiezi_text, null);
						textView.setText(strings[i]);
						textView.setTextColor(getResources().getColor(R.color.grayd));
						textView.setBackgroundResource(R.drawable.tag_back);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Chip margins are 2dp horizontally and 8dp vertically, converted to
						// pixels for the device density.
						lp.setMargins(DensityUtils.dp2px(this, 2),
								DensityUtils.dp2px(this, 8),
								DensityUtils.dp2px(this, 2),
								DensityUtils.dp2px(this, 8));
						lin_tag.addView(textView, lp);
						 
					}
					setTags(arrTag);
				}else{
					// A blank result trims to "" and ends up here as a single empty tag and chip.
					arrTag.add(tag);
					setTags(arrTag);
					LayoutInflater lif = LayoutInflater.from(PublishTextActivity.this);
					final TextView textView = (TextView) lif
							.inflate(R.layout.tiezi_text, null);
					textView.setText(tag);
					textView.setTextColor(getResources().getColor(R.color.grayd));
					textView.setBackgroundResource(R.drawable.tag_back);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(DensityUtils.dp2px(this, 2),
							DensityUtils.dp2px(this, 8),
							DensityUtils.dp2px(this, 2),
							DensityUtils.dp2px(this, 8));
					lin_tag.addView(textView, lp);
					 
				}
				
			}
		} else if (resultCode == chooseLocation) {
			if (data != null && data.hasExtra("CHOOSE_ADDRESS")) {
				// The "no location" choice clears the address and resets the label.
				if (data.getStringExtra("CHOOSE_ADDRESS").equals(getString(R.string.no_locate))) {
					setAddress(null);
					tv_location.setText(getString(R.string.current_locate));
				} else {
					tv_location.setText(data.getStringExtra("CHOOSE_ADDRESS"));
					setAddress(data.getStringExtra("CHOOSE_ADDRESS"));
				}
			}
		}else if(requestCode == USER_RESUT && data!=null ){
			//光标位置
			int index = et_info.getSelectionStart();
			// A USER_NAME of bob gives "@bob ", where the trailing space keeps it apart from later
			// text.
			String text = "@" + data.getExtras().getString("USER_NAME") + " ";
			Editable edit = et_info.getEditableText();
			// A cursor at the end (index == length) or no cursor (-1) appends. For "hi", a cursor
			// at 2 gives "hi@bob ", and a cursor at 0 gives "@bob hi".
			if(index >= 0 && index < edit.length() ){
				//将文本插入光标所在位置
				edit.insert(index, text);
			}
			else{
				edit.append(text);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	

}
