package com.cyriro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyriro.R;
import com.cyriro.image_picker.models.ItemModel;
import com.cyriro.image_picker.models.ViewParams;
import com.cyriro.image_picker.picker.GridViewPicker;
import com.cyriro.image_picker.picker.ViewPickerListener;
import com.cyriro.image_picker.tool.ImageTools;
import com.cyriro.util_tool.FileUtils;
import com.cyriro.util_tool.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ChoosePictureActivity extends BaseActivity {

	public final static String ACTION_MULTIPLE_PICK = "com.cyriro.ui.ACTION_MULTIPLE_PICK";
	public final static String ACTION_PICK = "com.cyriro.ui.ACTION_PICK";

	private static final int ITEM_TAKE_PHOTO_TAG = 1;

	private GridViewPicker mImagePicker;
	private LinearLayout mLayout;
	private RelativeLayout rl_guid;
	private RelativeLayout rl_publishtext;
	/**
	 * True when the caller expects a result. It is set from INTENT_FORRESULT in initView and read
	 * by onDone and onActivityResult.
	 */
	private boolean ifReturn = false;
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_picture);
		// A camera app in front may outlast this activity: the photo's path comes back with it.
		if (savedInstanceState != null) {
			picturePath = savedInstanceState.getString("PICTURE_PATH");
		}
		initView();
		initPicGlary();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("PICTURE_PATH", picturePath);
	}

	private void initView() {
		mLayout = (LinearLayout) findViewById(R.id.picker_layout);
		rl_guid = (RelativeLayout) findViewById(R.id.rl_guid);
		rl_publishtext = (RelativeLayout) findViewById(R.id.rl_publishtext);
		rl_publishtext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChoosePictureActivity.this,PublishTextActivity.class));
				finish();
			}
		});
		if (getIntent().hasExtra("INTENT_FORRESULT")) {
			ifReturn = true;
			rl_publishtext.setVisibility(View.GONE);
		}
		// FIRST_CHOOSEPHOTO is stored as true the first time the guide shows, so the guide appears
		// only once while that preference is kept. In result mode the guide is hidden anyway, but
		// the flag is still set on a first visit.
		boolean if_firstenter = (Boolean) SpUtils.get(this, "FIRST_CHOOSEPHOTO", false);
		if (if_firstenter) {
			rl_guid.setVisibility(View.GONE);
		} else {
			SpUtils.put(this, "FIRST_CHOOSEPHOTO", true);
			rl_guid.setVisibility(View.VISIBLE);
		}
		if (ifReturn) {
			rl_guid.setVisibility(View.GONE);
		}
		rl_guid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_guid.setVisibility(View.GONE);
			}
		});
	}

	public void initPicGlary() {
		ViewParams params = new ViewParams(getResources().getDisplayMetrics());
		initParams(params);

		mLayout = (LinearLayout) findViewById(R.id.picker_layout);
		mImagePicker = new GridViewPicker(mLayout, params, mViewPickerListener);

		// 加载系统管理器
		mImagePicker.initialize(getSupportFragmentManager());
		// 读取所有图片的路径
		ArrayList<ItemModel> modelList = new ArrayList<ItemModel>();
		// A function tile is added first, so the camera sits at grid position 0, ahead of every
		// gallery photo.
		ItemModel item = new ItemModel();
		item.isFunctionItem = true;
		item.functionItemDrawale = getResources().getDrawable(R.drawable.icon_take_photo);
		item.tag = ITEM_TAKE_PHOTO_TAG;
		modelList.add(item);
		modelList.addAll(ImageTools.getGalleryPhotos(getContentResolver()));

		mImagePicker.setImagePath(modelList);
	}

	private void initParams(ViewParams params) {
		String action = getIntent().getAction();
		if (action == null) {
			finish();
			return;
		}
		// Actions are matched case-insensitively. Any other non-null action leaves the shown style
		// unset here.
		if (action.equalsIgnoreCase(ACTION_MULTIPLE_PICK)) {
			params.setShownStyle(ViewParams.ShownStyle.Pick_Multiple);
		} else if (action.equalsIgnoreCase(ACTION_PICK)) {
			params.setShownStyle(ViewParams.ShownStyle.Pick_Single);
		}
		Resources res = getResources();
		params.setCheckBoxDrawable(res.getDrawable(R.drawable.on_focus_checkbox));
		params.setLoadingImageDrawable(res.getDrawable(R.drawable.empty_pic));
		params.setBtnBackDrawable(res.getDrawable(R.drawable.back));
		params.setBtnDoneBgDrawable(res.getDrawable(R.drawable.bg_orange));
		params.setTitleSt(res.getString(R.string.image_picker));
		params.setDoneSt(res.getString(R.string.done));
		params.setBarBgColorOpacity(res.getColor(R.color.orange));
		params.setBarBgColorClarity(res.getColor(R.color.orange));
		params.setMaxPickSize(8);
	}

	ViewPickerListener mViewPickerListener = new ViewPickerListener() {

		@Override
		public void onImageDataChanged() {
		}

		@Override
		public void onFunctionItemClicked(ItemModel item) {
			// The path is kept in a field, and in the saved state, because onActivityResult must
			// rebuild it. It is not read back from the result intent.
			picturePath = getPhotoFilePath();
			// If takePhoto throws, the error is dropped and the camera does not open, but
			// picturePath already holds the new path.
			try {
				takePhoto(picturePath);
			} catch (Exception e) {
			}
		}

		@Override
		public void onDone(String[] paths) {
			if (ifReturn) {
				// Both branches use the PICTURE_PATHS key, so the caller and
				// PublishPictureActivity read the same extra. Either way this screen closes.
				Intent data = new Intent().putExtra("PICTURE_PATHS", paths);
				setResult(100, data);
			} else {
				Intent intent = new Intent().putExtra("PICTURE_PATHS", paths);
				intent.setClass(ChoosePictureActivity.this, PublishPictureActivity.class);
				startActivity(intent);
			}
			finish();
		}

		@Override
		public void onCanceled() {
			finish();
		}
	};

	/**
	 * 拱获取相机拍照
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public void takePhoto(String filePath) throws Exception {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The camera app saves only into a folder that exists.
		new File(filePath).getParentFile().mkdirs();
		Uri imageUri = Uri.fromFile(new File(filePath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// 更改系统默认行为,参数2随便填，均>=0，调用onActivityResult方法
		startActivityForResult(intent, 100);
	}

	public String getPhotoFilePath() {
		// The name is the current time to the second plus .jpg, in the form yyyyMMdd_hhmmss.jpg,
		// so a photo taken in a later second gets a new file.
		String mPictureFile = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		String filePath;
		if (FileUtils.hasSDCard()) {
			// The file goes in a cyriro folder on external storage. Without an SD card it goes in
			// the app cache directory.
			filePath = Environment.getExternalStorageDirectory() + "/cyriro/" + mPictureFile;
		} else {
			filePath = getCacheDir() + "/" + mPictureFile;
		}
		return filePath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (ifReturn) {
				// Only in result mode is the new photo sent to the media scanner so it shows in
				// the gallery; the publish branch skips this.
				scanPhoto(this, picturePath);
				Intent data_photo = new Intent().putExtra("PICTURE_PATHS", new String[] { "file://" + picturePath });
				setResult(100, data_photo);
				finish();
			} else {
				Intent intent = new Intent().putExtra("PICTURE_PATHS", new String[] { "file://" + picturePath });
				intent.setClass(this, PublishPictureActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	/**
	 * 图库动态刷新
	 * 
	 * @param ctx
	 * @param path
	 */
	public static void scanPhoto(Context ctx, String path) {
		// Errors while building the URI or sending the broadcast are caught and ignored, so a
		// failed scan never interrupts the caller.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		try {
			File file = new File(path);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			ctx.sendBroadcast(mediaScanIntent);
		} catch (Exception e) {
		}
	}

}
