/*
 * Lists the replies of one user in a pull-to-refresh list with endless scrolling, taking the user
 * from the fragment arguments. An AtyMyreplyPresenter fetches replies and calls back through the
 * PostReplyView methods here. setLastId keeps the paging cursor, setReplys or setReplysLast hand
 * the new replies to the adapter, and the refreshing and progress methods drive the spinners.
 * Refresh asks with a null cursor, while scrolling to the end asks with the stored one. The
 * post-related callbacks and finishActivity do nothing here.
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
import com.cyriro.adapter.AtyMyreplyAdapter;
import com.cyriro.bean.Post;
import com.cyriro.bean.Reply;
import com.cyriro.bean.User;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.AtyMyreplyPresenter;
import com.cyriro.ui_view.PostReplyView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class MinePostRepliesFg extends Fragment implements PostReplyView, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rv_fg_home;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private AtyMyreplyPresenter atyMyreplyPresenter;
    private AtyMyreplyAdapter atyMyreplyAdapter;
    /**
     * Paging cursor set by setLastId; null asks for the first page.
     */
    private String lasId = null;
    private User user;
    private ArrayList<Reply> allReplys = new ArrayList<>();
    private String USER = "USER";
    private ProgressWheel progress_wheel;
    private View view;

    /**
     * Stores the user under "USER" in the arguments, the key that onCreate reads back through the
     * USER field.
     */
    public static MinePostRepliesFg newInstance(User user) {
        MinePostRepliesFg mineRepliesFg = new MinePostRepliesFg();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        mineRepliesFg.setArguments(bundle);
        return mineRepliesFg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments user stays null, while onCreateView, the scroll handler and onRefresh
        // all call user.getUser_id().
        Bundle bundle = getArguments();
        if (null != bundle) {
            user = (User) bundle.getSerializable(USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        atyMyreplyPresenter = new AtyMyreplyPresenter(getActivity(), this);
        // Uses the current lasId, which is still null on a first creation because setLastId has
        // not run yet, so the first page is fetched.
        atyMyreplyPresenter.getReply(lasId,user.getUser_id());
        initView(inflater);
        return view;
    }
    /**
     * 初始化控件信息
     * @param inflater
     */
    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_my_replies, null);
        rv_fg_home = (RecyclerView) view.findViewById(R.id.rv_fg_home);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Unlike the posts list, this adapter is also given the user whose replies are shown.
        atyMyreplyAdapter = new AtyMyreplyAdapter(getActivity(),user);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_fg_home.setLayoutManager(linearLayoutManager);
        rv_fg_home.setAdapter(atyMyreplyAdapter);
        // When the endless listener reports the end of the list, the next page is requested from
        // the stored cursor.
        rv_fg_home.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                atyMyreplyPresenter.getReply(lasId,user.getUser_id());
            }
        });
    }

    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(getActivity(),message);
    }

    @Override
    public void finishActivity() {

    }

    @Override
    public void setPosts(ArrayList<Post> posts) {
    }

    @Override
    public void setPostsLast(ArrayList<Post> posts) {
    }

    @Override
    public void setReplys(ArrayList<Reply> replys) {
        allReplys.clear();
        allReplys.addAll(replys);
        allReplys.add(null);
        atyMyreplyAdapter.setReplies(replys);
        atyMyreplyAdapter.notifyDataSetChanged();
    }

    @Override
    public void setReplysLast(ArrayList<Reply> replysRequest) {
        allReplys.clear();
        allReplys.addAll(replysRequest);
        atyMyreplyAdapter.setReplies(replysRequest);
        atyMyreplyAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLastId(String lastGroupId) {
        this.lasId = lastGroupId;
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from the first page by passing null rather than lasId.
        atyMyreplyPresenter.getReply(null,user.getUser_id());
    }

    @Override
    public void refreshingTrue() {
        // Shows the pull-to-refresh spinner; refreshingFalse hides it again.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void refreshingFalse() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void hideProgress() {
        // Hides the progress wheel for good, since nothing in this class makes it visible again.
        progress_wheel.setVisibility(View.GONE);
    }
}
