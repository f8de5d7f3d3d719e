/*
 * Shows a swipeable full-screen gallery of plain image URL strings passed in the launching intent,
 * opening at an optional starting page. onCreate makes the presenter, finds the views, reads the
 * URL list and the start index, then builds one page per URL. The order matters: initPager
 * iterates the list that initData sets. Non-GIF URLs load into a PhotoView through ImageLoader.
 * URLs ending in "gif" are requested from the presenter, which later returns a drawable through
 * setGifImageView. A long press on a still image stores its name and bitmap, which the popup's
 * save button passes to FileUtils.
 */
package com.cyriro.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.cyriro.R;
import com.cyriro.adapter.VpViewAdapter;
import com.cyriro.cusui.PhotoViewPager;
import com.cyriro.cusui.SavePicPopupWindow;
import com.cyriro.ui_presenter.AtyPicGularyPresenter;
import com.cyriro.ui_view.AtyPicGularyView;
import com.cyriro.util_tool.FileUtils;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PicStringGularyActivity extends BaseActivity implements AtyPicGularyView,View.OnClickListener{

    private PhotoViewPager vp_pic;
    private SmartTabLayout viewpager_tab;
    private ArrayList<String> pictures;
    private List<View> viewList;
    private VpViewAdapter viewAdapter;
    private AtyPicGularyPresenter atyPicGularyPresenter;
    private SavePicPopupWindow menuWindow;
    private String saveImageName;
    private  Bitmap saveFileBitmap;
    private GifImageView  gif_body;
    /**
     * Index of the page to open first; stays 0 when the intent has no "CHECK_COUNT" extra.
     */
    private int checkoutCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_gulary);
        atyPicGularyPresenter =  new AtyPicGularyPresenter(this);
        initView();
        initData();
        initPager();
    }
    private void initView(){
        vp_pic = (PhotoViewPager) findViewById(R.id.vp_pic);
        viewpager_tab = (SmartTabLayout) findViewById(R.id.viewpager_tab);
        menuWindow = new SavePicPopupWindow(this, this);
    }
    private void initData(){
        // Precondition: an ArrayList of String under "PICTURES_STRING"; the cast is unchecked.
        pictures = (ArrayList<String>) getIntent().getExtras().get("PICTURES_STRING");

        // The hasExtra guard keeps the default 0 when the start index is absent.
        if(getIntent().hasExtra("CHECK_COUNT")){
            checkoutCount =  getIntent().getIntExtra("CHECK_COUNT",0);
        }
    }
    private void initPager(){

        viewList = new ArrayList<>();

        // One page per URL in list order, so position i in the pager corresponds to
        // pictures.get(i) and to the CHECK_COUNT index.
        for (int i = 0;i<pictures.size();i++){

            viewList.add(initView(pictures.get(i)));


        }
        viewAdapter = new VpViewAdapter(viewList);
        vp_pic.setAdapter(viewAdapter);
        // Called after setAdapter so the pages already exist; for example, CHECK_COUNT 2 with five
        // URLs opens the third page.
        vp_pic.setCurrentItem(checkoutCount);
        // The tab strip is bound last, after the adapter and start page are set.
        viewpager_tab.setViewPager(vp_pic);
    }
    private View initView( final String img_url){

        View view =  LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_picture, null);

        final PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_bigimg);
        gif_body = (GifImageView)view.findViewById(R.id.gif_body);
        // setGifImageView later finds this page's GIF view by this tag.
        gif_body.setTag(img_url);

       // endsWith is case-sensitive, so only a lowercase "gif" suffix selects the GIF view; every
       // other URL, including ".GIF", goes to the PhotoView.
       if(!img_url.endsWith("gif")) {

           imageView.setVisibility(View.VISIBLE);
           gif_body.setVisibility(View.GONE);
           ImageLoader.getInstance().displayImage(img_url, imageView, ImageLoaderUtils.getOptions());

       }else {
           imageView.setVisibility(View.GONE);
           gif_body.setVisibility(View.VISIBLE);
           // Nothing is shown in the GIF view yet; the drawable arrives asynchronously through
           // setGifImageView.
           atyPicGularyPresenter.getGifImage(img_url);
       }

        // A tap on a still image, or a click on a GIF, closes the activity.
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View v, float x, float y) {
                finish();
            }

        });

       imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                saveImageName  = img_url;
                int one  = saveImageName.lastIndexOf("/");
                saveImageName = saveImageName.substring(one+1,saveImageName.length());
                // The shown bitmap is stored until the save button in the popup is pressed, so
                // nothing loads on the UI thread. A page still loading has nothing to save.
                saveFileBitmap = imageView.getDrawable() == null ? null : ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                if (saveFileBitmap != null) {
                    menuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                // false means the long press is not reported as consumed.
                return false;
            }
        });

        gif_body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        return view;
    }

    @Override
    public void setGifImageView(String img_url, GifDrawable gifFromBytes) {
        // Searches every page because the loader reports only the URL; each GIF view tagged with
        // it receives the same drawable.
        for (View view : viewList) {
            GifImageView gifView = (GifImageView) view.findViewWithTag(img_url);
            if (gifView != null) {
                gifView.setImageDrawable(gifFromBytes);
            }
        }
    }
    @Override
    public void onClick(View v) {

            // The popup is closed first, whichever button was pressed.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 保存图片到本地
                    FileUtils.savePhotoToSDCard(saveImageName,saveFileBitmap,this);
                    // The bitmap reference is dropped after saving, so a later save requires a new
                    // long press.
                    saveFileBitmap = null;
                    break;
                default:
                    break;
            }

    }
}
