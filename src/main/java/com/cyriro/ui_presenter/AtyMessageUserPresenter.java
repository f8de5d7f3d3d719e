/*
 * Loads a user's follower notifications in pages of 30 and accumulates them in messageFansAll for
 * AtyMessageFanView. A null lastId marks a refresh: the reply clears the list and the view's
 * refresh and progress indicators are reset. Any other lastId fetches the next page and appends to
 * it. A full page goes to setUsers and a shorter one to setUsersLast. Each time, the id of the
 * last item is passed back to the view for the next request.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.cyriro.R;
import com.cyriro.bean.MessageFan;
import com.cyriro.comm.URLS;
import com.cyriro.ui_view.AtyMessageFanView;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyMessageUserPresenter {
    Context context;

    AtyMessageFanView userView;
    /**
     * Holds every page loaded since the last refresh; only a successful refresh reply clears it.
     */
    public ArrayList<MessageFan> messageFansAll = new ArrayList<MessageFan>();

    public AtyMessageUserPresenter(Context context) {
        this.context = context;
        // The Context must implement AtyMessageFanView or this cast throws.
        userView = (AtyMessageFanView) context;

        messageFansAll = new ArrayList<MessageFan>();
    }

    /**
     * 获取関注用户
     *
     * @param lastId
     */
    public void getUser(final String lastId) {
        RequestParams params = new RequestParams();
        params.put("items_count", 30);
        if (lastId != null)
            params.put("last_id", lastId);

        HttpUtils.get(context, URLS.MESSAGE_FOLLOWER, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Only refresh calls reset the indicators, after success and failure alike;
                // loading a further page leaves them as they are.
                if (lastId == null) {
                    userView.refreshingFalse();
                    userView.hideProgress();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseString = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Here status is read as a boolean; a false status shows nothing to the user.
                    if (jsonObject.getBoolean("status")) {
                        ArrayList<MessageFan> messageFans = AnalysisJsonUtils.getMessageFans(jsonObject.getString("notifications"));
                        if (lastId == null) {
                            messageFansAll.clear();
                        }
                        // An empty page calls no view method and leaves the stored last id
                        // unchanged.
                        if (messageFans.size() != 0) {
                            messageFansAll.addAll(messageFans);
                            // Exactly 30 items means more may follow (setUsers); a page of, say,
                            // 12 is taken as the last one (setUsersLast).
                            if (messageFans.size() == 30) {
                                userView.setUsers(messageFansAll);
                            } else {
                                userView.setUsersLast(messageFansAll);
                            }
                            // The last item of the whole list is also the last one of this page,
                            // so the next call continues from there.
                            userView.setLastId(messageFansAll.get(messageFansAll.size() - 1).getId());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                userView.showToastMessage(context.getResources().getString(R.string.error));
            }
        });
    }

    public void finishActivity(){
        userView.finishActivity();
    }
}
