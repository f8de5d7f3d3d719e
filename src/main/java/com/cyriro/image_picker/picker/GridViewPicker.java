/*
 * Image picker grid built inside a caller-supplied LinearLayout. initialize inflates the title
 * bar, grid and done bar and creates the adapter, so it must run before setImagePath. In multiple
 * mode a tap toggles a path in mPicked and the done button returns all picked paths; in single
 * mode a tap returns that one path. Function items, such as a camera cell, are never picked and go
 * straight to the listener.
 */
package com.cyriro.image_picker.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.BaseViewHolder;
import com.cyriro.image_picker.models.ItemModel;
import com.cyriro.image_picker.models.ViewParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 九宫格图片选择器：标题栏、图片网格和完成栏，显示在给定的LinearLayout里。
 * 多选时点图片勾选或取消(最多maxPickSize张)，完成时回传所选路径；单选时点图片即回传。
 * 功能格(如拍照)点击时交给listener。
 */
public class GridViewPicker implements AdapterView.OnItemClickListener {

    /**
     * Each cell is the screen width divided by this, e.g. 1080 / 3 = 360px squares.
     */
    private static final int NUM_COLUMNS = 3;

    private LinearLayout mLayout;
    private ViewParams mParams;
    private ViewPickerListener mListener;
    /**
     * setImagePath replaces this with the caller's list rather than a copy.
     */
    private ArrayList<ItemModel> mItems = new ArrayList<ItemModel>();
    /**
     * Picked paths in pick order; they are sent to onDone as an array.
     */
    private ArrayList<String> mPicked = new ArrayList<String>();
    private PickerAdapter mAdapter;
    private Button btn_done;
    private DisplayImageOptions mOptions;

    public GridViewPicker(LinearLayout layout, ViewParams params, ViewPickerListener listener) {
        mLayout = layout;
        mParams = params;
        mListener = listener;
    }

    /**
     * 生成选择器的界面
     */
    public void initialize(FragmentManager fragmentManager) {
        Context context = mLayout.getContext();
        // Inflated against mLayout without attaching, so its layout params are parsed, then added
        // explicitly at full size.
        View view = LayoutInflater.from(context).inflate(R.layout.image_picker_grid, mLayout, false);
        mLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // barBgColorOpacity colors the top bar and barBgColorClarity the bottom one.
        view.findViewById(R.id.rl_picker_bar).setBackgroundColor(mParams.barBgColorOpacity);
        ImageView img_back = (ImageView) view.findViewById(R.id.img_picker_back);
        img_back.setImageDrawable(mParams.btnBackDrawable);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCanceled();
            }
        });
        ((TextView) view.findViewById(R.id.tv_picker_title)).setText(mParams.titleSt);

        View rl_bottom = view.findViewById(R.id.rl_picker_bottom);
        rl_bottom.setBackgroundColor(mParams.barBgColorClarity);
        btn_done = (Button) view.findViewById(R.id.btn_picker_done);
        btn_done.setBackgroundDrawable(mParams.btnDoneBgDrawable);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns an empty array if nothing is picked.
                mListener.onDone(mPicked.toArray(new String[mPicked.size()]));
            }
        });
        // 单选时点图片即完成，不需要完成栏
        if (mParams.shownStyle == ViewParams.ShownStyle.Pick_Single) {
            rl_bottom.setVisibility(View.GONE);
        }
        // btn_done exists even in single mode, so the count text is set either way.
        showPickedCount();

        // RGB_565 uses two bytes per pixel instead of four, and the memory cache avoids reloading
        // when scrolling back.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(mParams.loadingImageDrawable)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        GridView gv_picker = (GridView) view.findViewById(R.id.gv_picker);
        mAdapter = new PickerAdapter();
        gv_picker.setAdapter(mAdapter);
        gv_picker.setOnItemClickListener(this);
    }

    /**
     * 设置要显示的图片(及功能格)
     */
    public void setImagePath(ArrayList<ItemModel> items) {
        // mAdapter is created in initialize, so calling this earlier fails. Selection state lives
        // on each ItemModel, and mPicked is left as it is.
        mItems = items;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Function items are checked first, so in either mode they never count toward the limit.
        ItemModel item = mItems.get(position);
        if (item.isFunctionItem) {
            mListener.onFunctionItemClicked(item);
            return;
        }
        if (mParams.shownStyle == ViewParams.ShownStyle.Pick_Single) {
            mListener.onDone(new String[] { item.mPath });
            return;
        }
        if (item.isSeleted) {
            item.isSeleted = false;
            mPicked.remove(item.mPath);
        } else if (mPicked.size() < mParams.maxPickSize) {
            item.isSeleted = true;
            mPicked.add(item.mPath);
        } else {
            return;
        }
        // Refreshes the count text, redraws the check marks and notifies the listener.
        showPickedCount();
        mAdapter.notifyDataSetChanged();
        mListener.onImageDataChanged();
    }

    private void showPickedCount() {
        // For example, doneSt "Done" with 2 picked and a limit of 9 gives "Done(2/9)".
        btn_done.setText(mParams.doneSt + "(" + mPicked.size() + "/" + mParams.maxPickSize + ")");
    }

    class PickerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_picker_item, parent, false);
                // Set only for new views; recycled views keep their square size.
                int size = mParams.displayMetrics.widthPixels / NUM_COLUMNS;
                convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            ImageView iv_image = BaseViewHolder.get(convertView, R.id.iv_picker_image);
            ImageView iv_check = BaseViewHolder.get(convertView, R.id.iv_picker_check);
            ItemModel item = mItems.get(position);
            if (item.isFunctionItem) {
                // Cancels any load still bound to this recycled ImageView, so a photo cannot
                // replace the function drawable.
                ImageLoader.getInstance().cancelDisplayTask(iv_image);
                iv_image.setImageDrawable(item.functionItemDrawale);
                iv_check.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(item.mPath, iv_image, mOptions);
                iv_check.setImageDrawable(mParams.checkBoxDrawable);
                // The check icon is shown only on selected photos.
                iv_check.setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }
    }
}
