/*
 * Loads the replies written by a given user in pages of 30 for a fragment that implements
 * PostReplyView. A null lastId is a refresh: its reply clears repliesAll and resets the fragment's
 * refresh and progress indicators. Other calls append the next page. A page of exactly 30 goes to
 * setReplys and a shorter one to setReplysLast. The id of the final reply is then handed back so
 * that the next call can pass it as last_id.
 */
package com.cyriro.ui_presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyriro.R;
import com.cyriro.bean.Reply;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.PostReplyView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyMyreplyPresenter {


    Context context;
    public ArrayList<Reply> repliesAll;
    PostReplyView postReplyView;

    /**
     * The fragment must implement PostReplyView or the cast throws; the context is used only for
     * requests and string resources.
     */
    public AtyMyreplyPresenter(Context context, Fragment fragment) {
        this.context = context;
        postReplyView = (PostReplyView) fragment;
        repliesAll = new ArrayList<Reply>();
    }

    /**
     * 获取該用户的评论
     *
     * @param user_id
     * @param lastId
     */
    public void getReply(final String lastId, String user_id) {
        RequestParams params = new RequestParams();
        params.put("items_count", 30);
        if (lastId != null)
            params.put("last_id", lastId);
        // user_id picks whose replies are fetched through the URL; paging is controlled only by
        // items_count and last_id.
        HttpUtils.get(context, URLS.URL_USER_REPLY(user_id), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Indicators are reset only for a refresh, whether the request succeeded or
                // failed.
                if (lastId == null) {
                    postReplyView.refreshingFalse();
                    postReplyView.hideProgress();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getBoolean("status")) {
                        ArrayList<Reply> replys = AnalysisJsonUtils.getReplys(jsonObject.getString("replies"));
                        if (lastId == null) {
                            repliesAll.clear();
                        }
                        // An empty page changes nothing: the list, the last id and the view all
                        // stay as they were.
                        if (replys.size() != 0) {
                            repliesAll.addAll(replys);
                            // A full page of 30 signals that more may exist; e.g. 8 replies go to
                            // setReplysLast as the final page.
                            if (replys.size() == 30) {
                                postReplyView.setReplys(repliesAll);
                            } else {
                                postReplyView.setReplysLast(repliesAll);
                            }
                            postReplyView.setLastId(repliesAll.get(repliesAll.size() - 1).getId());
                        }

                    } else {
                        // Unlike a parse error, a false status does show the generic error toast.
                        postReplyView.showToastMessage(context.getResources().getString(R.string.error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                postReplyView.showToastMessage(context.getResources().getString(R.string.error));
            }
        });
    }

}
