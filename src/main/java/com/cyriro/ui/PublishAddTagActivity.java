/*
 * Edits the tag text for a post and returns it to the caller as the "TAG" extra with result code
 * 200. Free text can be typed. Tapping one of the seven category labels inserts that label's text,
 * drawn as a picture of the label view through an ImageSpan. The span only covers the characters,
 * so the returned string still holds the plain label text, separated by spaces that the caller
 * splits on. Back returns the same code with no data.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;

/**
 * 
 * 设置标签的页面
 *
 */
public class PublishAddTagActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	ImageView btn_back;// 返回按钮
	Button btn_sure;// 确定保存按钮
	TextView tv_head;
	TextView tv_learn_geo;// 地理科普
	TextView tv_human_geo;// 教育问答
	TextView tv_human_jun;// 历史军事
	TextView human_lv;// 旅游风光
	TextView human_map;// 定制地图
	TextView human_guan;// 灌水八卦
	TextView human_yule;// 美食娱乐

	/**
	 * Passed to addSpanString. Any that is null makes that method render the tapped view instead.
	 */
	Bitmap bm_jun, bm_guan, bm_yule, bm_map, bm_lv, bm_human_geo, bm_learn_geo,bm_learn_geo1111;
	TextView tag;// 显示输入的tag
	EditText et_tag;// 输入tag

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_add_tag);
		initView();
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.img_back);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_head = (TextView) findViewById(R.id.tv_head);
		btn_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		tv_learn_geo = (TextView) findViewById(R.id.tv_learn_geo);
		tv_learn_geo.setOnClickListener(this);

		tv_human_geo = (TextView) findViewById(R.id.tv_human_geo);
		tv_human_geo.setOnClickListener(this);

		tv_human_jun = (TextView) findViewById(R.id.tv_human_jun);
		tv_human_jun.setOnClickListener(this);

		human_lv = (TextView) findViewById(R.id.human_lv);
		human_lv.setOnClickListener(this);

		human_map = (TextView) findViewById(R.id.human_map);
		human_map.setOnClickListener(this);

		human_guan = (TextView) findViewById(R.id.human_guan);
		human_guan.setOnClickListener(this);

		human_yule = (TextView) findViewById(R.id.human_yule);
		human_yule.setOnClickListener(this);

		tag = (TextView) findViewById(R.id.tag);
		et_tag = (EditText) findViewById(R.id.et_tag);
		et_tag.addTextChangedListener(this);	
		// The caller's placeholder label is not a tag, so it is not copied into the editor. Only
		// real earlier tags are appended, which also leaves the cursor at the end.
		if(getIntent().getStringExtra("TAG")!=null){
			String s=getIntent().getStringExtra("TAG");
			if(!s.equals(getString(R.string.add_tag))){
				et_tag.append(getIntent().getStringExtra("TAG"));
			}
		}
		tv_head.setText(getResources().getString(R.string.set_tag));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back:
			// With no data intent, PublichMapActivity keeps the tags it already had.
			setResult(200, null);
			finish();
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
			Intent intent=new Intent();
			// toString drops the spans, so each inserted category appears here as its label text.
			intent.putExtra("TAG", et_tag.getText().toString());
			setResult(200, intent);
			finish();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 加入标签
	 * 
	 * @param view
	 *            里面有图片
	 * @param bm
	 *            传递的图，为null时从view生成
	 * @param span
	 *            标签文字
	 */
	private void addSpanString(TextView view, Bitmap bm, String span) {
		if (bm == null) {
			bm = createBitmap(view);
		}
		// A null bitmap from createBitmap makes the tap do nothing.
		if (bm != null) {
			ImageSpan imageSpan = new ImageSpan(this, bm);
			SpannableString spannableString = new SpannableString(span);
			// The picture covers the whole label, so the label shows as one chip, yet the text
			// still holds the label's characters.
			spannableString.setSpan(imageSpan, 0, span.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// 获得光标 field 的索引位置
			int index = et_tag.getSelectionStart();
			Editable editable = et_tag.getEditableText();
			// A cursor inside the text inserts the label there with no added space. A cursor at
			// the end, or no selection (-1), appends a space and then the label. For example,
			// "abc" with the cursor at 3 becomes "abc 地理科普". An empty editor gets a leading space,
			// which the caller trims.
			if (index >= 0 && index < editable.length()) {
				editable.insert(index, spannableString);
			} else {
				editable.append(" ");
				editable.append(spannableString);
			}

		}
	}

	/**
	 * 把TextView转换成bitmap
	 */
	private Bitmap createBitmap(TextView view) {

		// 构建绘图需要的Bitmap
		view.setDrawingCacheEnabled(true);
		// The view is measured at exactly its current size and laid out at its current bounds, so
		// the bitmap matches the label as it appears on screen.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		// A copy, since the view refills or recycles its drawing cache when it redraws.
		return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
	}


}
