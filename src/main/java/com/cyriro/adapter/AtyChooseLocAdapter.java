/*
 * Backs a list of location strings, showing each one as a row and making the row's icon visible
 * only where the text equals the chosen address. Rows are inflated once and then reused, and their
 * child views are fetched through BaseViewHolder.get.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;

import java.util.ArrayList;

public class AtyChooseLocAdapter extends BaseAdapter {
    ArrayList<String> infos = new ArrayList<>();
    private Context context;
    private TextView tv_address_list;
    private ImageView iv_address_list;
    private LayoutInflater inflater;
    private String address;

    public AtyChooseLocAdapter(Context context, ArrayList<String> infos, String address) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.address = address;
        this.infos = infos;
    }

    /**
     * Replaces only the list reference, so the list view refreshes only after notifyDataSetChanged
     * is called.
     */
    public void setInfos(ArrayList<String> infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_address, null);
        tv_address_list = BaseViewHolder.get(convertView, R.id.tv_address_list);
        iv_address_list = BaseViewHolder.get(convertView, R.id.iv_address_list);
        tv_address_list.setText(infos.get(position));
        // When the address equals the current-location string, it is replaced by the no-location
        // string, and the field keeps that new value for every later row bound.
        if (address.equals(context.getResources().getString(R.string.current_locate)))
            address = context.getResources().getString(R.string.no_locate);
        // Both branches set the visibility because a reused row still carries the previous row's
        // state.
        if (address.equals(infos.get(position)))
            iv_address_list.setVisibility(View.VISIBLE);
        else
            iv_address_list.setVisibility(View.GONE);
        return convertView;
    }
}
