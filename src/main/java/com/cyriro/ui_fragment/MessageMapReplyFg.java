/*
 * Paged list of notifications about the user's maps, 30 per page, with pull-to-refresh and loading
 * of more items on reaching the end. getMessages sends items_count and, for later pages, the last
 * loaded id. Its callback replaces the list for the first page or appends to it otherwise, updates
 * lastId and hasMore, and stops the refresh spinner when done. Subclasses change only the endpoint
 * (getUrl) and the row body text (getBody), and share the paging and row layout; MessageMapZanFg
 * is one of them.
 */
package com.cyriro.ui_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.BaseViewHolder;
import com.cyriro.bean.NotificationMessages;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.ui.MapShowActivity;
import com.cyriro.ui.OtherUserActivity;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.DateUtil;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.ImageLoaderUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 地图消息：别人对我的地图的评论（MessageMapZanFg 是赞），每页30条，下拉刷新，滑到底加载下一页
 */
public class MessageMapReplyFg extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<NotificationMessages> messages = new ArrayList<>();
    /**
     * MessageAdapter reads messages directly, so only notifyDataSetChanged is needed after the
     * list changes.
     */
    private BaseAdapter adapter;
    /**
     * 最后一条的id，null 表示第一页；hasMore 为 false 时不再加载
     */
    private String lastId = null;
    private boolean hasMore = false;

    /**
     * 消息按登录用户的token取，user 留在参数里
     */
    public static MessageMapReplyFg newInstance(User user) {
        // withUser returns the instance it was given, so the cast holds.
        return (MessageMapReplyFg) withUser(new MessageMapReplyFg(), user);
    }

    /**
     * Package-visible so subclasses' newInstance can reuse it. The user is stored under the key
     * USER, so User must be Serializable for putSerializable to compile.
     */
    static Fragment withUser(Fragment fragment, User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Endpoint for this list; subclasses override it for other notification kinds.
     */
    protected String getUrl() {
        return URLS.MESSAGE_MAP_REPLY;
    }

    /**
     * 评论即别人在我的地图上加的标注，正文是标注的标题
     */
    protected String getBody(NotificationMessages message) {
        // A message without a marker gets an empty body instead of a null-pointer failure.
        return message.getMarker() == null ? "" : message.getMarker().getTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_message_map, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        ListView lv_message_map = (ListView) view.findViewById(R.id.lv_message_map);
        adapter = new MessageAdapter();
        lv_message_map.setAdapter(adapter);
        lv_message_map.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total) {
                // first + visible >= total means the last row is on screen. For example, first 22,
                // visible 8 and total 30 give 30, so the next page loads. With an empty list all
                // three are 0 and the check passes, but hasMore stays false until a full page
                // arrives.
                if (hasMore && first + visible >= total) {
                    // Cleared before the request, so the many onScroll calls during the same fling
                    // don't send it again; the success handler sets it anew.
                    hasMore = false;
                    getMessages(lastId);
                }
            }
        });
        // The first page loads each time the view is created.
        getMessages(null);
        return view;
    }

    @Override
    public void onRefresh() {
        getMessages(null);
    }

    private void getMessages(final String last) {
        RequestParams params = new RequestParams();
        // This page size of 30 must match the 30 in the hasMore check below.
        params.put("items_count", 30);
        if (last != null)
            params.put("last_id", last);
        HttpUtils.get(getActivity(), getUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getBoolean("status")) {
                        ArrayList<NotificationMessages> page = AnalysisJsonUtils.getNotificationMessages(jsonObject.getString("notifications"));
                        // A null last means the first page or a refresh, which replaces the old
                        // list; later pages append.
                        if (last == null)
                            messages.clear();
                        messages.addAll(page);
                        // A full page of 30 means there may be more, while a shorter page, for
                        // example 12, ends paging. When the total is an exact multiple of 30, one
                        // further request returns an empty page.
                        hasMore = page.size() == 30;
                        // An empty page keeps the previous lastId.
                        if (page.size() != 0)
                            lastId = page.get(page.size() - 1).getId();
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                TostUtils.showShort(getActivity(), getString(R.string.error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the spinner stops in both cases.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_message_reply, parent, false);
                // The reply box and time are hidden once, when the row is inflated; recycled rows
                // keep that state.
                BaseViewHolder.get(convertView, R.id.lin_reply).setVisibility(View.GONE);
                BaseViewHolder.get(convertView, R.id.tv_message_time).setVisibility(View.GONE);
            }
            final NotificationMessages message = messages.get(position);
            ImageView im_mine_head = BaseViewHolder.get(convertView, R.id.im_mine_head);
            ImageLoader.getInstance().displayImage(message.getUser().getAvatar(), im_mine_head, ImageLoaderUtils.getOptions());
            ((TextView) BaseViewHolder.get(convertView, R.id.tv_nickname)).setText(message.getUser().getLogin());
            ((TextView) BaseViewHolder.get(convertView, R.id.tv_createtime)).setText(DateUtil.getStatus(message.getCreated_at()));
            ((TextView) BaseViewHolder.get(convertView, R.id.tv_body)).setText(getBody(message));
            ImageLoader.getInstance().displayImage(message.getMap().getSnapshotURL(),
                    (ImageView) BaseViewHolder.get(convertView, R.id.img_content), ImageLoaderUtils.getOptions());
            ((TextView) BaseViewHolder.get(convertView, R.id.tv_content)).setText(message.getMap().getTitle());
            // Listeners are set again on every bind, so a recycled row opens the message at its
            // current position.
            im_mine_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), OtherUserActivity.class);
                    intent.putExtra("USER", message.getUser());
                    startActivity(intent);
                }
            });
            BaseViewHolder.get(convertView, R.id.lin_teizi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MapShowActivity.class);
                    intent.putExtra("EDIT_MAP_ID", message.getMap().getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
