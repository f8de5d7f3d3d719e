/*
 * Shows a pageable feed of posts from Fg_clubFocus_Presenter, but only for a logged-in user. An
 * empty user id hides the spinner and shows the layout's login panel instead of loading. The
 * panel's confirm button opens LoginActivity. A "LOGIN_SUCCESS" broadcast hides the panel and
 * reloads from the start. The first load and load-more send lasId, the cursor kept by setLastId,
 * while pull-to-refresh and the login broadcast send null. Each result replaces allPosts, the list
 * the adapter holds.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyriro.R;
import com.cyriro.adapter.PostAdapter;
import com.cyriro.bean.Advertisements;
import com.cyriro.bean.Post;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui.LoginActivity;
import com.cyriro.ui_presenter.Fg_clubFocus_Presenter;
import com.cyriro.ui_view.Fg_homePostView;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class ClubNewFocusFg extends Fragment implements Fg_homePostView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View view;
    private PostAdapter fgRecAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rv_fg_home;
    private Fg_clubFocus_Presenter fg_clubFocus_presenter;
    /**
     * Cursor sent with load-more; it is null when the view is created, so the first request
     * carries no cursor either.
     */
    private String lasId = null;
    private ProgressWheel progress_wheel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BroadcastReceiver broadcastReceiver;
    private LinearLayout lin_login;
    private Button dialog_confirm,dialog_cancel;

    private ArrayList<Post> allPosts = new ArrayList<Post>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater);

        // Registered before the login check, so a later login reloads the feed even when this view
        // starts on the login panel.
        broadCastReceiver();


        fg_clubFocus_presenter = new Fg_clubFocus_Presenter(getActivity(), this);
        // A logged-out user is recognised by an empty user id; in that case no request is made,
        // and the fragment waits for the login broadcast or a manual refresh.
        if (!"".equals(UserUtils.getLoginUser(getActivity()).getUser_id())) {
            fg_clubFocus_presenter.getRcdPost(lasId);
        } else {
            hideProgress();
            showButtonDialog();
        }
        return view;
    }

    private void initView(LayoutInflater inflater) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        view = inflater.inflate(R.layout.fragment_homepage, null);
        rv_fg_home = (RecyclerView) view.findViewById(R.id.rv_fg_home);
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        lin_login= (LinearLayout) view.findViewById(R.id.lin_login);
        dialog_confirm= (Button) view.findViewById(R.id.dialog_confirm);
        dialog_cancel= (Button) view.findViewById(R.id.dialog_cancel);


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
                // Sends the latest cursor from setLastId, so each page follows the one the
                // presenter last reported.
                fg_clubFocus_presenter.getRcdPost(lasId);
            }
        });

        dialog_confirm.setOnClickListener(this);
        dialog_cancel.setOnClickListener(this);

    }


    @Override
    public void setPosts(ArrayList<Post> data) {
        allPosts.clear();
        allPosts.addAll(data);
        // The trailing null makes the list one longer than data, so 10 posts become 11 entries;
        // setPostsLsat leaves it out.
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

    @Override
    public void showButtonDialog() {
        lin_login.setVisibility(View.VISIBLE);
    }

    /**
     * The footer and banner callbacks of Fg_homePostView have no effect in this fragment.
     */
    @Override
    public void hideFoot() {

    }

    @Override
    public void showBanner(ArrayList<Advertisements> advertisements) {

    }

    @Override
    public void onRefresh() {
        // Refresh ignores login state and always asks again from a null cursor.
        fg_clubFocus_presenter.getRcdPost(null);
    }

    @Override
    public void onClick(View v) {
        // Either button hides the panel; only confirm also starts LoginActivity, and cancel just
        // dismisses it.
        lin_login.setVisibility(View.GONE);

        switch (v.getId()){
            case R.id.dialog_confirm:
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from unregistering is ignored, for example when the receiver is not
        // registered on this activity.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        }catch (Exception e){

        }

    }

    public void broadCastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionString = intent.getAction();
                // A login hides the panel and reloads the feed from a null cursor, replacing
                // whatever was shown.
                if (actionString.equals("LOGIN_SUCCESS")) {
                    lin_login.setVisibility(View.GONE);
                    fg_clubFocus_presenter.getRcdPost(null);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        // Registered on the activity, not the fragment, each time the view is made, so
        // onDestroyView must unregister it from the activity.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

    }

}
