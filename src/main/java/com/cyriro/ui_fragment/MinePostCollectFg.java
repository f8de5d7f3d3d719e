/*
 * Lists, one per row, the posts the presenter loads for the User passed in the argument bundle.
 * Paging uses a cursor rather than a page number. A null cursor asks for the first batch, on view
 * creation and on refresh. Scrolling to the end asks for the batch after the id last passed to
 * setLastId. The presenter answers through Fg_homePostView: setPosts or setPostsLsat replaces the
 * rows in allPosts, and the other callbacks run the refresh spinner, toast and progress wheel.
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
import com.cyriro.ui_presenter.Fg_myCrnterCollect_Presenter;
import com.cyriro.ui_view.Fg_homePostView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class MinePostCollectFg extends Fragment implements Fg_homePostView,SwipeRefreshLayout.OnRefreshListener{

    /**
     * Key shared by newInstance and onCreate, so the argument written is the one read back.
     */
    private static final String USER = "USER";
    private User user = null;
    private View view;
    private RecyclerView rv_mycre;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressWheel progress_wheel;
    Fg_myCrnterCollect_Presenter fg_myCrnterCollect_presenter;
    private PostAdapter fgRecAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Cursor for the next load. It is null until the presenter calls setLastId, and null asks for
     * the first batch.
     */
    String lasId = null;
    /**
     * Rows given to the adapter. A trailing null entry is appended by setPosts only.
     */
    private ArrayList<Post> allPosts = new ArrayList<>();

    /**
     * The User travels in the argument bundle and is read back in onCreate.
     */
    public static MinePostCollectFg newInstance(User user) {
        MinePostCollectFg mineCollectFg = new MinePostCollectFg();
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER, user);
        mineCollectFg.setArguments(bundle);
        return mineCollectFg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            // With no arguments user stays null, and every getRcdPost call below reads
            // user.getUser_id().
            user = (User) bundle.getSerializable(USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fg_myCrnterCollect_presenter = new Fg_myCrnterCollect_Presenter(getActivity(),this);
        // The first load passes a null cursor so it starts from the beginning, whatever lasId
        // holds.
        fg_myCrnterCollect_presenter.getRcdPost(null,user.getUser_id());
        initView(inflater);
        return view;
    }

    private void initView(LayoutInflater inflater) {
        // Inflated without a parent; the fragment manager attaches the view returned from
        // onCreateView.
        view = inflater.inflate(R.layout.fragment_mycre,null);
        rv_mycre = (RecyclerView) view.findViewById(R.id.rv_mycre);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel)view.findViewById(R.id.progress_wheel);

        fgRecAdapter = new PostAdapter(getActivity());

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_mycre.setLayoutManager(linearLayoutManager);
        rv_mycre.setAdapter(fgRecAdapter);
        rv_mycre.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Sends the id last given to setLastId, so the presenter continues after the rows
                // already shown. current_page is not used.
                fg_myCrnterCollect_presenter.getRcdPost(lasId,user.getUser_id());

            }
        });
    }

    @Override
    public void setPosts(ArrayList<Post> posts) {
        // Clearing first means posts must hold every row to display, not just the latest batch.
        allPosts.clear();
        allPosts.addAll(posts);
        // The null added at the end is passed to the adapter as the last row.
        allPosts.add(null);
        fgRecAdapter.setPosts(allPosts);
        fgRecAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPostsLsat(ArrayList<Post> posts) {
        // Like setPosts but with no trailing null, so the last post is the final row.
        allPosts.clear();
        allPosts.addAll(posts);
        fgRecAdapter.setPosts(allPosts);
        fgRecAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLastId(String lastGroupId) {
        lasId = lastGroupId;
    }

    /**
     * Fg_homePostView callback left empty here, as are hideFoot and showButtonDialog below.
     */
    @Override
    public void showBanner(ArrayList<Advertisements> advertisements) {

    }

    @Override
    public void hideFoot() {

    }

    @Override
    public void showButtonDialog() {

    }


    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(getActivity(),message);
    }


    @Override
    public void onRefresh() {
        // A refresh restarts from a null cursor. The spinner stops only when the presenter calls
        // refreshingFalse.
        fg_myCrnterCollect_presenter.getRcdPost(null,user.getUser_id());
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
