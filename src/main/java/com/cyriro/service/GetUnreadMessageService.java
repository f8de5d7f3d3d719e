/*
 * Service that makes one GET request for unread message counts. If the server's status flag is
 * true and the counts do not add up to zero, it broadcasts them as PUSH_MESSAGE with type unread.
 * Reply, mention and like are summed into UNREAD_ACTIVE, follower goes into UNREAD_FANS, and map
 * reply and map like are summed into UNREAD_MAP. Each start sends a fresh request, and nothing is
 * kept between starts.
 */
package com.cyriro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyriro.comm.URLS;
import com.cyriro.util_tool.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向后台要未读消息数，用PUSH_MESSAGE广播出去（带各类的数目），消息页和红点据此显示
 */
public class GetUnreadMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HttpUtils.get(this, URLS.URL_UNREAD_COUNT, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getBoolean("status")) {
                        JSONObject counts = jsonObject.getJSONObject("counts");
                        // Example: reply 2, mention 0 and like 1 give active 3. getInt throws
                        // JSONException if any of the seven keys is missing, and then nothing is
                        // broadcast.
                        int active = counts.getInt("reply") + counts.getInt("mention") + counts.getInt("like");
                        int fans = counts.getInt("follower");
                        int map = counts.getInt("map_reply") + counts.getInt("map_like");
                        if (active + fans + map != 0) {
                            Intent push = new Intent("PUSH_MESSAGE");
                            push.putExtra("PUSH_MESSAGE_TYPE", "unread");
                            push.putExtra("UNREAD_ACTIVE", active);
                            push.putExtra("UNREAD_FANS", fans);
                            push.putExtra("UNREAD_MAP", map);
                            sendBroadcast(push);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
        // The system does not re-create the service if it is killed while the request is pending.
        return START_NOT_STICKY;
    }
}
