/*
 * Lists markers in a RecyclerView, one title per row. Each row shows the marker's title, unless
 * the map status names a title key; in that case it shows the value of the first attribute that
 * has that key and a non-empty value. setMyMapStatus must be called before any marker with a title
 * is bound, because onBindViewHolder reads the status without a null check.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;

import java.util.ArrayList;

public class AtyMarkerListAdapter extends RecyclerView.Adapter<AtyMarkerListAdapter.ViewHolder> {
    Context context;
    private ArrayList<MyMarker> markers = new ArrayList<>();
    private MyMapStatus myMapStatus;

    public AtyMarkerListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps the backing list without notifying the adapter, so the caller has to refresh it.
     */
    public void setMarkers(ArrayList<MyMarker> markers) {
        this.markers = markers;
    }

    public void setMyMapStatus(MyMapStatus myMapStatus) {
        this.myMapStatus = myMapStatus;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marker, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyMarker myMarker = markers.get(position);
        // Rows whose marker has no title are not written, so a recycled holder keeps the text it
        // showed earlier.
        if (myMarker.getTitle() != null) {
            String content = myMarker.getTitle();
            // Example: with title key "name" and attributes [("name", ""), ("name", "Park")], the
            // empty value is passed over and "Park" replaces the title. If no attribute matches,
            // or the key is null or empty, the marker's own title is shown.
            if (myMapStatus.getTitle_key() != null && !myMapStatus.getTitle_key().equals("")) {
                if (myMarker.getAttributes() != null && myMarker.getAttributes().size() != 0) {
                    for (int i = 0; i < myMarker.getAttributes().size(); i++) {
                        if (myMarker.getAttributes().get(i).getKey() != null) {
                            if (myMarker.getAttributes().get(i).getKey().equals(myMapStatus.getTitle_key())) {
                                if (myMarker.getAttributes().get(i).getValue() != null && !myMarker.getAttributes().get(i).getValue().equals("")) {
                                    content = myMarker.getAttributes().get(i).getValue();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            holder.tv_title.setText(content);
        }
    }

    @Override
    public int getItemCount() {
        return markers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
