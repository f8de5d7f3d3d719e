/*
 * Base class for the share popups. It inflates the subclass layout, wires five platform buttons to
 * onClick, and on a tap dismisses the popup and posts shareContent() to the chosen platform
 * through the Umeng service. Subclasses supply the text and may add their own buttons, passing ids
 * they don't handle back to this onClick.
 */
package com.cyriro.cusui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyriro.R;
import com.cyriro.util_tool.TostUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享弹窗的基类：五个平台按钮，点一个就通过友盟分享shareContent()
 */
public abstract class SharePopWin extends PopupWindow implements View.OnClickListener {
    protected Context context;
    protected UMSocialService mController;

    public SharePopWin(Context context, UMSocialService mController, int layout) {
        // A focusable popup that spans the width. The given layout must contain all five platform
        // ids, or the lookup below fails.
        super(LayoutInflater.from(context).inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.mController = mController;
        // 有背景才能点外部关闭
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        int[] ids = {R.id.tv_weixin, R.id.tv_weixin_circle, R.id.tv_qq, R.id.tv_qzone, R.id.tv_sina};
        for (int id : ids) {
            getContentView().findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 要分享的文字
     */
    protected abstract String shareContent();

    @Override
    public void onClick(View v) {
        // Dismisses first for every id, including ids this switch does not handle.
        dismiss();
        switch (v.getId()) {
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

    private void share(SHARE_MEDIA media) {
        // The content is fetched at tap time, so it reflects the subclass's current state.
        mController.setShareContent(shareContent());
        mController.postShare(context, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int status) {
                // Only status 200 counts as success; any other status shows the generic error.
                TostUtils.showShort(context, context.getString(status == 200 ? R.string.share_success : R.string.error));
            }
        });
    }
}
