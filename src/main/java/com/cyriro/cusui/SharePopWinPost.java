/*
 * Share popup for a post or, when post is null, for an invitation. On a post detail screen it also
 * shows like and favorite, routed through an AtyPostDetailPresenter whose view is DetailView. The
 * results come back as toasts and broadcasts rather than as changes to this popup. Every tap first
 * goes to the base onClick, which dismisses the popup.
 */
package com.cyriro.cusui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cyriro.R;
import com.cyriro.bean.Post;
import com.cyriro.ui_presenter.AtyPostDetailPresenter;
import com.cyriro.ui_view.AtyPostDetailListView;
import com.cyriro.ui_view.AtyPostDetailView;
import com.cyriro.util_tool.TostUtils;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 帖子的分享弹窗。在帖子详情中还可以赞、收藏帖子，成功后发广播通知详情页；post为null时分享邀请。
 */
public class SharePopWinPost extends SharePopWin {
    private Post post;
    private AtyPostDetailPresenter atyPostDetailPresenter;

    public SharePopWinPost(Context context, UMSocialService mController, Post post) {
        super(context, mController, R.layout.popup_share_post);
        this.post = post;
        View view = getContentView();
        //详情页的赞和收藏
        if (post != null && context instanceof AtyPostDetailListView) {
            atyPostDetailPresenter = new AtyPostDetailPresenter(new DetailView(context));
            ((ImageView) view.findViewById(R.id.iv_zan)).setImageResource(post.getHas_liked() ? R.drawable.tie_zan_yes : R.drawable.tie_zan_no);
            ((ImageView) view.findViewById(R.id.iv_collect)).setImageResource(post.getHas_favored() ? R.drawable.tie_collect_yes : R.drawable.tie_collect_no);
            view.findViewById(R.id.lin_zan).setOnClickListener(this);
            view.findViewById(R.id.lin_collect).setOnClickListener(this);
        } else {
            view.findViewById(R.id.lin_detail).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs first for every click: it dismisses the popup and shares if the id is a platform.
        // Like and favorite ids pass through it untouched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_zan:
                // Uses the flag as the post had it when the popup was built; this popup never
                // updates it.
                if (post.getHas_liked()) {
                    atyPostDetailPresenter.postUnZan(post.getId());
                } else {
                    atyPostDetailPresenter.postZan(post.getId());
                }
                break;
            case R.id.lin_collect:
                if (post.getHas_favored()) {
                    atyPostDetailPresenter.unCollectPost(post.getId());
                } else {
                    atyPostDetailPresenter.collectPost(post.getId());
                }
                break;
        }
    }

    /**
     * 分享帖子的正文(长文为标题)和网址，无帖子时分享邀请
     */
    @Override
    protected String shareContent() {
        if (post == null) {
            return context.getString(R.string.share_invite);
        }
        // Posts of type "long" share their title, and other posts share their body. The post id
        // then ends the link, e.g. id 42 ends the text with /t/42.
        String text = "long".equals(post.getType()) ? post.getTitle() : post.getBody();
        return text + " http://club.cyriro.com/t/" + post.getId();
    }

    /**
     * 详情页赞、收藏的结果：提示，并发详情页等待的广播
     */
    class DetailView extends ContextWrapper implements AtyPostDetailView {

        /**
         * Wraps the popup's context, so sendBroadcast in the callbacks below goes through it.
         */
        DetailView(Context base) {
            super(base);
        }

        @Override
        public void setViewData(Post post) {
        }

        @Override
        public void showToastMessage(String msg) {
            TostUtils.showShort(context, msg);
        }

        @Override
        public void showDialog() {
        }

        @Override
        public void dismissDialog() {
        }

        @Override
        public void setEditextNull() {
        }

        @Override
        public void finishReturn() {
        }

        /**
         * Each success callback only broadcasts an action for the detail page to handle. The empty
         * methods are presenter callbacks this popup does not need.
         */
        @Override
        public void setZanTrue() {
            sendBroadcast(new Intent("POST_ZAN_SUCCESS"));
        }

        @Override
        public void setZanFalse() {
            sendBroadcast(new Intent("POST_UNAN_SUCCESS"));
        }

        @Override
        public void setCollectTrue() {
            sendBroadcast(new Intent("POST_COLLECT_SUCCESS"));
        }

        @Override
        public void setCollectFalse() {
            sendBroadcast(new Intent("POST_UNCOLLECT_SUCCESS"));
        }

        @Override
        public void setReplyCounts() {
        }
    }
}
