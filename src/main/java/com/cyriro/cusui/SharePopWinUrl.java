/*
 * Share popup for a web page. It reuses the post share layout with the like and favorite row
 * hidden, and shares the given text followed by the url.
 */
package com.cyriro.cusui;

import android.content.Context;
import android.view.View;

import com.cyriro.R;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享网页：选择平台后通过友盟分享网页标题和地址
 */
public class SharePopWinUrl extends SharePopWin {
    private String url;
    private String content;

    public SharePopWinUrl(Context context, UMSocialService mController, String url, String content) {
        super(context, mController, R.layout.popup_share_post);
        this.url = url;
        this.content = content;
        // 网页没有赞和收藏
        getContentView().findViewById(R.id.lin_detail).setVisibility(View.GONE);
    }

    @Override
    protected String shareContent() {
        // For example, content "News" and url "u" give "News u".
        return content + " " + url;
    }
}
