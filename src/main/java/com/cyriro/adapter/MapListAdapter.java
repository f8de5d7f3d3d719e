/*
 * Feeds a RecyclerView with map status rows and a loading footer, and routes taps on a row to a
 * map screen. The caller hands in the list through setMyMapStatus. A null entry in it is drawn as
 * the bottom_progressbar row, and any other entry as an item_map row. Binding picks the thumbnail
 * and the iv_quanxian badge from the pair of edit_permission and permission strings, then attaches
 * an OnClick that keeps the row position. On a tap, OnClick reads the same list again and picks
 * the activity to start from the app name, the owner id, the permission pair and the stored group
 * string.
 */
package com.cyriro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.ui.EnterMapPasswordActivity;
import com.cyriro.ui.MapCreateActivity;
import com.cyriro.ui.MapShowActivity;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class MapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used by OnClick to start activities, show toasts, look up the logged-in user and read stored
     * preferences.
     */
    Context context;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any code other
     * than VIEW_ITEM gets the progress footer.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private ArrayList<MyMapStatus> myMapStatuses = new ArrayList<>();

    public MapListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Swaps in the list by reference and sends no change notification here, so rows follow the new
     * list only once the adapter is notified. Any null entry in it becomes a footer row.
     */
    public void setMyMapStatus(ArrayList<MyMapStatus> myMapStatuses) {
        this.myMapStatuses = myMapStatuses;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the only thing that selects the footer, so every non-null entry is drawn
        // as a map row, whatever its fields hold.
        return (myMapStatuses.get(position) != null) ? VIEW_ITEM : VIEW_PROG;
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (myMapStatuses.size() != position) {
            // Footer holders fall through here with nothing to bind; only map rows are filled in.
            if (holder instanceof ViewHolder) {
                MyMapStatus myMapStatus = myMapStatuses.get(position);
                String edite_permission = myMapStatus.getEdit_permission();
                String permission = myMapStatus.getPermission();

                // Thumbnail choice: the owner and group branches both need a non-null permission.
                // With edit_permission "owner" or "group" and permission "pas", the fixed
                // one_encrypt image replaces the snapshot. Every other pair, including a null
                // permission, takes the snapshot path.
                if (permission != null && "owner".equals(edite_permission)) {
                    if (permission != null && permission.equals("pas")) {
                        ((ViewHolder) holder).iv_quanxian.setImageResource(R.drawable.mapstatus_jiami);
                        ((ViewHolder) holder).iv_quanxian.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).iv_map.setImageResource(R.drawable.one_encrypt);
                    } else {
                        // With no snapshot URL the marker_default drawable is set, so a recycled
                        // holder does not keep the previous row's image.
                        if (myMapStatus.getSnapshotURL() != null) {
                            ImageLoader.getInstance().displayImage(myMapStatus.getSnapshotURL(), ((ViewHolder) holder).iv_map, ImageLoaderUtils.getOptions());//显示网络图片
                        } else {
                            ((ViewHolder) holder).iv_map.setImageResource(R.drawable.marker_default);
                        }
                    }
                } else if (permission != null && "group".equals(edite_permission)) {
                    if (permission != null && permission.equals("pas")) {
                        ((ViewHolder) holder).iv_map.setImageResource(R.drawable.one_encrypt);
                    } else {    //没有加密时显示快照图片
                        if (myMapStatus.getSnapshotURL() != null) {
                            ImageLoader.getInstance().displayImage(myMapStatus.getSnapshotURL(), ((ViewHolder) holder).iv_map, ImageLoaderUtils.getOptions());//显示网络图片
                        } else {
                            ((ViewHolder) holder).iv_map.setImageResource(R.drawable.marker_default);
                        }
                    }
                } else {
                    if (myMapStatus.getSnapshotURL() != null) {
                        ImageLoader.getInstance().displayImage(myMapStatus.getSnapshotURL(), ((ViewHolder) holder).iv_map, ImageLoaderUtils.getOptions());//显示网络图片
                    } else {
                        ((ViewHolder) holder).iv_map.setImageResource(R.drawable.marker_default);
                    }
                }
                // Title and time are set only when present, so a null value leaves whatever text
                // the recycled holder showed before.
                if (myMapStatus.getTitle() != null) {
                    ((ViewHolder) holder).tv_mapid.setText(myMapStatus.getTitle());
                }
                if (myMapStatus.getCreated_at() != null) {
                    ((ViewHolder) holder).tv_createtime.setText(DateUtil.getStatus(myMapStatus.getCreated_at()));
                }

                // Badge choice: every branch either sets a drawable and shows iv_quanxian or hides
                // it, which resets recycled holders. Example: edit_permission "public" with
                // permission "pas" shows mapstatus_zhongbao, while the thumbnail block above still
                // loaded the snapshot for that row.
                if (permission != null && "owner".equals(edite_permission)) {
                    if (permission != null && permission.equals("pas")) {
                        ((ViewHolder) holder).iv_quanxian.setImageResource(R.drawable.mapstatus_jiami);
                        ((ViewHolder) holder).iv_quanxian.setVisibility(View.VISIBLE);
                    } else if (permission != null && permission.equals("pri")) {
                        ((ViewHolder) holder).iv_quanxian.setImageResource(R.drawable.mapstatus_private);
                        ((ViewHolder) holder).iv_quanxian.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).iv_quanxian.setVisibility(View.GONE);
                    }
                } else if (permission != null && "public".equals(edite_permission)) {
                    ((ViewHolder) holder).iv_quanxian.setImageResource(R.drawable.mapstatus_zhongbao);
                    ((ViewHolder) holder).iv_quanxian.setVisibility(View.VISIBLE);
                } else if (permission != null && "group".equals(edite_permission)) {
                    ((ViewHolder) holder).iv_quanxian.setImageResource(R.drawable.mapstatus_qunzu);
                    ((ViewHolder) holder).iv_quanxian.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) holder).iv_quanxian.setVisibility(View.GONE);
                }

                // A new listener is made on each bind and captures this position. The click
                // handler reads the list at that index when tapped, not the object bound here.
                OnClick listener = new OnClick(position);
                ((ViewHolder) holder).lin_map.setOnClickListener(listener);
            }
        }
    }

    /**
     * Click routing for one map row, keyed by the position it was created with.
     */
    class OnClick implements View.OnClickListener {
        int position;

        public OnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener is attached only to lin_map, so that case is the one that acts.
            switch (v.getId()) {
                case R.id.lin_map:
                    myMapStatuses.get(position).getApp_name();
                    // Only rows whose app name is "MARKER" open anything; other rows get a toast
                    // instead.
                    if (myMapStatuses.get(position).getApp_name().equals("MARKER")) {
                        Intent intent = new Intent();
                        // The map id is attached before routing, so every activity started below
                        // receives EDIT_MAP_ID.
                        intent.putExtra("EDIT_MAP_ID", myMapStatuses.get(position).getId());
                        // The map's owner, matched by user id against the logged-in user, always
                        // goes to MapCreateActivity whatever the permission.
                        if (myMapStatuses.get(position).getUser_id().equals(UserUtils.getLoginUser(context).getUser_id())) {
                            intent.setClass(context, MapCreateActivity.class);
                        } else {
                            String edite_permission = myMapStatuses.get(position).getEdit_permission();
                            String permission = myMapStatuses.get(position).getPermission();
                            // For other users the edit_permission and permission pair picks the
                            // screen; "pas" routes to EnterMapPasswordActivity and passes the
                            // whole MyMapStatus as the MAPSTATUS extra.
                            if (permission != null && "owner".equals(edite_permission)) {
                                if (permission != null && permission.equals("pas")) {
                                    intent.setClass(context, EnterMapPasswordActivity.class);
                                    intent.putExtra("MAPSTATUS", myMapStatuses.get(position));
                                } else if (permission != null && permission.equals("pri")) {
                                    // Owner maps with "pri" start nothing: after the toast the
                                    // method returns before startActivity.
                                    TostUtils.showShort(context, "这是私人地图暂时不能访问");
                                    // no target activity for private maps
                                    return;
                                } else {
                                    intent.setClass(context, MapShowActivity.class);
                                }

                            } else if (permission != null && "public".equals(edite_permission)) {
                                // A public map opens in MapCreateActivity for every user who is
                                // not its owner.
                                intent.setClass(context, MapCreateActivity.class);
                            } else if (permission != null && "group".equals(edite_permission)) {
                                // Membership is looked up as the quoted group id in the stored group
                                // string, which defaults to empty.
                                String group = (String) SpUtils.get(context, "MapGroup", "");//用户拥有的权限群组
                                // The quotes stop ids from matching as substrings. With 12 stored
                                // in quotes, group id 12 matches, but group id 1 does not, because
                                // the search is for 1 wrapped in quotes.
                                if (group.contains("\"" + myMapStatuses.get(position).getGroup_id() + "\"")) {
                                    intent.setClass(context, MapCreateActivity.class);
                                } else {
                                    // Non-members of a group map fall back to the same "pas" or
                                    // MapShowActivity choice as owner maps, except that "pri" here
                                    // opens MapShowActivity instead of stopping.
                                    if (permission.equals("pas")) {
                                        intent.putExtra("MAPSTATUS", myMapStatuses.get(position));
                                        intent.setClass(context, EnterMapPasswordActivity.class);
                                    } else {
                                        intent.setClass(context, MapShowActivity.class);
                                    }

                                }
                            } else {
                                // Unknown edit_permission values, or a null permission, open
                                // MapShowActivity.
                                intent.setClass(context, MapShowActivity.class);
                            }
                        }
                        context.startActivity(intent);
                    } else {
                        TostUtils.showShort(context, "暂不支持此类型地图！！！");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holder for the footer row; the adapter never binds it, so the ProgressWheel keeps whatever
     * state its layout gives it.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressWheel progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressWheel) v.findViewById(R.id.bottom_progress_bar);
        }
    }

    /**
     * Holds the views of item_map so each bind skips repeated findViewById lookups; lin_map is the
     * tap target.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_quanxian, iv_map;
        TextView tv_mapid, tv_createtime;
        LinearLayout lin_map;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_quanxian = (ImageView) itemView.findViewById(R.id.iv_quanxian);
            iv_map = (ImageView) itemView.findViewById(R.id.iv_map);
            tv_mapid = (TextView) itemView.findViewById(R.id.tv_mapid);
            lin_map = (LinearLayout) itemView.findViewById(R.id.lin_map);
            tv_createtime = (TextView) itemView.findViewById(R.id.tv_createtime);
        }
    }

}
