/*
 * Shows a pageable list of users for the URL passed in the "URL" intent extra, and serves as the
 * view for AtyUserPresenter. The first load and pull-to-refresh ask for the URL with a null
 * cursor. Scrolling near the end asks again with lasId, the cursor the presenter hands back
 * through setLastId. Each result replaces allUsers as a whole, and that same list is given to the
 * adapter.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.AtyUserListAdapter;
import com.cyriro.bean.User;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.AtyUserPresenter;
import com.cyriro.ui_view.UserView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class UserListActivity extends BaseActivity implements UserView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView tv_head;
    private ImageView img_back;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv_user;
    private AtyUserListAdapter atyUserListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private AtyUserPresenter atyUserPresenter;
    /**
     * Paging cursor, written only by setLastId and sent on load-more; it stays null until the
     * presenter reports one.
     */
    private String lasId = null;
    private ProgressWheel progress_wheel;
    /**
     * Source URL from the intent; if the extra is absent it stays null, and every later request
     * also sends null.
     */
    private String url = null;

    /**
     * One list instance is handed to the adapter on every update, so clearing and refilling it
     * changes what the adapter holds.
     */
    private ArrayList<User> allUsers = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // Created before initView and initData, because initData calls it directly.
        atyUserPresenter = new AtyUserPresenter(UserListActivity.this);

        initView();
        initData();
    }

    private void initView() {
        tv_head = (TextView) findViewById(R.id.tv_head);
        img_back = (ImageView) findViewById(R.id.img_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        rv_user = (RecyclerView) findViewById(R.id.rv_user);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        atyUserListAdapter = new AtyUserListAdapter(this);

        linearLayoutManager = new LinearLayoutManager(this);
        rv_user.setLayoutManager(linearLayoutManager);
        rv_user.setAdapter(atyUserListAdapter);

        // Load-more reuses the same url with the latest cursor; if setLastId has not run yet, it
        // sends null, the same cursor as the first load.
        rv_user.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                atyUserPresenter.getUser(url, lasId);
            }
        });
        img_back.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("URL")) {
            url = intent.getStringExtra("URL");
            atyUserPresenter.getUser(url, null);
            // The header is chosen by URL suffix: "followers" or "followings" picks the matching
            // string, and any other URL keeps the layout's header text.
            if (url.endsWith("followers")) {
                tv_head.setText(getString(R.string.followers));
            } else if (url.endsWith("followings")) {
                tv_head.setText(getString(R.string.followings));
            }
        }

    }

    @Override
    public void setUsers(ArrayList<User> data) {
        // Replaces the list rather than appending: it ends up as exactly data plus a trailing
        // null, so a page of 20 users gives 21 entries.
        allUsers.clear();
        allUsers.addAll(data);
        allUsers.add(null);
        atyUserListAdapter.setUsers(allUsers);
        atyUserListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUsersLast(ArrayList<User> data) {
        // Same as setUsers but without the trailing null, so the list holds only data.
        allUsers.clear();
        allUsers.addAll(data);
        atyUserListAdapter.setUsers(allUsers);
        atyUserListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLastId(String lastId) {
        lasId = lastId;
    }

    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(UserListActivity.this, message);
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
    public void hideProgress() {
        progress_wheel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back is handed to the presenter rather than finishing the activity here.
                atyUserPresenter.finishActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from a null cursor for the same url; lasId keeps its old value
        // until setLastId changes it.
        atyUserPresenter.getUser(url, null);
    }
}
