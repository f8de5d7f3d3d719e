/*
 * Shows one user's posts in a pull-to-refresh list with endless scrolling, taking the user from
 * the fragment arguments. A Fg_myCrnterPost_Presenter fetches pages and reports back through the
 * Fg_homePostView methods here. setLastId stores the paging cursor, setPosts or setPostsLsat
 * replace the shown list, and the refreshing and progress methods drive the spinners. The first
 * page and every pull-to-refresh request pass a null cursor, while scrolling to the end passes the
 * last stored cursor. The first request is sent before initView builds the views.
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
import com.cyriro.adapter.PostAdapter;
import com.cyriro.bean.Advertisements;
import com.cyriro.bean.Post;
import com.cyriro.bean.User;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.Fg_myCrnterPost_Presenter;
import com.cyriro.ui_view.Fg_homePostView;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class MinePostCreateFg extends Fragment implements Fg_homePostView, SwipeRefreshLayout.OnRefreshListener {

    private PostAdapter fgRecAdapter;
    private RecyclerView rv_mycre;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Fg_myCrnterPost_Presenter fg_myCrnterPost_presenter;
    private User user = null;
    /**
     * Paging cursor stored by setLastId; null asks for the first page, as on first load and on
     * refresh.
     */
    private String lasId = null;
    /**
     * The one list instance handed to the adapter; setPosts and setPostsLsat clear and refill it
     * in place rather than replacing it.
     */
    private ArrayList<Post> allPosts = new ArrayList<>();
    private ProgressWheel progress_wheel;
    /**
     * Argument key read in onCreate; it has to match the literal "USER" written by newInstance.
     */
    private String USER = "USER";
    private View view;

    /**
     * Packs the user into the arguments bundle so onCreate can read it back, also when the system
     * recreates the fragment from its saved arguments.
     */
    public static MinePostCreateFg newInstance(User user) {
        MinePostCreateFg minePostFg = new MinePostCreateFg();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", user);
        minePostFg.setArguments(bundle);
        return minePostFg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments user stays null, while onCreateView, the scroll handler and onRefresh
        // all call user.getUser_id(), so instances should come from newInstance.
        Bundle bundle = getArguments();
        if (null != bundle) {
            user = (User) bundle.getSerializable(USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter gets this fragment as its view, and the first request passes a null cursor
        // to get the first page.
        fg_myCrnterPost_presenter = new Fg_myCrnterPost_Presenter(getActivity(), this);
        fg_myCrnterPost_presenter.getRcdPost(null,user.getUser_id());
        initView(inflater);
        return view;
    }

    /**
     * 初始化控件信息
     *
     * @param inflater
     */
    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_mycre, null);
        rv_mycre = (RecyclerView) view.findViewById(R.id.rv_mycre);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter is built with the extra true flag only when the listed user is the logged-in
        // user, that is, when viewing one's own posts.
        if (user.getUser_id().equals(UserUtils.getLoginUser(getActivity()).getUser_id())) {
            fgRecAdapter = new PostAdapter(getActivity(), true);
        } else {
            fgRecAdapter = new PostAdapter(getActivity());
        }
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_mycre.setLayoutManager(linearLayoutManager);
        rv_mycre.setAdapter(fgRecAdapter);
        // Each time the endless listener calls onLoadMore, the next page is requested from the
        // cursor last stored by setLastId.
        rv_mycre.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                fg_myCrnterPost_presenter.getRcdPost(lasId,user.getUser_id());
            }
        });
    }

    @Override
    public void setPosts(ArrayList<Post> posts) {
        // Replaces the contents and appends one null entry after the posts; setPostsLsat does the
        // same without adding that null.
        allPosts.clear();
        allPosts.addAll(posts);
        allPosts.add(null);
        fgRecAdapter.setPosts(allPosts);
        fgRecAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPostsLsat(ArrayList<Post> posts) {
        allPosts.clear();
        allPosts.addAll(posts);
        fgRecAdapter.setPosts(allPosts);
        fgRecAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLastId(String lastGroupId) {
        this.lasId = lastGroupId;
    }

    @Override
    public void showToastMessage(String s) {
        TostUtils.showShort(getActivity(), s);
    }

    @Override
    public void showButtonDialog() {

    }

    @Override
    public void showBanner(ArrayList<Advertisements> advertisements) {

    }

    @Override
    public void hideFoot() {

    }

    /**
     * Pull-to-refresh restarts from the first page with a null cursor, the same as the first load.
     */
    @Override
    public void onRefresh() {
        fg_myCrnterPost_presenter.getRcdPost(null,user.getUser_id());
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
}
