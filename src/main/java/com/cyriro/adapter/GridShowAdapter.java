/*
 * Supplies a grid of images, one per MarkerImg in the list given to update, each loaded from its
 * URL into a reused item_published_grida cell through BaseViewHolder.get.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyriro.R;
import com.cyriro.bean.MarkerImg;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选择图片空间适配器
 */
public class GridShowAdapter extends BaseAdapter {
    /**
     * Stays null until update is called, so getCount would throw if the adapter were attached
     * before then.
     */
    private ArrayList<MarkerImg> markerImgs;
    private LayoutInflater inflater; //视图容器
    private Context context;
    /**
     * Overwritten by every getView call, so it refers only to the most recently bound cell's
     * image.
     */
    public ImageView image;

    public GridShowAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference without notifying, so the caller must call notifyDataSetChanged to
     * redraw.
     */
    public void update(ArrayList<MarkerImg> markerImgs) {
        this.markerImgs = markerImgs;
    }

    @Override
    public int getCount() {
        return markerImgs.size();
    }

    @Override
    public Object getItem(int position) {
        return markerImgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
        }
        image = BaseViewHolder.get(convertView, R.id.item_grida_image);
        ImageLoader.getInstance().displayImage(markerImgs.get(position).getUrl(),image, ImageLoaderUtils.getOptions());
        return convertView;
    }

}
