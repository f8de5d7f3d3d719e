/*
 * Lists the replies to one post, loaded page by page through AtyPostReplyPresenter, with
 * pull-to-refresh and endless scrolling. iniData reads "POST_ID" and asks the presenter for the
 * first page by passing a null last id. The presenter answers through the view callbacks and
 * stores a cursor with setLastId. onLoadMore then sends that cursor to fetch the next page. Both
 * the back image and the hardware back key go through the presenter. finishReturn here reopens
 * PostDetailListActivity when the intent carried a post, then closes this screen.
 */
package com.cyriro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.adapter.AtyPostReplyAdapter;
import com.cyriro.bean.Post;
import com.cyriro.bean.Reply;
import com.cyriro.listener.EndlessRecyclerOnScrollListener;
import com.cyriro.ui_presenter.AtyPostReplyPresenter;
import com.cyriro.ui_view.AtyPostReplyView;
import com.cyriro.util_tool.TostUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class PostReplyActivity extends BaseActivity implements AtyPostReplyView,View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    private  RecyclerView rv_fg_home;

    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayoutManager linearLayoutManager;

    private AtyPostReplyPresenter atyPostReplyPresenter;

    private AtyPostReplyAdapter atyPostReplyAdapter;

    private TextView tv_head;

    private ImageView img_back;

    private ProgressWheel progress_wheel;

    private Intent  intent;

    /**
     * Paging cursor set by setLastId; null asks for the first page.
     */
    private String lasId = null;
    private String postId = null;
    /**
     * Backing list given to the adapter, cleared and refilled on every update.
     */
    private ArrayList<Reply> replies = new ArrayList<>();

    private Post post;

    /**
     * True only when the intent carried a "POST_DSETAIL" post, which finishReturn then uses.
     */
    private boolean intentNewPostdatail = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_reply);
        atyPostReplyPresenter = new AtyPostReplyPresenter(this);
        initView();
        iniData();
    }
    public void initView(){
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_head = (TextView) findViewById(R.id.tv_head);
        rv_fg_home = (RecyclerView) findViewById(R.id.rv_fg_home);
        swipeRefreshLayout =  (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        // The adapter reads the post id from the intent directly, because initView runs before
        // iniData assigns postId.
        atyPostReplyAdapter = new AtyPostReplyAdapter(this,getIntent().getStringExtra("POST_ID"));

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        linearLayoutManager = new LinearLayoutManager(this);
        rv_fg_home.setLayoutManager(linearLayoutManager);
        rv_fg_home.setAdapter(atyPostReplyAdapter);

        // Each scroll to the end requests the page after lasId for the current post.
        rv_fg_home.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                atyPostReplyPresenter.getReplys(postId,lasId);
            }
        });

        tv_head.setText(getString(R.string.post_reply));
        img_back.setOnClickListener(this);
    }
    public void iniData(){
        intent = getIntent();

        if(intent.hasExtra("POST_ID")){
            postId = intent.getStringExtra("POST_ID");
            // Without a POST_ID nothing loads and postId stays null, so refresh and load-more send
            // null.
            atyPostReplyPresenter.getReplys(postId,null);
        }
        if(intent.hasExtra("POST_DSETAIL")){
            post = (Post) intent.getExtras().get("POST_DSETAIL");
            intentNewPostdatail = true;
        }
    }
    @Override
    public void finishReturn() {
        if(intentNewPostdatail){
            // A type of "short", a type of "map" and a null type all open PostDetailListActivity
            // with the post; any other type opens nothing.
            if(post.getType() != null) {
                if (post.getType().equals("short")) {
                    Intent intent = new Intent();
                    intent.setClass(this, PostDetailListActivity.class);
                    intent.putExtra("POST_DSETAIL", post);
                    startActivity(intent);
                } else if (post.getType().equals("map")) {
                    Intent intent = new Intent();
                    intent.setClass(this, PostDetailListActivity.class);
                    intent.putExtra("POST_DSETAIL", post);
                    startActivity(intent);

                }
            }else{
                Intent intent = new Intent();
                intent.setClass(this,PostDetailListActivity.class);
                intent.putExtra("POST_DSETAIL",post);
                startActivity(intent);
            }
        }
        // The activity closes in every case, after any detail screen has been started.
        finish();
    }

    @Override
    public void setReplies(ArrayList<Reply> replie) {
        replies.clear();
        replies.addAll(replie);
        // A trailing null entry is appended here but not in setRepliesLast; for example, 10
        // replies give an adapter list of 11.
        replies.add(null);
        atyPostReplyAdapter.setReplies(replies);
        atyPostReplyAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRepliesLast(ArrayList<Reply> repliesLast) {
        replies.clear();
        replies.addAll(repliesLast);
        atyPostReplyAdapter.setReplies(replies);
        atyPostReplyAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLastId(String lastId) {
        lasId = lastId;
    }

    @Override
    public void showToastMessage(String message) {
        TostUtils.showShort(this,message);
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

        switch (v.getId()){
            case R.id.img_back:
                    atyPostReplyPresenter.finishReturn();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {

        // A pull-to-refresh reloads from the first page by passing null instead of lasId.
        atyPostReplyPresenter.getReplys(postId,null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed as a click on the back image, so it reaches the presenter through
        // onClick; super.onKeyDown is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                img_back.performClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
