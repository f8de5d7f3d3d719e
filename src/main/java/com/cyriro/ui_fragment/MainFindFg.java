/*
 * Shows recommended posts in a two-column staggered grid, with an optional advertisement banner as
 * the first item. On creation it draws the last cached page from shared preferences, then starts
 * the presenter. The presenter answers through the Fg_homePostView callbacks, which update the
 * banner or the post list; each update rebuilds the adapter's whole item list through showList.
 * Pull-to-refresh requests with a null id, and scrolling to the last item requests the page after
 * lasId. The loading flag, set when such a request starts and cleared in hideFoot, blocks further
 * next-page requests until then.
 */
package com.cyriro.ui_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyriro.R;
import com.cyriro.adapter.FgRecddAdapter;
import com.cyriro.bean.Advertisements;
import com.cyriro.bean.Post;
import com.cyriro.bean.RecomendPost;
import com.cyriro.ui.MapSerachActivity;
import com.cyriro.ui_presenter.Fg_recommend_Presenter;
import com.cyriro.ui_view.Fg_homePostView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.SpUtils;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * 发现：推荐帖子的瀑布流，广告条在最上面
 */
public class MainFindFg extends Fragment implements Fg_homePostView, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private RecyclerView rv_fg_home;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressWheel progress_wheel;
    private View foot_progress;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private FgRecddAdapter fgRecddAdapter;
    private Fg_recommend_Presenter fg_recommend_presenter;
    /**
     * Id of the last loaded post, set by the presenter through setLastId; while it is null,
     * scrolling to the end requests nothing.
     */
    private String lasId = null;
    /**
     * True from the start of a next-page request until hideFoot runs; it guards onScrolled, which
     * fires many times during one scroll.
     */
    private boolean loading = false;
    /**
     * Banner item, or null until showBanner runs; it is kept so showList can put it back in front
     * each time the posts change.
     */
    private RecomendPost banner;
    private ArrayList<Post> posts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater);
        fg_recommend_presenter = new Fg_recommend_Presenter(getActivity(), this);
        // 先显示上次缓存的第一页，再请求广告和帖子
        ArrayList<Post> cache = AnalysisJsonUtils.getPosts((String) SpUtils.get(getActivity(), "RECOMEN_POST", ""));
        // A null or empty cache is skipped, so the grid stays empty until results arrive.
        if (cache != null && cache.size() != 0) {
            setPosts(cache);
        }
        fg_recommend_presenter.getCustomHeaderView();
        return view;
    }

    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_homepage, null);
        rv_fg_home = (RecyclerView) view.findViewById(R.id.rv_fg_home);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        foot_progress = view.findViewById(R.id.foot_progress);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        // 搜索地图
        view.findViewById(R.id.tv_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MapSerachActivity.class));
            }
        });
        fgRecddAdapter = new FgRecddAdapter(getActivity());
        // Two columns, scrolling vertically; item heights may differ, so each column reports its
        // own last visible position.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_fg_home.setLayoutManager(staggeredGridLayoutManager);
        rv_fg_home.setAdapter(fgRecddAdapter);
        // 瀑布流滑到最后一个时加载下一页
        rv_fg_home.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Passing null makes the manager allocate an array with one entry per span, here
                // two.
                int[] last = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                int max = 0;
                // The largest position across both columns decides. For example, last positions
                // {18, 19} with 20 items give max 19 = 20 - 1, so the next page is requested.
                for (int position : last) {
                    max = Math.max(max, position);
                }
                if (!loading && lasId != null && max >= fgRecddAdapter.getItemCount() - 1) {
                    loading = true;
                    foot_progress.setVisibility(View.VISIBLE);
                    fg_recommend_presenter.getRcdPost(lasId);
                }
            }
        });
    }

    /**
     * 广告条（如果有）在第一项，后面是帖子
     */
    private void showList() {
        // The list is rebuilt from scratch on every call rather than appended to, so the order
        // stays the same: the banner first when present, then each post wrapped with the post
        // type.
        ArrayList<RecomendPost> recomendPosts = new ArrayList<>();
        if (banner != null) {
            recomendPosts.add(banner);
        }
        for (Post post : posts) {
            RecomendPost recomendPost = new RecomendPost();
            recomendPost.setType("RECOMENG_TYPE_POST");
            recomendPost.setPost(post);
            recomendPosts.add(recomendPost);
        }
        fgRecddAdapter.setPosts(recomendPosts);
        // Every item is redrawn, since all positions shift when the banner appears.
        fgRecddAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPosts(ArrayList<Post> data) {
        // The posts are copied, so later changes to the caller's list don't reach the grid.
        posts = new ArrayList<>(data);
        showList();
    }

    @Override
    public void setPostsLsat(ArrayList<Post> data) {
        // This hands the list to setPosts, so the given list replaces the current posts rather
        // than being added to them.
        setPosts(data);
    }

    @Override
    public void setLastId(String lastId) {
        lasId = lastId;
    }

    @Override
    public void refreshingFalse() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshingTrue() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgress() {
        progress_wheel.setVisibility(View.GONE);
    }

    @Override
    public void hideFoot() {
        // Clearing loading here is what lets the next scroll to the end request another page.
        loading = false;
        foot_progress.setVisibility(View.GONE);
    }

    @Override
    public void showToastMessage(String msg) {
        TostUtils.showShort(getActivity(), msg);
    }

    @Override
    public void showBanner(ArrayList<Advertisements> advertisements) {
        banner = new RecomendPost();
        banner.setType("RECOMENG_TYPE_ADVER");
        banner.setAdvertisementses(advertisements);
        showList();
    }

    @Override
    public void showButtonDialog() {

    }

    @Override
    public void onRefresh() {
        // A null id asks for the first page again.
        fg_recommend_presenter.getRcdPost(null);
    }
}
