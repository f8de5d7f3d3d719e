package com.cyriro.cusui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyriro.R;
import com.cyriro.bean.Post;
import com.cyriro.ui_presenter.AtyPostDetailPresenter;
import com.cyriro.ui_view.AtyPostDetailListView;
import com.cyriro.ui_view.AtyPostDetailView;
import com.cyriro.util_tool.TostUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 帖子的分享弹窗。在帖子详情中还可以赞、收藏帖子，成功后发广播通知详情页；post为null时分享邀请。
 */
public class SharePopWinPost extends PopupWindow implements View.OnClickListener {
    private Context context;
    private UMSocialService mController;
    private Post post;
    private AtyPostDetailPresenter atyPostDetailPresenter;

    public SharePopWinPost(Context context, UMSocialService mController, Post post) {
        super(context);
        this.context = context;
        this.mController = mController;
        this.post = post;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share_post, null);
        view.findViewById(R.id.tv_weixin).setOnClickListener(this);
        view.findViewById(R.id.tv_weixin_circle).setOnClickListener(this);
        view.findViewById(R.id.tv_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_qzone).setOnClickListener(this);
        view.findViewById(R.id.tv_sina).setOnClickListener(this);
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
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.lin_zan:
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
            case R.id.tv_weixin:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_weixin_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.tv_sina:
                share(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * 分享帖子的正文(长文为标题)和网址，无帖子时分享邀请
     */
    private void share(SHARE_MEDIA media) {
        if (post == null) {
            mController.setShareContent(context.getString(R.string.share_invite));
        } else {
            String text = "long".equals(post.getType()) ? post.getTitle() : post.getBody();
            mController.setShareContent(text + " http://club.cyriro.com/t/" + post.getId());
        }
        mController.postShare(context, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int status) {
                TostUtils.showShort(context, context.getString(status == 200 ? R.string.share_success : R.string.error));
            }
        });
    }

    /**
     * 详情页赞、收藏的结果：提示，并发详情页等待的广播
     */
    class DetailView extends ContextWrapper implements AtyPostDetailView {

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
