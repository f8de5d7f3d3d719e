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
 * 分享网页：选择平台后通过友盟分享网页标题和地址
 */
public class SharePopWinUrl extends PopupWindow implements View.OnClickListener {
    private Context context;
    private UMSocialService mController;
    private String url;
    private String content;

    public SharePopWinUrl(Context context, UMSocialService mController, String url, String content) {
        super(LayoutInflater.from(context).inflate(R.layout.popwin_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.mController = mController;
        this.url = url;
        this.content = content;
        // 有背景才能点外部关闭
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        View view = getContentView();
        view.findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        view.findViewById(R.id.tv_share_circle).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        view.findViewById(R.id.tv_share_sina).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_weixin:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_share_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_share_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_share_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.tv_share_sina:
                share(SHARE_MEDIA.SINA);
                break;
        }
        dismiss();
    }

    private void share(SHARE_MEDIA media) {
        mController.setShareContent(content + " " + url);
        mController.postShare(context, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int status) {
                TostUtils.showShort(context, context.getString(status == 200 ? R.string.share_success : R.string.share_failed));
            }
        });
    }
}
