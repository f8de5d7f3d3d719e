/*
 * Turns a list of picture strings into grid cells, reusing recycled cells and fetching each cell's
 * ImageView through the BaseViewHolder cache.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyriro.R;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 已选图片的网格适配器：每项是 "file://…" 路径或网络图片地址，"add" 项显示为添加图片的格子
 */
public class GridAddAdapter extends BaseAdapter {
    private ArrayList<String> pictures = new ArrayList<String>();
    private LayoutInflater inflater; //视图容器

    public GridAddAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without copying or redrawing, so call notifyDataSetChanged
     * afterwards; later edits to the passed list also show on the next redraw.
     */
    public void update(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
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
        ImageView image = BaseViewHolder.get(convertView, R.id.item_grida_image);
        if ("add".equals(pictures.get(position))) {
            // A recycled cell may still have a load pending from its last picture; cancelling it
            // keeps that load from replacing the add icon when it finishes.
            ImageLoader.getInstance().cancelDisplayTask(image);
            image.setImageResource(R.drawable.img_add);
        } else {
            ImageLoader.getInstance().displayImage(pictures.get(position), image, ImageLoaderUtils.getOptions());
        }
        return convertView;
    }

}
