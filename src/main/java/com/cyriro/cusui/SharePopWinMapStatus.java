/*
 * Share popup for a map that also offers like, favorite, publish and cancel. zan and collect hold
 * the current state. Each like or favorite tap posts the matching request or its undo. When the
 * server returns status "200", it flips the flag, redraws the icons and, for like or favorite
 * only, sends a broadcast. Platform taps fall through to the base class.
 */
package com.cyriro.cusui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.comm.URLS;
import com.cyriro.ui.PublichMapActivity;
import com.cyriro.util_tool.HttpUtils;
import com.cyriro.util_tool.TostUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.socialize.controller.UMSocialService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图的分享弹窗：分享到第三方、赞、收藏、发布到动态
 */
public class SharePopWinMapStatus extends SharePopWin {

    private MyMapStatus myMapStatus;
    /**
     * The like state as passed in by the caller; it is flipped only after a successful server
     * reply.
     */
    private boolean zan;
    private boolean collect;
    private TextView tv_zan, tv_collect;

    public SharePopWinMapStatus(Activity context, UMSocialService mController, MyMapStatus myMapStatus, boolean zan, boolean collect) {
        super(context, mController, R.layout.popwin_share_mapstatus);
        this.myMapStatus = myMapStatus;
        this.zan = zan;
        this.collect = collect;
        View view = getContentView();
        int[] ids = {R.id.tv_zan, R.id.tv_collect, R.id.tv_publish, R.id.tv_cancel};
        for (int id : ids) {
            // These extra buttons share onClick with the platform buttons; the switch below
            // separates them.
            view.findViewById(id).setOnClickListener(this);
        }
        tv_zan = (TextView) view.findViewById(R.id.tv_zan);
        tv_collect = (TextView) view.findViewById(R.id.tv_collect);
        showState();
    }

    private void showState() {
        // Sets only the top compound drawable; passing 0 for the other sides removes them.
        tv_zan.setCompoundDrawablesWithIntrinsicBounds(0, zan ? R.drawable.tie_zan_yes : R.drawable.tie_zan_no, 0, 0);
        tv_collect.setCompoundDrawablesWithIntrinsicBounds(0, collect ? R.drawable.tie_collect_yes : R.drawable.tie_collect_no, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zan:
                // Like and favorite do not dismiss the popup, so the redrawn icons stay visible.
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
                // Passes the map to the publish screen as an extra, so MyMapStatus must be
                // Serializable or Parcelable for putExtra to accept it.
                Intent intent = new Intent(context, PublichMapActivity.class);
                intent.putExtra("MAPSTATUS", myMapStatus);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                // Platform buttons reach the base class, which dismisses the popup and shares.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected String shareContent() {
        // For example, the title "Trip" gives 分享地图《Trip》.
        return "分享地图《" + myMapStatus.getTitle() + "》";
    }

    /**
     * 赞/取消赞、收藏/取消收藏；成功时切换状态，赞和收藏时发出广播
     */
    private void mapAction(String url, final String action, final int success) {
        // The success string id decides which flag flips: the two like messages flip zan, and any
        // other flips collect. The undo calls pass a null action, so only like and favorite send a
        // broadcast.
        HttpUtils.post(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    // The status is compared as a string. A missing key throws JSONException,
                    // which ends in the error toast.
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
                        // Any other status shows the server's message field.
                        TostUtils.showShort(context, object.getString("message"));
                    }
                } catch (JSONException e) {
                    TostUtils.showShort(context, context.getString(R.string.error));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a network or HTTP failure, the flags and icons stay unchanged.
                TostUtils.showShort(context, context.getString(R.string.error));
            }
        });
    }
}
