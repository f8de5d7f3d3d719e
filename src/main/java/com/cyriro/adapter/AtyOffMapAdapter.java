/*
 * Lists maps stored on the device in a RecyclerView, with null list entries shown as a bottom
 * loading row. Each map row shows its snapshot, title, relative creation time and an icon chosen
 * from its edit-permission and permission strings. Tapping a map whose app name is "MARKER" opens
 * MapShowActivity with that map's id; other kinds only show a short toast. A long press opens a
 * dialog whose confirm action deletes the map's row from the local mapInfo table and removes it
 * from the list, shifting the later rows.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.listener.CusClickListener;
import com.cyriro.ui.MapShowActivity;
import com.cyriro.util_sqlite.Database;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.DialogShowUtils;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.TostUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class AtyOffMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private ArrayList<MyMapStatus> myMapStatuses = new ArrayList<>();
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public AtyOffMapAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holds the caller's list by reference, and deleteMap removes entries from this same list, so
     * the caller's list shrinks too.
     */
    public void setMyMapStatus(ArrayList<MyMapStatus> myMapStatuses) {
        this.myMapStatuses = myMapStatuses;
    }

    @Override
    public int getItemViewType(int position) {
        return myMapStatuses.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map, parent, false);
            vh = new ViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        return myMapStatuses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (myMapStatuses.size() != position) {
            if (holder instanceof ViewHolder) {
                MyMapStatus myMapStatus = myMapStatuses.get(position);
                // Each field is set only when non-null, so a recycled holder keeps the previous
                // map's snapshot, title or time when the new map lacks that value.
                if (myMapStatus.getSnapshotURL() != null) {
                    ImageLoader.getInstance().displayImage(myMapStatus.getSnapshotURL(), ((ViewHolder) holder).iv_map, ImageLoaderUtils.getOptions());
                }
                if (myMapStatus.getTitle() != null) {
                    ((ViewHolder) holder).tv_mapid.setText(myMapStatus.getTitle());
                }
                if (myMapStatus.getCreated_at() != null) {
                    ((ViewHolder) holder).tv_createtime.setText(DateUtil.getStatus(myMapStatus.getCreated_at()));
                }
                // Icon rules: edit permission "owner" shows the icon for permission "pas" or "pri"
                // and hides it for any other permission. Edit permission "public" or "group" shows
                // its own icon whatever the permission value is. Every other case, including a
                // null permission, hides the icon. Example: owner with "pub" gets no icon, and
                // group with "pri" gets the group icon.
                String edite_permission = myMapStatus.getEdit_permission();
                String permission = myMapStatus.getPermission();
                if (permission != null && edite_permission.equals("owner")) {
                    if (permission != null) {
                        if (permission.equals("pas")) {
                            ((ViewHolder) holder).iv_quanxian.setImageResource(R.drawable.mapstatus_jiami);
                            ((ViewHolder) holder).iv_quanxian.setVisibility(View.VISIBLE);
                        } else {
                            if (permission.equals("pri")) {
                                ((ViewHolder) holder).iv_quanxian.setImageResource(R.drawable.mapstatus_private);
                                ((ViewHolder) holder).iv_quanxian.setVisibility(View.VISIBLE);
                            } else {
                                ((ViewHolder) holder).iv_quanxian.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ((ViewHolder) holder).iv_quanxian.setVisibility(View.GONE);
                    }
                } else {
                    if (permission != null && edite_permission.equals("public")) {
                        ((ViewHolder) holder).iv_quanxian.setImageResource(R.drawable.mapstatus_zhongbao);
                        ((ViewHolder) holder).iv_quanxian.setVisibility(View.VISIBLE);
                    } else {
                        if (permission != null && edite_permission.equals("group")) {
                            ((ViewHolder) holder).iv_quanxian.setImageResource(R.drawable.mapstatus_qunzu);
                            ((ViewHolder) holder).iv_quanxian.setVisibility(View.VISIBLE);
                        } else {
                            ((ViewHolder) holder).iv_quanxian.setVisibility(View.GONE);
                        }
                    }
                }
                // A new OnClick per bind carries this row's position into the tap handler.
                OnClick onClick = new OnClick(position);
                ((ViewHolder) holder).lin_map.setOnClickListener(onClick);
                ((ViewHolder) holder).lin_map.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DialogShowUtils.showbtnAlertConfirm(context, "确定删除地图？", new CusClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the position captured at bind time both to look up the id
                                // and to remove the entry from the list.
                                deleteMap(myMapStatuses.get(position).getId(),position);
                                this.getAlertDialog().dismiss();
                            }
                        });
                        // Returning true consumes the long press, so the ordinary click listener
                        // does not also fire.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Deletes by map id in the database first, then removes the list entry at position and
     * notifies the RecyclerView. The id and the position must point to the same entry, because the
     * list is indexed by position and not searched by id.
     */
    public void deleteMap(String mapId,int position) {
        Database database=new Database(context);
        SQLiteDatabase db= database.getWritableDatabase();
        // The id is bound as a parameter. In SQLite, "is ?" matches rows whose mapid equals the
        // id, and with a null id it matches rows whose mapid is NULL.
        db.execSQL("delete from " + "mapInfo" + " where mapid is ?", new Object[]{mapId});
        database.close();
        myMapStatuses.remove(position);
        // notifyItemRemoved animates the removal, and notifyItemRangeChanged then rebinds the rows
        // from position onward, which gives them new OnClick objects with their shifted positions.
        // Example: deleting position 2 of 5 moves the old item 3 to index 2, and the rebind makes
        // its tap use index 2.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressWheel) v.findViewById(R.id.bottom_progress_bar);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_map;
        ImageView iv_map;
        ImageView iv_quanxian;
        TextView tv_mapid, tv_createtime;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_quanxian = (ImageView) itemView.findViewById(R.id.iv_quanxian);
            iv_map = (ImageView) itemView.findViewById(R.id.iv_map);
            tv_mapid = (TextView) itemView.findViewById(R.id.tv_mapid);
            lin_map = (LinearLayout) itemView.findViewById(R.id.lin_map);
            tv_createtime = (TextView) itemView.findViewById(R.id.tv_createtime);
        }
    }

    /**
     * Click handler holding a row position fixed at bind time; it reads the map from the shared
     * list when tapped, so it sees whatever entry sits at that index then.
     */
    class OnClick implements View.OnClickListener {
        int position;
        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only lin_map gets this listener, so for rows built here the switch always takes that
            // case.
            switch (v.getId()) {
                case R.id.lin_map:
                    String style = myMapStatuses.get(position).getApp_name();

                    // Only maps whose app name is "MARKER" are opened. The MAPSTATU_OFFMAP extra
                    // carries its own name as its value, and EDIT_MAP_ID carries the map's id.
                    if (myMapStatuses.get(position).getApp_name().equals("MARKER")) {
                        Intent intent = new Intent();
                        intent.putExtra("MAPSTATU_OFFMAP", "MAPSTATU_OFFMAP");
                        intent.putExtra("EDIT_MAP_ID", myMapStatuses.get(position).getId());
                        intent.setClass(context, MapShowActivity.class);
                        context.startActivity(intent);
                    } else {
                        TostUtils.showShort(context, "暂不支持此类型地图！！！");
                    }
                    break;
            }
        }
    }
}
