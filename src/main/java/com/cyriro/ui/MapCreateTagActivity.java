/*
 * Lets the user build a tag string from seven category chips. Tapping a chip renders that TextView
 * into a bitmap and inserts it as an image span at the cursor of et_tag. The span's underlying
 * text is the category name. Confirm returns the EditText's plain text under "TAG" with result
 * code 200. Back returns code 200 with no data. initView must bind every view and listener before
 * any click can reach onClick.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;

public class MapCreateTagActivity extends BaseActivity implements View.OnClickListener{
	//返回按钮
	ImageView btn_back;
	//确定按钮
	Button btn_sure;
	//地理科普标签
	TextView tv_learn_geo;
	//教育问答标签
	TextView tv_human_geo;
	//历史军事
	TextView tv_human_jun;
	//旅游风光
	TextView human_lv;
	//定制地图
	TextView human_map;
	//灌水八卦
	TextView human_guan;
	//美食娱乐
	TextView human_yule;
	//Bitmap对象
	Bitmap bm_map, bm_jun, bm_lv, bm_guan, bm_yule, bm_learn_geo, bm_human_geo;
	//标签输入控件
	EditText et_tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_create_tag);
		initView();
	}

    /**
     * 初始化控件
     */
    private void initView(){
        btn_back = (ImageView) findViewById(R.id.img_back);
        btn_sure = (Button)findViewById(R.id.btn_sure);
        btn_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        tv_learn_geo = (TextView)findViewById(R.id.tv_learn_geo);
        tv_learn_geo.setOnClickListener(this);
        tv_human_geo = (TextView)findViewById(R.id.tv_human_geo);
        tv_human_geo.setOnClickListener(this);
        tv_human_jun = (TextView)findViewById(R.id.tv_human_jun);
        tv_human_jun.setOnClickListener(this);
        human_lv = (TextView)findViewById(R.id.human_lv);
        human_lv.setOnClickListener(this);
        human_map = (TextView)findViewById(R.id.human_map);
        human_map.setOnClickListener(this);
        human_guan = (TextView)findViewById(R.id.human_guan);
        human_guan.setOnClickListener(this);
        human_yule = (TextView)findViewById(R.id.human_yule);
        human_yule.setOnClickListener(this);
        et_tag = (EditText)findViewById(R.id.et_tag);
    }
    
	@Override
	public void onClick(View v) {
		//点击事件
    	switch (v.getId()) {
    		case R.id.img_back:
    			// The caller gets code 200 here too, but a null Intent, so it can tell a cancel
    			// from a confirm only by the missing data.
    			this.setResult(200, null);
    			this.finish();
    			break;
    		case R.id.tv_learn_geo:
    			addSpanString(tv_learn_geo, bm_learn_geo, "地理科普");
    			break;
    		case R.id.tv_human_geo:
    			addSpanString(tv_human_geo, bm_human_geo, "教育问答");
    			break;
    		case R.id.tv_human_jun:
    			addSpanString(tv_human_jun, bm_jun, "历史军事");
    			break;
    		case R.id.human_lv:
    			addSpanString(human_lv, bm_lv, "旅游风光");
    			break;
    		case R.id.human_map:
    			addSpanString(human_map, bm_map, "定制地图");
    			break;
    		case R.id.human_guan:
    			addSpanString(human_guan, bm_guan, "灌水八卦");
    			break;
    		case R.id.human_yule:
    			addSpanString(human_yule, bm_yule, "美食娱乐");
    			break;
    		case R.id.btn_sure:
    			Intent intent = new Intent();
    			// toString() drops the image spans and keeps the characters under them. Tapping
    			// 地理科普 in an empty field gives "地理科普 ".
    			intent.putExtra("TAG", et_tag.getText().toString());
    			this.setResult(200, intent);
    			this.finish();
    			break;
    		default:
    			break;
		}
	}
	
	/**
	 * 将textview的文本转化为span富文本，添加到edittext中
	 * @param textView
	 */
	private void addSpanString(TextView textView, Bitmap bm, String name){
		// A null bitmap is rendered on demand from the chip's TextView.
		if(bm == null){
			bm = createBitmap(textView);
		}
		// createBitmap can return null when the view yields no drawing cache, and then nothing is
		// inserted.
		if(bm != null){
			ImageSpan imageSpan = new ImageSpan(this, bm);
			SpannableString spannableString = new SpannableString(name);
			// The span covers the whole name, so the picture replaces the text on screen while the
			// name stays in the Editable.
			spannableString.setSpan(imageSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int index = et_tag.getSelectionStart(); // 获取光标所在位置     
			Editable edit = et_tag.getEditableText();// 获取EditText的文字     
			// A cursor at the end is treated like no cursor: an empty field gives index 0 and
			// length 0, so the chip is appended with a trailing space. A cursor inside the text
			// inserts the chip there with no space.
			if (index < 0 || index >= edit.length()) {    
			    edit.append(spannableString);   
			    edit.append(" ");
			} else {    
			    edit.insert(index, spannableString);// 光标所在位置插入文字  
			} 
		}
	}

    /**
     * 创建图片
     * @param textView
     * @return
     */
	private Bitmap createBitmap(TextView textView){
		 //启用DrawingCache并创建位图
		textView.setDrawingCacheEnabled(true);   
		// Measuring with EXACTLY at the current width and height, then laying out at the current
		// bounds, sizes the drawing cache to what is on screen.
		textView.measure(View.MeasureSpec.makeMeasureSpec(textView.getWidth(),   
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(textView.getHeight(),   
                View.MeasureSpec.EXACTLY));  
		textView.layout(textView.getLeft(), textView.getTop(),   
				textView.getRight(), textView.getBottom());  
		textView.buildDrawingCache();  
        Bitmap bitmap = textView.getDrawingCache();   
        // The cache belongs to the view and is recycled or redrawn with it, so the chip keeps a copy.
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
	}
}
