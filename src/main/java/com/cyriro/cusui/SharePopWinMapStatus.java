package com.cyriro.cusui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.comm.URLS;
import com.cyriro.ui.PublichMapActivity;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图的分享弹窗：分享到第三方、赞、收藏、发布到动态
 */
public class SharePopWinMapStatus extends PopupWindow implements View.OnClickListener {

    private Activity context;
    private UMSocialService mController;
    private MyMapStatus myMapStatus;
    private boolean zan;
    private boolean collect;
    private TextView tv_zan, tv_collect;

    public SharePopWinMapStatus(Activity context, UMSocialService mController, MyMapStatus myMapStatus, boolean zan, boolean collect) {
        super(context);
        this.context = context;
        this.mController = mController;
        this.myMapStatus = myMapStatus;
        this.zan = zan;
        this.collect = collect;
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_share_mapstatus, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        int[] ids = {R.id.tv_weixin, R.id.tv_circle, R.id.tv_qq, R.id.tv_qzone, R.id.tv_sina, R.id.tv_zan, R.id.tv_collect, R.id.tv_publish, R.id.tv_cancel};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        tv_zan = (TextView) view.findViewById(R.id.tv_zan);
        tv_collect = (TextView) view.findViewById(R.id.tv_collect);
        showState();
    }

    private void showState() {
        tv_zan.setCompoundDrawablesWithIntrinsicBounds(0, zan ? R.drawable.tie_zan_yes : R.drawable.tie_zan_no, 0, 0);
        tv_collect.setCompoundDrawablesWithIntrinsicBounds(0, collect ? R.drawable.tie_collect_yes : R.drawable.tie_collect_no, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_weixin:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_circle:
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
            case R.id.tv_zan:
                if (zan) {
                    mapAction(URLS.URL_UNZAN_MAP(myMapStatus.getId()), null, R.string.post_un_zan_success);
                } else {
                    mapAction(URLS.URL_ZAN_MAP(myMapStatus.getId()), "MAP_ZAN", R.string.post_zan_success);
                }
                break;
            case R.id.tv_collect:
                if (collect) {
                    mapAction(URLS.URL_UNSHOUCANG_MAP(myMapStatus.getId()), null, R.string.uncollect_success);
                } else {
                    mapAction(URLS.URL_SHOUCANG_MAP(myMapStatus.getId()), "MAP_COLLECT", R.string.collect_success);
                }
                break;
            case R.id.tv_publish:
                Intent intent = new Intent(context, PublichMapActivity.class);
                intent.putExtra("MAPSTATUS", myMapStatus);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    private void share(SHARE_MEDIA media) {
        mController.setShareContent("分享地图《" + myMapStatus.getTitle() + "》");
        mController.postShare(context, media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int status) {
                if (status == 200) {
                    TostUtils.showShort(context, context.getString(R.string.share_success));
                }
            }
        });
        dismiss();
    }

    /**
     * 赞/取消赞、收藏/取消收藏；成功时切换状态，赞和收藏时发出广播
     */
    private void mapAction(String url, final String action, final int success) {
        HttpUtils.post(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    if (object.getString("status").equals("200")) {
                        if (success == R.string.post_zan_success || success == R.string.post_un_zan_success) {
                            zan = !zan;
                        } else {
                            collect = !collect;
                        }
                        showState();
                        TostUtils.showShort(context, context.getString(success));
                        if (action != null) {
                            context.sendBroadcast(new Intent(action));
                        }
                    } else {
                        TostUtils.showShort(context, object.getString("message"));
                    }
                } catch (JSONException e) {
                    TostUtils.showShort(context, context.getString(R.string.error));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                TostUtils.showShort(context, context.getString(R.string.error));
            }
        });
    }
}
