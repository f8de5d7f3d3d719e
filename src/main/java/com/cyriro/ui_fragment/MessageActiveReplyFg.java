/*
 * Lists reply messages in a RecyclerView with pull-to-refresh and paging through
 * EndlessRecyclerOnScrollListener. Fg_messageReply_Presenter is asked for pages by a last-id
 * cursor. lasId starts null, the presenter moves it forward with setLastId, scrolling requests the
 * next page with it, and a pull-to-refresh requests with null. Each result replaces
 * allMessageReplys as a whole. setMessageReplys adds a trailing null placeholder row, while
 * setMessageReplysLast leaves it off for the final page.
 */
package com.cyriro.ui_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyriro.R;
import com.cyriro.adapter.FgMessActReplyAdapter;
import com.cyriro.bean.MessageReply;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.Fg_messageReply_Presenter;
import com.cyriro.ui_view.Fg_messageReplyView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class MessageActiveReplyFg extends Fragment implements Fg_messageReplyView, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv_message_reply;
    private FgMessActReplyAdapter fgMessActReplyAdapter;
    private Fg_messageReply_Presenter fg_messageReply_presenter;
    private LinearLayoutManager linearLayoutManager;
    private ProgressWheel progress_wheel;
    /**
     * Paging cursor sent with each request: null asks for the first page.
     */
    private String lasId = null;
    /**
     * The same list object is handed to the adapter on every update; for non-final pages its last
     * entry is null.
     */
    private ArrayList<MessageReply> allMessageReplys = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater);
        fg_messageReply_presenter = new Fg_messageReply_Presenter(getActivity(), this);
        // lasId is still null here, so the initial request fetches the first page.
        fg_messageReply_presenter.getMessageReply(lasId);
        return view;
    }

    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fg_message_reply, null);
        rv_message_reply = (RecyclerView) view.findViewById(R.id.rv_message_reply);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        swipeRefreshLayout.setColorSchemeResources(  //设置下拉刷新的颜色
                android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);//设置 下拉刷新 的监听事件。
        fgMessActReplyAdapter = new FgMessActReplyAdapter(getActivity()); //回复列表的适配器
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_message_reply.setLayoutManager(linearLayoutManager); //装载线性布局的管理
        rv_message_reply.setAdapter(fgMessActReplyAdapter);//再装配到适配器中。
        // Each scroll-triggered load sends the current lasId and does not touch the adapter before
        // the reply arrives.
        rv_message_reply.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                fg_messageReply_presenter.getMessageReply(lasId);
            }
        });
    }

    @Override
    public void setMessageReplys(ArrayList<MessageReply> messageReplies) { //设置回复列表
        // The incoming list becomes the whole content, not an addition to it. For example, 20
        // replies give 21 entries with null at index 20.
        allMessageReplys.clear();
        allMessageReplys.addAll(messageReplies);
        allMessageReplys.add(null);
        fgMessActReplyAdapter.setMessageReplies(allMessageReplys);
        fgMessActReplyAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMessageReplysLast(ArrayList<MessageReply> messageReplies) {
        // Same replacement with no null row, so the adapter gets no loading footer.
        allMessageReplys.clear();
        allMessageReplys.addAll(messageReplies);
        fgMessActReplyAdapter.setMessageReplies(allMessageReplys);
        fgMessActReplyAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLastId(String lastGroupId) {
        // The presenter passes the cursor here, and the next onLoadMore sends it.
        lasId = lastGroupId;
    }


    @Override
    public void refreshingTrue() {
        // Shows the swipe layout's refreshing spinner; refreshingFalse hides it.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void refreshingFalse() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void hideProgress() {
        // Hides the loading wheel; this class never makes it visible again.
        progress_wheel.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        TostUtils.showShort(getActivity(), message);
    }

    @Override
    public void onRefresh() {
        // Requests with null instead of lasId, so the list restarts from the first page.
        fg_messageReply_presenter.getMessageReply(null);
    }
}
