/*
 * Shows each tag string as one TextView cell, reusing recycled cells.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyriro.R;

import java.util.ArrayList;

/**
 * 帖子卡片上的标签
 */
public class TagTextShowAdapter extends BaseAdapter {
    private ArrayList<String> tags;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, not a copy, so a null list makes getCount throw and later
     * edits show after notifyDataSetChanged.
     */
    public TagTextShowAdapter(Context context, ArrayList<String> tags) {
        this.tags = tags;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The tiezi_text layout's root must be a TextView, because the new or recycled view is
            // cast to it directly.
            convertView = inflater.inflate(R.layout.tiezi_text, parent, false);
        }
        ((TextView) convertView).setText(tags.get(position));
        return convertView;
    }
}
