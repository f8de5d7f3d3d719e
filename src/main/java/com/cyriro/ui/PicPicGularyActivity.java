/*
 * Shows a swipeable full-screen gallery of the Picture objects passed in the launching intent,
 * with one page per picture. onCreate makes the presenter first, then finds the views, reads the
 * list and builds the pages. initPager has to run after initData because it iterates the list that
 * initData sets. Still images load straight into a PhotoView through ImageLoader. URLs ending in
 * "gif" go to the presenter, which later hands back a decoded drawable through setGifImageView. A
 * long press stores a file name and bitmap in fields, and the popup's save button in onClick
 * writes them out.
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
import com.cyriro.bean.Picture;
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

public class PicPicGularyActivity extends BaseActivity implements AtyPicGularyView,View.OnClickListener{

    private PhotoViewPager vp_pic;
    private SmartTabLayout viewpager_tab;
    private ArrayList<Picture> pictures;
    private List<View> viewList;
    private VpViewAdapter viewAdapter;
    private AtyPicGularyPresenter atyPicGularyPresenter;
    private SavePicPopupWindow menuWindow;
    /**
     * Set by the long-press handler and read by onClick; the two handlers share this pair of
     * fields.
     */
    private String saveImageName;
    private  Bitmap saveFileBitmap;
    /**
     * Reassigned by every initView(String) call, so after setup it points at the last page's GIF
     * view only; pages are located later by tag instead.
     */
    private GifImageView  gif_body;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_gulary);
        // Must exist before initPager, because building a GIF page calls getGifImage on it.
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
        // Precondition: the intent carries an ArrayList of Picture under "PICTURES"; the cast is
        // unchecked, and initPager iterates this list right after.
        pictures = (ArrayList<Picture>) getIntent().getExtras().get("PICTURES");
    }
    private void initPager(){

        viewList = new ArrayList<>();

        // Pages are added in list order, so page i shows pictures.get(i); an empty list gives an
        // adapter with no pages.
        for (int i = 0;i<pictures.size();i++){
            viewList.add(initView(pictures.get(i).getUrl()));
        }
        viewAdapter = new VpViewAdapter(viewList);
        vp_pic.setAdapter(viewAdapter);
        viewpager_tab.setViewPager(vp_pic);
    }
    private View initView( final String img_url){

        // Inflated with a null parent, so the adapter decides how each page is attached.
        View view =  LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_picture, null);

        final PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_bigimg);
        gif_body = (GifImageView)view.findViewById(R.id.gif_body);
        // The URL tag is what setGifImageView searches for once the asynchronous GIF load
        // finishes.
        gif_body.setTag(img_url);

       // Chosen by suffix alone and case-sensitively: "a/b.gif" takes the GIF branch, while
       // "a/b.GIF" or "a/b.png" loads into the PhotoView.
       if(!img_url.endsWith("gif")) {

           imageView.setVisibility(View.VISIBLE);
           gif_body.setVisibility(View.GONE);
           ImageLoader.getInstance().displayImage(img_url, imageView, ImageLoaderUtils.getOptions());

       }else {
           imageView.setVisibility(View.GONE);
           gif_body.setVisibility(View.VISIBLE);
           atyPicGularyPresenter.getGifImage(img_url);
       }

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
                // The shown bitmap is held until the popup's save button is pressed, so nothing
                // loads on the UI thread. A page still loading has nothing to save.
                saveFileBitmap = imageView.getDrawable() == null ? null : ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                if (saveFileBitmap != null) {
                    menuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                // Returning false leaves the long press unconsumed.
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
        // Each page whose GIF view carries this URL tag gets the drawable, so repeated URLs all
        // update; pages without the tag return null and are skipped.
        for (View view : viewList) {
            GifImageView gifView = (GifImageView) view.findViewWithTag(img_url);
            if (gifView != null) {
                gifView.setImageDrawable(gifFromBytes);
            }
        }
    }
    @Override
    public void onClick(View v) {

            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 保存图片到本地
                    FileUtils.savePhotoToSDCard(saveImageName,saveFileBitmap,this);
                    // Clearing the bitmap after saving means another save needs a fresh long
                    // press.
                    saveFileBitmap = null;
                    break;
                default:
                    break;
            }

    }
}
