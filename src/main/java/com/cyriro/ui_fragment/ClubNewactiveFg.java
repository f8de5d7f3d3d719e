/*
 * Shows a pageable feed of posts from Fg_clubNew_Presenter with no login check, and loads as soon
 * as the view is created. Load-more sends lasId, the cursor kept by setLastId, while
 * pull-to-refresh and a "PUBLISH_POST_SUCCESS" broadcast reload with a null cursor. Each result
 * replaces allPosts, which the adapter holds. The receiver is registered on the host activity in
 * onCreateView and unregistered from it in onDestroy.
 */
package com.cyriro.ui_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyriro.R;
import com.cyriro.adapter.PostAdapter;
import com.cyriro.bean.Advertisements;
import com.cyriro.bean.Post;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.Fg_clubNew_Presenter;
import com.cyriro.ui_view.Fg_homePostView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class ClubNewactiveFg extends Fragment implements Fg_homePostView, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private PostAdapter fgRecAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rv_fg_home;
    private Fg_clubNew_Presenter fg_newactive_presenter;
    /**
     * Paging cursor, written only by setLastId and sent on load-more; null until the presenter
     * reports one.
     */
    private String lasId = null;
    private ProgressWheel progress_wheel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BroadcastReceiver broadcastReceiver;

    private ArrayList<Post> allPosts = new ArrayList<Post>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater);
        fg_newactive_presenter = new Fg_clubNew_Presenter(getActivity(), this);
        // The first request sends lasId, which is still null at this point.
        fg_newactive_presenter.getRcdPost(lasId);

        initView(inflater);
        // Registered on the host activity rather than the fragment, so it stays active until
        // onDestroy unregisters it.
        broadCastReceiver();
        return view;
    }

    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_homepage, null);
        rv_fg_home = (RecyclerView) view.findViewById(R.id.rv_fg_home);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

        fgRecAdapter = new PostAdapter(getActivity());

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_fg_home.setLayoutManager(linearLayoutManager);
        rv_fg_home.setAdapter(fgRecAdapter);

        rv_fg_home.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Uses the most recent cursor from setLastId to ask for the next page.
                fg_newactive_presenter.getRcdPost(lasId);
            }
        });
    }


    @Override
    public void setPosts(ArrayList<Post> data) {
        allPosts.clear();
        allPosts.addAll(data);
        // Content becomes data plus one trailing null, for example 10 posts give 11 entries;
        // setPostsLsat omits the null.
        allPosts.add(null);
        fgRecAdapter.setPosts(allPosts);
        fgRecAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPostsLsat(ArrayList<Post> data) {
        allPosts.clear();
        allPosts.addAll(data);
        fgRecAdapter.setPosts(allPosts);
        fgRecAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLastId(String lastGroupId) {
        lasId = lastGroupId;
    }

    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(getActivity(), message);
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

    /**
     * This fragment has no login panel, footer or banner, so these view callbacks do nothing.
     */
    @Override
    public void showButtonDialog() {

    }

    @Override
    public void hideFoot() {

    }

    @Override
    public void showBanner(ArrayList<Advertisements> advertisements) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from unregistering are ignored, for example when the receiver is not
        // registered on this activity.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        }catch (Exception e){

        }

    }

    @Override
    public void onRefresh() {
        // Refresh asks again from a null cursor; lasId keeps its value until setLastId updates it.
        fg_newactive_presenter.getRcdPost(null);
    }

    public void broadCastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionString = intent.getAction();
                // A post published anywhere in the app that sends this broadcast reloads the feed
                // from a null cursor.
                if (actionString.equals("PUBLISH_POST_SUCCESS")) {
                    fg_newactive_presenter.getRcdPost(null);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PUBLISH_POST_SUCCESS");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

    }

}
