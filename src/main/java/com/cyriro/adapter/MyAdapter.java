/*
 * Renders a mixed list of search rows, each holding a map marker or a Baidu suggestion, under
 * sticky group headers. getHeaderId puts a row in group 0 or 1 by its type string, getHeaderView
 * labels the group, and getView fills the title and subtitle from whichever payload the row
 * carries.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.cyriro.R;
import com.cyriro.bean.CreateMarkerSerach;
import com.cyriro.bean.MyMarker;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 标注搜索列表：地图上的标注（MSERACH_TYPE_MARKER）在前，百度搜索建议（BSERACH_TYPE_BAIDU）在后，
 * 每组一个悬停标题。内容为 null 的一行是该组没有结果时的空行。
 */
public class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    Context context;
    private ArrayList<CreateMarkerSerach> createMarkerSeraches = new ArrayList<>();

    public MyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list reference as given; the list redraws only after notifyDataSetChanged, and
     * rows of one group must already be adjacent, since a new header is drawn wherever the header
     * id changes.
     */
    public void setCreateMarkerSeraches(ArrayList<CreateMarkerSerach> createMarkerSeraches) {
        this.createMarkerSeraches = createMarkerSeraches;
    }

    @Override
    public int getCount() {
        return createMarkerSeraches.size();
    }

    @Override
    public Object getItem(int position) {
        return createMarkerSeraches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poiserach, parent, false);
        }
        TextView tv_search_title = BaseViewHolder.get(convertView, R.id.tv_search_title);
        TextView tv_search_subtitle = BaseViewHolder.get(convertView, R.id.tv_search_subtitle);
        // Recycled rows keep their old text, so both fields are cleared first; a row with neither
        // payload stays blank.
        tv_search_title.setText("");
        tv_search_subtitle.setText("");
        CreateMarkerSerach createMarkerSerach = createMarkerSeraches.get(position);
        MyMarker myMarker = createMarkerSerach.getMyMarker();
        SuggestionResult.SuggestionInfo suggestionInfo = createMarkerSerach.getBaiduPoi();
        // A marker wins when a row holds both payloads.
        if (myMarker != null) {
            tv_search_title.setText(myMarker.getTitle());
        } else if (suggestionInfo != null) {
            tv_search_title.setText(suggestionInfo.key);
            // The subtitle needs both parts, e.g. city "Chengdu" and district "Wuhou" give
            // "Chengdu Wuhou"; if either is null it stays empty.
            if (suggestionInfo.city != null && suggestionInfo.district != null) {
                tv_search_subtitle.setText(suggestionInfo.city + " " + suggestionInfo.district);
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header layout's root must be a TextView because it is cast directly; group 0 shows
        // poi_marker, group 1 poi_place.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poiserach_header, parent, false);
        }
        ((TextView) convertView).setText(getHeaderId(position) == 0 ? R.string.poi_marker : R.string.poi_place);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Only the exact type "MSERACH_TYPE_MARKER" yields 0; any other type, null included,
        // yields 1.
        return "MSERACH_TYPE_MARKER".equals(createMarkerSeraches.get(position).getType()) ? 0 : 1;
    }
}
