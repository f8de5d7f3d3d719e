/*
 * Shows search history strings as a list of at most five rows. Each row is inflated fresh from
 * item_history, and its TextView is stored as the row view's tag.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyriro.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	
	LayoutInflater flater;
	List<String> arrayList;
	Context context;

	public SearchHistoryAdapter(Context context,List<String> array) {
		this.context=context;
		this.flater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayList=array;
	}

	@Override
	public int getCount() {
		// Caps the row count at five: a history of 8 entries shows only positions 0 to 4, while a
		// history of 3 shows all three.
		return arrayList.size()<5?arrayList.size():5;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // convertView is ignored, so each call inflates a new row.
		 View itemView = flater.inflate(R.layout.item_history, null);
		 TextView tv_history_name= (TextView) itemView.findViewById(R.id.tv_history_name);
		 tv_history_name.setText(arrayList.get(position));
		 itemView.setTag(tv_history_name);
		return itemView;
	}

}
