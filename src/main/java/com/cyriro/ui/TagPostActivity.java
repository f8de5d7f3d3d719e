/*
 * Two-column grid of posts for one tag, paged through AtyTagPostPresenter. The tag comes from the
 * TAG_STRING extra, which triggers the first load and sets the title. Swipe refresh reloads from
 * the start (null id), and scrolling to the end loads more from the last id the presenter reported
 * through setLastId. The presenter fills the list with setPosts, which adds a trailing null footer
 * row spanning both columns, or with setPostsLast, which adds none.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.AtyTagAdapter;
import com.cyriro.bean.Post;
import com.cyriro.bean.Reply;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.AtyTagPostPresenter;
import com.cyriro.ui_view.PostReplyView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class TagPostActivity extends BaseActivity implements PostReplyView, SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    private ImageView img_back;
    private TextView tv_head;
    //主页数据
    private RecyclerView rv_fg_home;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressWheel progress_wheel;
    private GridLayoutManager gridLayoutManager;
    AtyTagAdapter atyTagAdapter;
    private Intent intent;
    /**
     * Null means "first page". The presenter sets this through setLastId, and it is used as the
     * cursor for load-more requests.
     */
    private String lasId=null;
    /**
     * If TAG_STRING is absent, this default remains, nothing is loaded at first and the header
     * stays unset. A later refresh would then query this default tag.
     */
    private String tag_name="大赛";
    private ArrayList<Post> allPosts = new ArrayList<>();
    AtyTagPostPresenter atyTagPostPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagpost);
        initView();
        // The presenter is created after initView. The listeners that use it are only registered
        // there and fire later, so they never see it null.
        atyTagPostPresenter = new AtyTagPostPresenter(this);
        intent=getIntent();
        if (intent.hasExtra("TAG_STRING")){
            tag_name = intent.getStringExtra("TAG_STRING");
            atyTagPostPresenter.getPost(null, tag_name);
            tv_head.setText(tag_name);
        }
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);

        rv_fg_home = (RecyclerView) findViewById(R.id.rv_fg_home);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        atyTagAdapter = new AtyTagAdapter(this);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_red_light
                , android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        gridLayoutManager  = new GridLayoutManager(this,2);

        rv_fg_home.setLayoutManager(gridLayoutManager);
        rv_fg_home.setAdapter(atyTagAdapter);
        //末尾的空项占满整行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 5 posts plus the null footer, the size is 6, so position 5 takes both
                // columns (span 2) and every other item takes one.
                if (position==allPosts.size()-1&&allPosts.get(allPosts.size()-1)==null){
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        rv_fg_home.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                //加载更多
                atyTagPostPresenter.getPost(lasId, tag_name);
            }
        });

        img_back.setOnClickListener(this);
    }

    @Override
    public void setPostsLast(ArrayList<Post> posts) {
        // This replaces the list without the null footer, so no full-width end row appears.
        allPosts.clear();
        allPosts.addAll(posts);
        // The adapter is handed this same list object, which is also read by getSpanSize above.
        atyTagAdapter.setPosts(allPosts);
        atyTagAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPosts(ArrayList<Post> posts) {
        allPosts.clear();
        allPosts.addAll(posts);
        // The null entry becomes the full-width footer row detected in getSpanSize.
        allPosts.add(null);
        atyTagAdapter.setPosts(allPosts);
        atyTagAdapter.notifyDataSetChanged();
    }

    /**
     * Reply results are not shown on this screen, so both reply callbacks do nothing.
     */
    @Override
    public void setReplysLast(ArrayList<Reply> replys) {

    }

    @Override
    public void setReplys(ArrayList<Reply> replys) {

    }

    @Override
    public void setLastId(String lastGroupId) {
        lasId=lastGroupId;
    }

    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(this,message);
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
    public void onRefresh() {
        // Refreshing passes null instead of lasId, so the list restarts from the first page.
        atyTagPostPresenter.getPost(null, tag_name);
    }

    @Override
    public void onClick(View v) {
        // Only img_back registers this listener, so any click that reaches here means "back".
        finish();
    }
}
