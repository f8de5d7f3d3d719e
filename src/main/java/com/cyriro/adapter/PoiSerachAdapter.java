/*
 * Lists Baidu search suggestions in a RecyclerView, one item_poiserach row per entry. The caller
 * replaces the whole list through setSuggestionInfos, and getItemCount and binding read it
 * directly. Binding puts the suggestion key in the title and the city and district in the
 * subtitle. When these are missing it writes empty text, so reused rows do not show an older
 * entry.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.cyriro.R;

import java.util.ArrayList;

public class PoiSerachAdapter extends RecyclerView.Adapter<PoiSerachAdapter.ViewHolder> {
    Context context;
    private ArrayList<SuggestionResult.SuggestionInfo> suggestionInfos = new ArrayList<>();


    public PoiSerachAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Stores the given list by reference and sends no change notification, so rows update only
     * once the adapter is notified.
     */
    public void setSuggestionInfos(ArrayList<SuggestionResult.SuggestionInfo> suggestionInfos) {
        this.suggestionInfos = suggestionInfos;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poiserach, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        return suggestionInfos.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SuggestionResult.SuggestionInfo suggestionInfo = suggestionInfos.get(position);
        // A null entry skips binding entirely and leaves the recycled row's previous title and
        // subtitle in place.
        if (suggestionInfo != null) {
            if (suggestionInfo.key != null) {
                holder.tv_search_title.setText(suggestionInfo.key);
            } else {
                holder.tv_search_title.setText("");
            }
            // The subtitle is shown only when both city and district are present. For example, city
            // "Beijing" and district "Haidian" give "Beijing Haidian".
            if (suggestionInfo.city != null && suggestionInfo.district != null) {
                holder.tv_search_subtitle.setText(suggestionInfo.city + " " + suggestionInfo.district);
            } else {
                holder.tv_search_subtitle.setText("");
            }
        }

    }

    /**
     * Caches the two text views of item_poiserach for reuse across binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_search_title, tv_search_subtitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_search_title = (TextView) itemView.findViewById(R.id.tv_search_title);
            tv_search_subtitle = (TextView) itemView.findViewById(R.id.tv_search_subtitle);
        }
    }

}
