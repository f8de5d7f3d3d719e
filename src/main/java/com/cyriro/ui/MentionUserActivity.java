/*
 * Shows the logged-in user's followers in a paged list loaded by AtyUserPresenter, which calls
 * back through the UserView methods. Loading starts when the view is built. Pull-to-refresh
 * reloads from the start with a null last id. Scrolling to the end asks for the next page, using
 * the last id the presenter reported through setLastId. url is fixed once from the login user's id
 * and used by all three requests.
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
import com.cyriro.adapter.AtyUserListAdapter;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.AtyUserPresenter;
import com.cyriro.ui_view.UserView;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class MentionUserActivity extends BaseActivity implements UserView, View.OnClickListener ,
        SwipeRefreshLayout.OnRefreshListener
{
    private ImageView img_back;
    private AtyUserPresenter atyUserPresenter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rv_user;
    private AtyUserListAdapter atyUserListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private com.pnikosis.materialishprogress.ProgressWheel progress_wheel;
    private TextView tv_head;
    /**
     * Paging cursor, null until setLastId is called; a null value requests the first page.
     */
    private String lasId = null;
    private String url = null;
    /**
     * List given to the adapter; both setters rebuild it from scratch with what they receive.
     */
    private ArrayList<User> allUsers = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        atyUserPresenter = new AtyUserPresenter(this);
        initView();

    }

    private void initView()
    {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        rv_user = (RecyclerView) findViewById(R.id.rv_user);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        atyUserListAdapter = new AtyUserListAdapter(this,this, true);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_user.setLayoutManager(linearLayoutManager);
        rv_user.setAdapter(atyUserListAdapter);
        rv_user.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager)
        {
            @Override
            public void onLoadMore(int current_page)
            {
                // Uses whatever lasId holds when the scroll listener fires.
                atyUserPresenter.getUser(url,lasId);
            }
        });
        img_back.setOnClickListener(this);

        url = URLS.URL_USER_FOLLOWERS(UserUtils.getLoginUser(this).getUser_id());
        atyUserPresenter.getUser(url, null);

    }

    @Override
    public void setUsers(ArrayList<User> users)
    {
        allUsers.clear();
        allUsers.addAll(users);
        // A null entry is appended after the users; setUsersLast leaves it out, so the two setters
        // differ only by that trailing item.
        allUsers.add(null);
        atyUserListAdapter.setUsers(allUsers);
        atyUserListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUsersLast(ArrayList<User> users)
    {
        allUsers.clear();
        allUsers.addAll(users);
        atyUserListAdapter.setUsers(allUsers);
        atyUserListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLastId(String lastId)
    {
        this.lasId = lastId;
    }

    @Override
    public void showToastMessage(String message)
    {
        TostUtils.showShort(this, message);
    }

    @Override
    public void finishActivity()
    {
        finish();
    }

    @Override
    public void refreshingTrue()
    {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void refreshingFalse()
    {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void hideProgress()
    {
        progress_wheel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_back:
                // Closing goes through the presenter.
                atyUserPresenter.finishActivity();
                break;
        }
    }

    @Override
    public void onRefresh()
    {
        // Restarts from the first page; lasId is left as it is until setLastId changes it.
        atyUserPresenter.getUser(url, null);
    }
}
