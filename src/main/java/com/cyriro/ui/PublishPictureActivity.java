/*
 * Screen for composing a post with text, photos, tags, a location and @-mentions. The publishing
 * itself is done by AtyPublishTextPresenter, which calls back into this activity through the view
 * methods (dialog, toast, finish, address, tags, navigation). onCreate builds the presenter before
 * initData, which uses it to extend the photo list. The array_pic_path list feeds a grid whose
 * last cell opens the photo picker. The photo, tag, location and mention screens are started for
 * result, and onActivityResult merges their replies back, choosing most branches by result code
 * rather than request code.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.GridAddAdapter;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.cusui.NoScrollGridView;
import com.cyriro.faceEmoji.FaceRelativeLayout;
import com.cyriro.faceEmoji.FaceRelativeLayout.Iface;
import com.cyriro.ui_presenter.AtyPublishTextPresenter;
import com.cyriro.ui_view.AtyPublishTextView;
import com.cyriro.util_tool.DensityUtils;
import com.cyriro.util_tool.TostUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PublishPictureActivity extends BaseActivity implements
		OnClickListener , AtyPublishTextView, Iface {

	private ImageView img_back;
	private Button btn_sure;
	private TextView tv_head;
	private EditText et_info;
	private LinearLayout ll_tag_parent, ll_locaion;
	private TextView tv_tag, tv_location;
	// 存放图片的gridview
	NoScrollGridView gv_pic;
	// 储存上传图片的消息
	private String[] pic_path = null;
	// 上传数据的人标签
	ArrayList<String> tags;
	private LinearLayout lin_tag;
	/**
	 * Serves both as the request code for the location screen and as the result code
	 * onActivityResult expects back from it.
	 */
	private int chooseLocation = 300;

	GridAddAdapter gridAdapter;
	AtyPublishTextPresenter atyPublishTextPresenter;
	/**
	 * Null means no location is chosen; it is only changed through setAddress from the location
	 * result.
	 */
	String address = null;
	CustomProgressDialog customProgressDialog;
	private ImageView btn_at;

	/**
	 * Photo paths shown in the grid; after a picker result its last entry is the literal "add"
	 * cell, which the click handler and the publish step both treat as not being a photo.
	 */
	private ArrayList<String> array_pic_path = null;


	private FaceRelativeLayout rl_face;
	private InputMethodManager imm;
	RelativeLayout rl_choose_face;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_picture);
		// Resize mode shrinks the layout when the keyboard opens, so the content stays above the
		// keyboard instead of being covered by it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The presenter must exist before initData runs, because initData calls its addLast.
		atyPublishTextPresenter = new AtyPublishTextPresenter(this);
		initView();
		initData();
		initLisenter();
	}

	public void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_head = (TextView) findViewById(R.id.tv_head);
		et_info = (EditText) findViewById(R.id.et_info);
		gv_pic = (NoScrollGridView) findViewById(R.id.my_grid);
		ll_tag_parent = (LinearLayout) findViewById(R.id.ll_tag_parent);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		ll_locaion = (LinearLayout) findViewById(R.id.ll_locaion);
		tv_location = (TextView) findViewById(R.id.tv_location);
		lin_tag = (LinearLayout) findViewById(R.id.lin_tag);
		btn_at= (ImageView) findViewById(R.id.btn_at);
		btn_at.setOnClickListener(this);

		rl_choose_face = (RelativeLayout) findViewById(R.id.ll_facechoose);
		rl_face = (FaceRelativeLayout) findViewById(R.id.rl_face);
		rl_face.setIface(this);

		/**
		 * 输入框添加光标事件
		 */
		et_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This runs both when the field gains focus and when it loses it; either way the
				// emoji panel is handed this field to work on.
				rl_face.setEt_sendmessage((EditText) v);
			}
		});

		/**
		 * 处理屏蔽表情布局
		 */
		et_info.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the EditText itself, so cursor placement and
				// the keyboard still work while the emoji chooser is hidden.
				rl_choose_face.setVisibility(View.GONE);
				return false;
			}
		});


		btn_sure.setText(getResources().getString(R.string.publish));
		tv_head.setText(getResources().getString(R.string.publish_active));
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.setMessage(getResources().getString(R.string.publish_post));
		// Because the dialog is not cancelable, the back key cannot close it while a publish is
		// running.
		customProgressDialog.setCancelable(false);
		img_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		ll_tag_parent.setOnClickListener(this);
		ll_locaion.setOnClickListener(this);
		findViewById(R.id.in_ltag);
	}

	public void initData() {
		array_pic_path = new ArrayList<String>();
		Intent intent = getIntent();
		// Without this extra the list stays empty.
		if (intent.hasExtra("PICTURE_PATHS")) {
			pic_path = (String[]) intent.getExtras().get(
					"PICTURE_PATHS");
			for(int i = 0 ; i < pic_path.length;i++){
				array_pic_path.add(pic_path[i]);
			}
			// Attaching "add" at the end lets the grid's last cell act as the picker button.
			array_pic_path = atyPublishTextPresenter.addLast(array_pic_path, "add");
		}
		gridAdapter = new GridAddAdapter(this);
		gridAdapter.update(array_pic_path);
		gv_pic.setAdapter(gridAdapter);
	}

	public void initLisenter() {
		gv_pic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the last cell opens the picker; with [p1, p2, add], only position 2 reacts.
				// The request code is 100, but onActivityResult recognises the reply by result
				// code 100.
				if (position == array_pic_path.size() - 1) {
					Intent intent = new Intent("com.cyriro.ui.ACTION_MULTIPLE_PICK");
					intent.putExtra("INTENT_FORRESULT","INTENT_FORRESULT");
					startActivityForResult(intent, 100);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			atyPublishTextPresenter.returnFinish();
			break;
		case R.id.btn_at:
			Intent intent_at=new Intent(this, MentionUserActivity.class);
			startActivityForResult(intent_at, USER_RESUT);
			break;
		case R.id.btn_sure:
			// This count includes the "add" cell, so a size of one or less means there are no real
			// photos.
			int i = array_pic_path.size();
			
			
			if (!TextUtils.isEmpty(et_info.getText())) {
				
				// The limit is 500 characters of text; a longer post is rejected before anything
				// is sent.
				if(et_info.getText().toString().length() > 500){
					
					showToast(getResources().getString(R.string.max_tiezi));
					return ;
				}
				// [add] has size 1 and goes out as a text-only post, while [p1, p2, add] has size
				// 3 and uploads two pictures. The tags field is still null here if no tag result
				// has arrived yet.
				if (i <= 1) {
					atyPublishTextPresenter.publishPost(et_info.getText().toString(), tags,
							address, null,null);
				} else {
					// removeLast strips the "add" placeholder from a copy so only real paths are
					// uploaded and the grid keeps its "add" cell for a retry.
					atyPublishTextPresenter.publishPicture(atyPublishTextPresenter.removeLast(new ArrayList<String>(array_pic_path)),
							0, et_info.getText().toString(), tags, address);
				}
			} else {
				showToast(getResources().getString(R.string.no_tiezi));
				return;
			}
			break;
		case R.id.ll_locaion:
			Intent intent_loc = new Intent();
			intent_loc.putExtra("CURRENT_ADDRESS",tv_location.getText().toString());
			atyPublishTextPresenter.intentView(
					ChooseLocationActivity.class, intent_loc, chooseLocation);
			break;
		case R.id.ll_tag_parent:
			Intent intent = new Intent(this, PublishAddTagActivity.class);
			intent.putExtra("TAG", tv_tag.getText().toString());
			startActivityForResult(intent, 200);
			break;
		}

	}


	@Override
	public void showDialog() {
		// Both dialog methods check isShowing first, so repeated presenter calls neither show the
		// dialog twice nor dismiss one that is not showing.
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
	public void showToast(String meeesage) {
		TostUtils.showShort(this, meeesage);
	}

	@Override
	public void returnFinish() {
		PublishPictureActivity.this.finish();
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
		intent.setClass(PublishPictureActivity.this, cls);
		// The request code given by the presenter call, such as chooseLocation, becomes the code
		// the reply is started with.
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

	/**
	 * This instance initializer runs at construction, so the value is already 400 when onClick
	 * uses it, even though it is declared below.
	 */
	private int USER_RESUT =400;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches are picked by resultCode (100 for photos, 200 for tags, 300 for location), so
		// each screen must return that code. Only the mention reply is matched by requestCode.
		if (resultCode == 100) {
			if (data != null) {
				String[] paths = data.getStringArrayExtra("PICTURE_PATHS");
				// Unlike the publish step, this strips the "add" cell from the live list, then
				// adds the new paths and re-appends "add": [p1, add] plus [p2, p3] gives [p1, p2,
				// p3, add].
				array_pic_path = atyPublishTextPresenter.removeLast(array_pic_path);
				for(int i = 0;  i < paths.length; i++){
					array_pic_path.add(paths[i]);
				}
				array_pic_path.add("add");
				gridAdapter.update(array_pic_path);
				gridAdapter.notifyDataSetChanged();
				
			}
		} else if (resultCode == 200) {
			if ((data != null && data.hasExtra("TAG"))) {
				String tag = data.getStringExtra("TAG");
				// Tags arrive as one space-separated string. "a b" becomes two tags, and so does
				// "a  b": a run of spaces is one separator.
				tag = tag.trim();
				ArrayList<String> arrTag = new ArrayList<String>();
				// Old chips are cleared first, so a new tag result replaces them rather than
				// adding to them.
				lin_tag.removeAllViews();
				if(tag.contains(" ")){
					String[] strings = tag.split(" +");
					for (int i = 0; i < strings.length; i++) {
						arrTag.add(strings[i]);
						
						LayoutInflater lif = LayoutInflater.from(PublishPictureActivity.this);
						final TextView textView = (TextView) lif
								.inflate(R.layout.tiezi_text, null);
						textView.setText(strings[i]);
						textView.setTextColor(getResources().getColor(R.color.grayd));
						textView.setBackgroundResource(R.drawable.tag_back);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Each chip gets 2dp margins on the left and right and 8dp on the top and
						// bottom, converted to pixels for the device density.
						lp.setMargins(DensityUtils.dp2px(this, 2),
								DensityUtils.dp2px(this, 8),
								DensityUtils.dp2px(this, 2),
								DensityUtils.dp2px(this, 8));
						lin_tag.addView(textView, lp);
						
					}
					setTags(arrTag);
				}else{
					// A blank result trims to "" and lands here, which gives one empty tag and one
					// empty chip.
					arrTag.add(tag);
					setTags(arrTag);
					LayoutInflater lif = LayoutInflater.from(PublishPictureActivity.this);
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
				// The "no location" string clears the address and restores the default label
				// instead of being stored as an address.
				if (data.getStringExtra("CHOOSE_ADDRESS").equals(getString(R.string.no_locate))) {
					setAddress(null);
					tv_location.setText(getString(R.string.current_locate));
				} else {
					tv_location.setText(data.getStringExtra("CHOOSE_ADDRESS"));
					setAddress(data.getStringExtra("CHOOSE_ADDRESS"));
				}
			}
		}else if(requestCode == USER_RESUT && data!=null){
			//光标位置
			int index = et_info.getSelectionStart();
			// A USER_NAME of bob gives "@bob ", where the trailing space separates it from later
			// text.
			String text = "@" + data.getExtras().getString("USER_NAME") + " ";
			Editable edit = et_info.getEditableText();
			// A cursor at the very end (index == length) or no cursor (-1) appends. For "hi", a
			// cursor after "i" gives "hi@bob ", and a cursor at 0 gives "@bob hi".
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press closes an open emoji panel and consumes the key; only a later
			// press reaches the default handling.
			if (rl_face.getVisibility() == View.VISIBLE) {
				rl_face.setVisibility(View.INVISIBLE);
				rl_choose_face.setVisibility(View.GONE);
				return true;
			}


		}
		return super.onKeyDown(keyCode, e);
	}

}
