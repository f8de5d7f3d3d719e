/*
 * Long-lived service that keeps one WebSocket open to the system message endpoint, addressed with
 * the SP_TOKEN stored through SpUtils. Each incoming message is parsed on the main thread into a
 * JiPushMessage and handed to showPush. showPush broadcasts PUSH_MESSAGE with the push type,
 * starts GetUnreadMessageService to refresh the counts and posts a notification whose tap opens
 * the screen matching the type. Every push uses notification id 0, so a new push replaces the
 * previous one. The socket is created on the first start only and is closed in onDestroy.
 */
package com.cyriro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyriro.R;
import com.cyriro.bean.JiPushMessage;
import com.cyriro.comm.URLS;
import com.cyriro.ui.MapShowActivity;
import com.cyriro.ui.MessageActivity;
import com.cyriro.ui.MessageFansActivity;
import com.cyriro.ui.MessageMapActivity;
import com.cyriro.ui.PostDetailListActivity;
import com.cyriro.ui.PostReplyActivity;
import com.cyriro.ui.WebWiewActivity;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_tool.SpUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 系统消息长连接：收到推送后广播PUSH_MESSAGE（主界面显示红点），并发一条通知，点开是对应的消息列表
 */
public class WebSocketServiceSystem extends Service {

    private WebSocketClient mClient;
    /**
     * Bound to the main looper, so showPush sends broadcasts, starts services and posts
     * notifications from the main thread rather than the socket thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later starts reuse the existing client. The token is read only once, so a changed token
        // takes effect only after the service is destroyed and started again.
        if (mClient == null) {
            String token = (String) SpUtils.get(this, "SP_TOKEN", "");
            mClient = new WebSocketClient(URI.create(URLS.URL_SOCKET_SYSTEM(token))) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                }

                @Override
                public void onMessage(final String message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPush(AnalysisJsonUtils.getJiPushMessage(message));
                        }
                    });
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                }
            };
            mClient.connect();
        }
        // START_STICKY lets the system re-create the service after it is killed. onStartCommand
        // then runs with a null intent, which this method never reads.
        return START_STICKY;
    }

    private void showPush(JiPushMessage push) {
        // Returns quietly when the message could not be parsed into a push.
        if (push == null) {
            return;
        }
        sendBroadcast(new Intent("PUSH_MESSAGE").putExtra("PUSH_MESSAGE_TYPE", push.getType()));
        // 消息页的未读数跟着更新
        startService(new Intent(this, GetUnreadMessageService.class));
        // 评论、@、赞、新粉丝、地图消息各自打开对应的列表；帖子、帖子的评论、网页、地图打开各自的页面
        Intent intent = new Intent(this, MessageActivity.class);
        // Each type is compared with the literal first, so a null or unknown type matches nothing
        // and opens a plain MessageActivity with no extras.
        if ("reply".equals(push.getType())) {
            intent.putExtra("MESSAGE_REPLY", true);
        } else if ("mention".equals(push.getType())) {
            intent.putExtra("MESSAGE_MENTION", true);
        } else if ("like".equals(push.getType())) {
            intent.putExtra("MESSAGE_ZAN", true);
        } else if ("follower".equals(push.getType())) {
            intent = new Intent(this, MessageFansActivity.class);
        } else if ("map_reply".equals(push.getType()) || "map_like".equals(push.getType())) {
            intent = new Intent(this, MessageMapActivity.class);
        } else if ("post".equals(push.getType())) {
            // 帖子、网页、地图返回时回到主界面
            intent = new Intent(this, PostDetailListActivity.class)
                    .putExtra("POST_ID", push.getPost().getId()).putExtra("RETURN_MAIN", true);
        } else if ("replies".equals(push.getType())) {
            // Unlike the post case, no RETURN_MAIN extra is set here, and the whole post object
            // travels along with its id.
            intent = new Intent(this, PostReplyActivity.class)
                    .putExtra("POST_ID", push.getPost().getId()).putExtra("POST_DSETAIL", push.getPost());
        } else if ("url".equals(push.getType())) {
            intent = new Intent(this, WebWiewActivity.class)
                    .putExtra("URL", push.getUrl()).putExtra("RETURN_MAIN", true);
        } else if ("map".equals(push.getType())) {
            intent = new Intent(this, MapShowActivity.class)
                    .putExtra("EDIT_MAP_ID", push.getMap().getId()).putExtra("RETURN_MAIN", true);
        }
        // 每种推送各用一个请求码：同一个请求码会把上一条推送的附加数据带进这一条
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(push.getMessage())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, String.valueOf(push.getType()).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mClient != null) {
            // Closes the socket so it does not outlive the service. A later start runs in a new
            // instance whose client is null, so it connects again.
            mClient.close();
        }
    }
}
