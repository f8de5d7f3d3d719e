/*
 * Lists users page by page in a RecyclerView and leaves the loading to a presenter that calls back
 * through the AtyMessageFanView methods. onCreate creates the presenter before initView, then
 * requests the first page with lasId still null. The presenter answers with setUsers or
 * setUsersLast, setLastId, the refreshing callbacks and hideProgress. lasId is the cursor shared
 * by both ways of loading: scrolling to the end sends the current lasId, and pull-to-refresh sends
 * null.
 */
package com.cyriro.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.AtyMessageFansAdapter;
import com.cyriro.bean.MessageFan;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.AtyMessageUserPresenter;
import com.cyriro.ui_view.AtyMessageFanView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class MessageFansActivity extends BaseActivity implements AtyMessageFanView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView img_back;
    private ProgressWheel progress_wheel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_head;
    private RecyclerView rv_user;
    private LinearLayoutManager linearLayoutManager;
    private AtyMessageFansAdapter atyMessageFansAdapter;
    private AtyMessageUserPresenter atyMessageUserPresenter;
    /**
     * Paging cursor set by the presenter through setLastId; null asks for the list from its start.
     */
    private String lasId = null;
    /**
     * The same list instance is handed to the adapter every time; it is cleared and refilled,
     * never replaced.
     */
    private ArrayList<MessageFan> messageAllFans = new ArrayList<MessageFan>();

    /**
     * 初始化View并加载用户数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_fans);
        atyMessageUserPresenter = new AtyMessageUserPresenter(this);
        initView();
        // The presenter already exists at this point, and lasId is still null, so this loads from
        // the start.
        atyMessageUserPresenter.getUser(lasId);
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        rv_user = (RecyclerView) findViewById(R.id.rv_fg_home);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        tv_head.setText(getString(R.string.focus_mine));
        // 设置刷新颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        atyMessageFansAdapter = new AtyMessageFansAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_user.setLayoutManager(linearLayoutManager);
        rv_user.setAdapter(atyMessageFansAdapter);
        rv_user.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                atyMessageUserPresenter.getUser(lasId);
            }
        });
        // 设置点击事件
        img_back.setOnClickListener(this);
    }

    /**
     * 加载设置用户数据
     * @param messageFans
     */
    @Override
    public void setUsers(ArrayList<MessageFan> messageFans) {
        // Clearing first makes whatever the presenter passes the entire displayed list. For
        // example, 10 fans give 11 items once the null is appended.
        messageAllFans.clear();
        messageAllFans.addAll(messageFans);
        // 末尾添加一个空项
        messageAllFans.add(null);
        atyMessageFansAdapter.setUsers(messageAllFans);
        atyMessageFansAdapter.notifyDataSetChanged();
    }

    /**
     * 设置用户数据，末尾不添加空项
     * @param messageFans
     */
    @Override
    public void setUsersLast(ArrayList<MessageFan> messageFans) {
        messageAllFans.clear();
        messageAllFans.addAll(messageFans);
        atyMessageFansAdapter.setUsers(messageAllFans);
        atyMessageFansAdapter.notifyDataSetChanged();
    }

    /**
     * 设置最后一个ID
     * @param lastId
     */
    @Override
    public void setLastId(String lastId) {
        this.lasId = lastId;
    }

    /**
     * 弹出Toast显示信息
     * @param message
     */
    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(this, message);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void refreshingTrue() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void refreshingFalse() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Refresh sends null rather than lasId to reload from the start; lasId itself changes only
        // when the presenter calls setLastId.
        atyMessageUserPresenter.getUser(null);
    }

    /**
     * 隐藏ProgressWheel
     */
    @Override
    public void hideProgress() {
        progress_wheel.setVisibility(View.GONE);
    }

    /**
     * 监听返回按钮
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The back click goes through the presenter, which can close the screen by calling
                // finishActivity on this view.
                atyMessageUserPresenter.finishActivity();
                break;
        }
    }
}
