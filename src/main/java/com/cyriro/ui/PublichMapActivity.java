/*
 * Composes a post that shares one map, which arrives as a MyMapStatus in the "MAPSTATUS" extra and
 * pre-fills the author, title, snapshot and a text of the form 分享地图《title》. Tags are edited in
 * PublishAddTagActivity and a location in ChooseLocationActivity, and both answers come back
 * through onActivityResult. That method stores them in the tags and address fields. On publish,
 * the text, those two fields and the map id go to AtyPublishTextPresenter. The activity implements
 * AtyPublishTextView and is handed to that presenter as its view, so its dialog, toast, finish and
 * navigation methods are what the presenter sees.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.comm.URLS;
import com.cyriro.cusui.CustomProgressDialog;
import com.cyriro.ui_presenter.AtyPublishTextPresenter;
import com.cyriro.ui_view.AtyPublishTextView;
import com.cyriro.util_tool.DensityUtils;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.TostUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 
 * 地图发表页面
 *
 */
public class PublichMapActivity extends BaseActivity implements View.OnClickListener,AtyPublishTextView{

	private ImageView img_back;
	
	private Button btn_sure;
	private TextView tv_head;
	private EditText et_info;
	
	private LinearLayout ll_tag_parent;
	//显示tag
	private TextView tv_tag;
	private LinearLayout ll_locaion;
	private TextView tv_location;
	//显示添加的tag
	private LinearLayout lin_tag;
	private ImageView item_grida_image;
	//地图作者
	private TextView tv_mapauthor;
	//主图名字
	private TextView tv_maptitle;
	/**
	 * Set only when the "MAPSTATUS" extra is present; its id is sent with the post.
	 */
	private MyMapStatus myMapStatus;//传递的地图类型
	
	CustomProgressDialog customProgressDialog;
	/**
	 * Stays null until a tag result arrives, and is passed to publishPost as it is.
	 */
	ArrayList<String> tags;
	/**
	 * Null means no location was chosen, including after the chooser returns the no_locate text.
	 */
	String address=null;
	
	/**
	 * Used as the request code for the location chooser and also matched against the result code
	 * in onActivityResult.
	 */
	private int chooseLocation=300;
	
	AtyPublishTextPresenter atyPublishTextPresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publich_map);
		atyPublishTextPresenter =new AtyPublishTextPresenter(this);
		initView();
		initData();
	}
	
	/**
	 * 
	 * 初始化控件
	 *
	 */
	public void initView(){
		img_back= (ImageView) findViewById(R.id.img_back);
		btn_sure= (Button) findViewById(R.id.btn_sure);
		tv_head=(TextView) findViewById(R.id.tv_head);
		et_info= (EditText) findViewById(R.id.et_info);	
		
		ll_tag_parent=(LinearLayout) findViewById(R.id.ll_tag_parent);
		tv_tag= (TextView) findViewById(R.id.tv_tag);
		ll_locaion= (LinearLayout) findViewById(R.id.ll_locaion);
		tv_location= (TextView) findViewById(R.id.tv_location);
		lin_tag= (LinearLayout) findViewById(R.id.lin_tag);
		item_grida_image= (ImageView) findViewById(R.id.item_grida_image);
		tv_mapauthor=(TextView) findViewById(R.id.tv_mapauthor);
		tv_maptitle=(TextView) findViewById(R.id.tv_maptitle);
		
		btn_sure.setText(getResources().getString(R.string.publish));
		tv_head.setText(getResources().getString(R.string.publish_active));
		
		customProgressDialog=CustomProgressDialog.createDialog(this);
		customProgressDialog.setMessage(getResources().getString(R.string.publish_post));
		// Not cancelable, so the user cannot dismiss the posting dialog by pressing back.
		customProgressDialog.setCancelable(false);
		
		img_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);	
		ll_tag_parent.setOnClickListener(this);
		ll_locaion.setOnClickListener(this);
	}
/**
 * 将图和图创建人传过来
 */
	public void initData() {

		Intent intent = getIntent();

		if (intent.hasExtra("MAPSTATUS")) {
			myMapStatus = (MyMapStatus) intent.getExtras().get("MAPSTATUS");
			tv_mapauthor.setText(myMapStatus.getUser());
			tv_maptitle.setText(myMapStatus.getTitle());
			// A non-empty description follows a comma. For example, title "A" and description "B"
			// give "分享地图《A》,B", and a null or empty description gives "分享地图《A》".
			if(myMapStatus.getDescription()!=null&&!myMapStatus.getDescription().equals("")){
				et_info.setText("分享地图《"+myMapStatus.getTitle()+"》,"+myMapStatus.getDescription());
			}else {
				et_info.setText("分享地图《"+myMapStatus.getTitle()+"》"	);
			}
			// Puts the cursor after the pre-filled text so the user types at the end.
			et_info.setSelection(et_info.getText().toString().length());
		// Without a snapshot URL of its own, the map shows the shared default snapshot image.
		if (myMapStatus.getSnapshotURL() != null) {
			ImageLoader.getInstance().displayImage(myMapStatus.getSnapshotURL(), item_grida_image, ImageLoaderUtils.getOptions());
			} else {
				ImageLoader.getInstance().displayImage(URLS.IMG_SNAP_URL, item_grida_image, ImageLoaderUtils.getOptions());

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			atyPublishTextPresenter.returnFinish();
			break;
		case R.id.btn_sure:
			//1.主题内容不能为空
			if(!TextUtils.isEmpty(et_info.getText())){
				//2.判断主题字数
				if(et_info.getText().toString().length()>500){
					showToast(getResources().getString(R.string.max_tiezi));
				}else{
				atyPublishTextPresenter.publishPost(et_info.getText().toString(),tags,address, null,myMapStatus.getId());
				}
			}else{
				showToast(getResources().getString(R.string.no_tiezi));
			}
			break;		
		case R.id.ll_locaion:
			Intent intent_loc=new Intent();
			// The current label is sent so the chooser can show the present choice.
			intent_loc.putExtra("CURRENT_ADDRESS", tv_location.getText().toString());
			atyPublishTextPresenter.intentView(ChooseLocationActivity.class, intent_loc, chooseLocation);
			break;
		case R.id.ll_tag_parent:
			Intent intent=new Intent(this, PublishAddTagActivity.class);		
			// The tag label's text is sent. PublishAddTagActivity ignores it when it equals the
			// add_tag placeholder string.
			intent.putExtra("TAG", tv_tag.getText().toString());
			// Request code 200. onActivityResult, however, tells the tag result apart by the
			// result code 200 that the tag screen sets.
			startActivityForResult(intent,200);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void showDialog() {
		// The checks here and in dismissDialog keep repeated calls from showing or dismissing the
		// dialog twice.
		if(!customProgressDialog.isShowing()){
			customProgressDialog.show();
		}
		
	}

	@Override
	public void dismissDialog() {
		if(customProgressDialog.isShowing()){
			customProgressDialog.dismiss();
		}
	}

	@Override
	public void showToast(String meeagge) {
		TostUtils.showShort(this, meeagge);
		
	}

	@Override
	public void returnFinish() {
		finish();
	}

	@Override
	public void setAddress(String address) {
		this.address=address;
	}

	@Override
	public void setTags(ArrayList<String> tags) {
		this.tags=tags;
	}

	@Override
	public void intentView(Class<?> cls, Intent intent, int result) {
		intent.setClass(this, cls);
		startActivityForResult(intent, result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are told apart by resultCode. PublishAddTagActivity returns 200 from both its
		// buttons, but its back button sends no data, so the null check keeps the chips and tags
		// that are already set.
		if(resultCode==200){
			if(data!=null&&data.hasExtra("TAG")){
				// Old chips are cleared only when a new tag string arrives.
				lin_tag.removeAllViews();
				// The returned text is trimmed first, so leading or trailing spaces never become
				// tags. For example, " geo  map" becomes "geo  map", and then the tags "geo" and "map".
				String tag=data.getStringExtra("TAG").trim();
				ArrayList<String> arrTag=new ArrayList<String>();
				//判断一下，如果有空格就单独显示，如果没有空格就只显示输入的一个
				if(tag.contains(" ")){
					// The pattern " +" treats a run of spaces as one separator, so "geo  map"
					// gives two tags and no empty ones.
					String[] strings=tag.split(" +");
					for(int i=0;i<strings.length;i++){
						arrTag.add(strings[i]);
						//动态加载文件，添加到文件到linlayout中，分隔多个tag
						TextView textView=(TextView) LayoutInflater.from(this).inflate(R.layout.tiezi_text, null);
						textView.setText(strings[i]);
						textView.setTextColor(getResources().getColor(R.color.grayd));
						textView.setBackgroundResource(R.drawable.tag_back);
						LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 8));
						// Chips are added to lin_tag, emptied above, and the tags list is replaced.
						lin_tag.addView(textView,lp);
					}
					setTags(arrTag);
				}else{
					// Text with no space becomes one tag. An all-space or empty result trims to ""
					// and becomes one empty tag.
					arrTag.add(tag);
					setTags(arrTag);
					TextView textView=(TextView) LayoutInflater.from(this).inflate(R.layout.tiezi_text, null);
					textView.setText(tag);
					textView.setTextColor(getResources().getColor(R.color.grayd));
					textView.setBackgroundResource(R.drawable.tag_back);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 8));
					lin_tag.addView(textView,lp);
				}
				
				
			}
		}else if(resultCode==chooseLocation){
			if(data!=null&&data.hasExtra("CHOOSE_ADDRESS")){
				// The chooser's no_locate text means the location was cleared. The address resets
				// to null and the label to current_locate.
				if(data.getStringExtra("CHOOSE_ADDRESS").equals(getString(R.string.no_locate))){
					setAddress(null);
					tv_location.setText(getString(R.string.current_locate));
				}else{
					tv_location.setText(data.getStringExtra("CHOOSE_ADDRESS"));
					setAddress(data.getStringExtra("CHOOSE_ADDRESS"));
				}
				
			}
			
		}
	}

}
