/*
 * Tests alice's message screens against a backend started anew for each test. setUp registers
 * alice and bob, logs both in and saves alice as the app's user, so the screens load her messages.
 * The other users' actions go straight to the backend through call. Each test creates posts,
 * replies, likes, follows or maps with those tokens, opens a screen with Robolectric and waits
 * with Backend.idleUntil until its lists reach the expected counts. It then checks row text and
 * the intents that taps start. The socket tests start WebSocketServiceSystem, which closeSocket
 * destroys after the test, and check the shadow NotificationManager's notifications.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.adapter.FgMessActZanAdapter;
import com.cyriro.bean.MessageZan;
import com.cyriro.bean.Post;
import com.cyriro.bean.User;
import com.cyriro.server.BackendServer;
import com.cyriro.service.WebSocketServiceSystem;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_service.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message screens: a second user's replies, mentions, likes and follows reach the user's lists,
 * and pushes over the system socket light the red dot and open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * A new server comes from Backend.start in every setUp, so no data carries from one test to
     * the next.
     */
    private BackendServer server;
    /**
     * aliceId is the target of follows and socket pushes; the two tokens sign the HTTP calls made
     * as alice or as bob.
     */
    private String aliceId, aliceToken, bobToken;
    /**
     * Stays null unless a test starts the system socket; closeSocket checks for that.
     */
    private ServiceController<WebSocketServiceSystem> socket;

    /**
     * The users must exist before login, and alice must be saved as the app's user before any
     * activity is built, because the screens read that saved user.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        aliceId = server.addUser("alice", "pw");
        server.addUser("bob", "pw");
        bobToken = server.login("bob", "pw");
        // Alice's record on the server is parsed into the app's User bean, the same form the app
        // saves after its own login.
        User alice = AnalysisJsonUtils.getUser(server.user(aliceId).toJSONString());
        aliceToken = server.login("alice", "pw");
        // The saved user gets the token from the login just made, so the app's requests are signed
        // as alice.
        alice.setToken(aliceToken);
        UserUtils.saveLoginUser(RuntimeEnvironment.getApplication(), alice);
    }

    /**
     * Tests that never start the socket leave socket null, so there is nothing to destroy.
     */
    @After
    public void closeSocket() {
        if (socket != null)
            socket.destroy();
    }

    /**
     * Thirty-one replies, one mention and two likes on alice's post. It also covers paging,
     * refresh, avatar reuse and where a row's tap leads.
     */
    @Test
    public void theActiveTabsListRepliesMentionsAndLikesAndARowOpensThePostOrTheUser() throws Exception {
        String postId = post(aliceToken, "我的帖子");
        // One more reply than the thirty rows of a page, so the thirty-first sits on a second
        // page.
        for (int i = 1; i <= 31; i++)
            call("POST", "/api/replies?message_id=" + postId + "&body=" + enc("回复" + i), bobToken);
        post(bobToken, "你好 @alice");
        final String avatar = "http://" + System.getProperty("cyriro.server") + "/files/icon.png";
        // A third user, carol, made through the QQ login with an avatar served by the test
        // backend; her token signs the first like.
        String carol = JSON.parseObject(call("POST", "/api/auth/qq/login?uid=1&nickname=carol&avatar=" + enc(avatar), bobToken))
                .getString("token");
        call("POST", "/api/messages/" + postId + "/like", carol);
        call("POST", "/api/messages/" + postId + "/like", bobToken);

        MessageActiveActivity activity = Robolectric.buildActivity(MessageActiveActivity.class).setup().visible().get();
        final RecyclerView replies = activity.findViewById(R.id.rv_message_reply);
        final RecyclerView mentions = activity.findViewById(R.id.rv_message_at);
        final RecyclerView likes = activity.findViewById(R.id.rv_message_zan);
        // Each list's count includes the progress row at its end: 30 replies plus that row give
        // 31. For the likes, 2 means both likes with no further page.
        Backend.idleUntil(() -> count(replies) == 31 && count(mentions) == 1 && count(likes) == 2);
        // Rows are newest first, so the last reply sent is at position 0.
        assertEquals("回复31", text(replies, 0, R.id.tv_body));
        assertEquals("你好 @alice", text(mentions, 0, R.id.tv_body).trim());
        // Bob liked after carol, so his like is row 0 and carol's is row 1.
        assertEquals("bob", text(likes, 0, R.id.tv_nickname));
        // carol's row, once her avatar shows, reused for bob, who has none
        final ImageView head = row(likes, 1).findViewById(R.id.im_mine_head);
        // Waits until the head image of row 1 holds a bitmap from the image loader's memory cache
        // for carol's avatar URL, so her avatar is really shown before the row is reused.
        Backend.idleUntil(() -> MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache())
                .contains(((BitmapDrawable) head.getDrawable()).getBitmap()));
        // Rebinding row 1's holder with bob's data must swap carol's bitmap for the empty_pic
        // placeholder, since bob has no avatar.
        likes.getAdapter().bindViewHolder(likes.findViewHolderForAdapterPosition(1), 0);
        assertEquals(R.drawable.empty_pic, shadowOf(head.getDrawable()).getCreatedFromResId());

        // the 31st reply is on the second page
        replies.scrollToPosition(30);
        // Scrolling to the progress row at 30 asks for the next page. The wait ends when position
        // 30 reports view type 1 rather than the progress row's type.
        Backend.idleUntil(() -> replies.getAdapter().getItemViewType(30) == 1);
        // The second page brings the oldest reply, which fills position 30.
        assertEquals("回复1", text(replies, 30, R.id.tv_body));

        // pull to refresh shows a new reply on top
        call("POST", "/api/replies?message_id=" + postId + "&body=" + enc("回复32"), bobToken);
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // A refresh reloads only the first page: again 30 rows plus the progress row, now topped
        // by reply 32.
        Backend.idleUntil(() -> count(replies) == 31 && text(replies, 0, R.id.tv_body).equals("回复32"));

        // The post area of a reply row opens the post's detail, passed as a Post under
        // "POST_DSETAIL".
        row(replies, 0).findViewById(R.id.lin_teizi).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(postId, ((Post) open.getSerializableExtra("POST_DSETAIL")).getId());
        // The liker's avatar opens that user's page, passed as a User under "USER".
        row(likes, 0).findViewById(R.id.im_mine_head).performClick();
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherUserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("bob", ((User) open.getSerializableExtra("USER")).getLogin());
    }

    /**
     * Thirty posts, each with one reply and one like from bob, so each list holds exactly one full
     * page.
     */
    @Test
    public void aFullPageOfRepliesAndLikesEndsWhenTheNextPageIsEmpty() throws Exception {
        for (int i = 1; i <= 30; i++) {
            String postId = post(aliceToken, "帖子" + i);
            call("POST", "/api/replies?message_id=" + postId + "&body=" + enc("回复" + i), bobToken);
            call("POST", "/api/messages/" + postId + "/like", bobToken);
        }
        MessageActiveActivity activity = Robolectric.buildActivity(MessageActiveActivity.class).setup().visible().get();
        final RecyclerView replies = activity.findViewById(R.id.rv_message_reply);
        final RecyclerView likes = activity.findViewById(R.id.rv_message_zan);
        // 30 rows and the progress row, then the empty second page takes the progress row away
        Backend.idleUntil(() -> count(replies) == 31 && count(likes) == 31);
        // Reaching the progress row at 30 requests page two. It comes back empty, and the progress
        // row goes, so the count drops from 31 to 30.
        replies.scrollToPosition(30);
        likes.scrollToPosition(30);
        Backend.idleUntil(() -> count(replies) == 30 && count(likes) == 30);
    }

    /**
     * A reply row's answer area opens ReplyActivity; sending from it stores an answer that
     * references the first reply.
     */
    @Test
    public void aReplyIsAnsweredFromItsRow() throws Exception {
        String postId = post(aliceToken, "我的帖子");
        call("POST", "/api/replies?message_id=" + postId + "&body=" + enc("沙发"), bobToken);
        // The "MESSAGE_REPLY" extra makes MessageActivity show the replies list; the controller is
        // kept for the recreate at the end.
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("MESSAGE_REPLY", true)).setup().visible();
        MessageActivity list = controller.get();
        final RecyclerView replies = list.findViewById(R.id.rv_message_reply);
        Backend.idleUntil(() -> count(replies) == 1);
        row(replies, 0).findViewById(R.id.lin_reply).performClick();

        // The activity that the row's tap started is built from that same intent, so it gets the
        // row's extras.
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.edi_replay)).setText("谢谢");
        reply.findViewById(R.id.btn_sure).performClick();
        // The activity finishes once the send has completed.
        Backend.idleUntil(reply::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Index 0 is bob's reply and index 1 is alice's answer.
        JSONObject answer = server.replies().getJSONObject(1);
        // The stored body is the typed text behind a prefix naming the answered reply.
        assertEquals("回复 1L ：谢谢", answer.getString("body"));
        assertEquals(server.replies().getJSONObject(0).getString("id"), answer.getString("reference_id"));
        assertEquals(postId, answer.getJSONObject("message").getString("id"));
        // turned, the screen still shows one list
        assertEquals(1, controller.recreate().get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * Rows of a deleted post show a deleted notice in place of the post. Neither the reply nor the
     * like opens a screen, and a reused row does not keep the old post's content.
     */
    @Test
    public void aDeletedPostsRowsSayItIsDeletedAndOpenNothing() throws Exception {
        String postId = post(aliceToken, "我的帖子");
        String other = post(aliceToken, "另一个");
        call("POST", "/api/replies?message_id=" + postId + "&body=" + enc("沙发"), bobToken);
        call("POST", "/api/messages/" + postId + "/like", bobToken);
        call("POST", "/api/messages/" + other + "/like", bobToken);
        // The post is deleted after its reply and like exist, so the messages still point to it.
        call("DELETE", "/api/messages/" + postId, aliceToken);

        MessageActivity list = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("MESSAGE_REPLY", true)).setup().visible().get();
        final RecyclerView replies = list.findViewById(R.id.rv_message_reply);
        // Only bob's reply to the deleted post exists, so the list has one row and no progress
        // row.
        Backend.idleUntil(() -> count(replies) == 1);
        assertEquals("该帖子已删除", text(replies, 0, R.id.tv_content));
        row(replies, 0).findViewById(R.id.lin_reply).performClick();
        row(replies, 0).findViewById(R.id.lin_teizi).performClick();
        // getNextStartedActivity returns null only if neither tap started any activity.
        assertNull(shadowOf(list).getNextStartedActivity());

        // the row of the other post's like reused for the deleted post's
        MessageActivity zans = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("MESSAGE_ZAN", true)).setup().visible().get();
        final RecyclerView likes = zans.findViewById(R.id.rv_message_zan);
        // Two likes: the deleted post's and the other post's.
        Backend.idleUntil(() -> count(likes) == 2);
        View row = row(likes, 0);
        // Row 0 is rebound with the data of position 1; the notice must replace the text shown
        // before.
        likes.getAdapter().bindViewHolder(likes.findViewHolderForAdapterPosition(0), 1);
        assertEquals("该帖子已删除", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.lin_teizi).performClick();
        assertNull(shadowOf(zans).getNextStartedActivity());
        // a like on a reply of the deleted post
        ((FgMessActZanAdapter) likes.getAdapter()).setMessageZans(new ArrayList<>(Collections.singletonList(
                JSON.parseObject("{\"like_user\":{},\"reply\":{\"body\":\"沙发\",\"message\":null}}", MessageZan.class))));
        // The same row rebound with a like whose reply has a null message; the tap must still open
        // nothing.
        likes.getAdapter().bindViewHolder(likes.getChildViewHolder(row), 0);
        row.findViewById(R.id.lin_teizi).performClick();
        assertNull(shadowOf(zans).getNextStartedActivity());
    }

    /**
     * A "replies" push shows a notification that opens PostReplyActivity for the post. Answering a
     * reply there stores an answer on the same post.
     */
    @Test
    public void aRepliesNotificationOpensThePostsRepliesAndAnAnswerThereReachesThePost() throws Exception {
        final String postId = post(aliceToken, "我的帖子");
        call("POST", "/api/replies?message_id=" + postId + "&body=" + enc("沙发"), bobToken);
        // startCommand starts the system socket that delivers the server's pushes.
        socket = Robolectric.buildService(WebSocketServiceSystem.class).create().startCommand(0, 0);
        // The push is sent again on each poll until the server accepts it and one notification is
        // shown.
        Backend.idleUntil(() -> server.push(aliceId, "replies", "你的帖子有新评论", postId, null, null) && notifications().size() == 1);
        // The shadow of the notification's PendingIntent returns the intent it will start.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(PostReplyActivity.class.getName(), open.getComponent().getClassName());

        PostReplyActivity replies = Robolectric.buildActivity(PostReplyActivity.class, open).setup().visible().get();
        final RecyclerView list = replies.findViewById(R.id.rv_fg_home);
        Backend.idleUntil(() -> count(list) == 1);
        // Tapping a reply's content in this list opens the answer screen.
        row(list, 0).findViewById(R.id.rv_post_content).performClick();
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, shadowOf(replies).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.edi_replay)).setText("谢谢");
        reply.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(reply::isFinishing);
        // Index 1 is the answer; its message is alice's post.
        assertEquals(postId, server.replies().getJSONObject(1).getJSONObject("message").getString("id"));

        // back opens the post itself
        replies.findViewById(R.id.img_back).performClick();
        // The back button starts the post's detail with the Post under "POST_DSETAIL".
        assertEquals(postId, ((Post) shadowOf(replies).getNextStartedActivity().getSerializableExtra("POST_DSETAIL")).getId());
    }

    /**
     * Bob's follow makes him the one row of alice's fans list.
     */
    @Test
    public void aNewFollowerShowsInTheFansList() throws Exception {
        call("POST", "/api/users/" + aliceId + "/follow", bobToken);
        MessageFansActivity fans = Robolectric.buildActivity(MessageFansActivity.class).setup().visible().get();
        final RecyclerView list = fans.findViewById(R.id.rv_fg_home);
        Backend.idleUntil(() -> count(list) == 1);
        assertEquals("bob", text(list, 0, R.id.tv_username));
    }

    /**
     * A like on alice's public map appears on the second page of the map messages, and its row
     * opens the map in the editor.
     */
    @Test
    public void aLikeOnTheUsersMapShowsInTheMapMessages() throws Exception {
        String mapId = JSON.parseObject(call("POST", "/maps?title=" + enc("我的地图") + "&permission=pub", aliceToken))
                .getJSONObject("map_info").getString("id");
        call("POST", "/maps/" + mapId + "/like", bobToken);
        MessageMapActivity activity = Robolectric.buildActivity(MessageMapActivity.class).setup().visible().get();
        ((ViewPager) activity.findViewById(R.id.vp_mapmessag)).setCurrentItem(1);
        // Fragment index 1 is the page just selected in the ViewPager.
        final ListView likes = (ListView) activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_message_map);
        Backend.idleUntil(() -> likes.getCount() == 1);
        // A null convertView makes the adapter build a new row view for position 0.
        View row = likes.getAdapter().getView(0, null, likes);
        assertEquals("bob", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("我的地图", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.lin_teizi).performClick();
        // The map opens by its id under "EDIT_MAP_ID".
        assertEquals(mapId, shadowOf(activity).getNextStartedActivity().getStringExtra("EDIT_MAP_ID"));
    }

    /**
     * A system push leaves the red dot hidden. A reply shows the dot and a notification for the
     * replies list, and a later mention switches it to the @ list.
     */
    @Test
    public void aPushOverTheSystemSocketLightsTheRedDotAndItsNotificationOpensTheRightList() throws Exception {
        String postId = post(aliceToken, "我的帖子");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final View dot = main.findViewById(R.id.im_message);
        socket = Robolectric.buildService(WebSocketServiceSystem.class).create().startCommand(0, 0);
        // The first push proves the socket is connected before the backend actions that follow.
        Backend.idleUntil(() -> server.push(aliceId, "system", "系统维护", null, null, null) && notifications().size() == 1);
        assertEquals(View.GONE, dot.getVisibility());

        call("POST", "/api/replies?message_id=" + postId + "&body=" + enc("沙发"), bobToken);
        // Each poll reads the intent of the notification at index 0, here the one the reply
        // caused.
        Backend.idleUntil(() -> dot.getVisibility() == View.VISIBLE && latest().hasExtra("MESSAGE_REPLY"));
        // a mention after a reply: its notification opens the @ list, not the replies
        post(bobToken, "你好 @alice");
        Backend.idleUntil(() -> latest().hasExtra("MESSAGE_MENTION"));
        // Building the screen from the notification's intent shows the @ list, with the at_mine
        // title.
        MessageActivity mentions = Robolectric.buildActivity(MessageActivity.class, latest()).setup().visible().get();
        assertEquals(mentions.getString(R.string.at_mine), ((TextView) mentions.findViewById(R.id.tv_head)).getText().toString());
        final RecyclerView list = mentions.findViewById(R.id.rv_message_at);
        Backend.idleUntil(() -> count(list) == 1);
    }

    /**
     * Post, url and map pushes each give a notification whose intent opens the matching screen
     * with "RETURN_MAIN". The test expects back from there to return to MainActivity.
     */
    @Test
    public void aPushedPostPageOrMapOpensThatScreenAndBackReturnsToMain() throws Exception {
        final String postId = post(aliceToken, "我的帖子");
        final String mapId = JSON.parseObject(call("POST", "/maps?title=" + enc("我的地图") + "&permission=pub", aliceToken))
                .getJSONObject("map_info").getString("id");
        socket = Robolectric.buildService(WebSocketServiceSystem.class).create().startCommand(0, 0);
        // Done as in the replies test: the push is repeated until accepted and the post screen's
        // notification exists.
        Backend.idleUntil(() -> server.push(aliceId, "post", "推荐", postId, null, null) && opened(PostDetailListActivity.class));
        // The post is passed only by its id under "POST_ID".
        assertEquals(postId, shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("POST_ID"));
        // Once the socket is known to be up, a single push is expected to be accepted.
        assertTrue(server.push(aliceId, "url", "活动", null, null, "http://example.org/a"));
        Backend.idleUntil(() -> opened(WebWiewActivity.class));
        assertTrue(server.push(aliceId, "map", "推荐", null, mapId, null));
        Backend.idleUntil(() -> opened(MapShowActivity.class));
        // The map notification passes the map's id under "EDIT_MAP_ID" along with "RETURN_MAIN".
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(mapId, open.getStringExtra("EDIT_MAP_ID"));
        assertTrue(open.hasExtra("RETURN_MAIN"));
    }

    /**
     * A follow leads to the fans list and a map like to the map messages.
     */
    @Test
    public void aNewFollowerOrMapLikeNotificationOpensItsList() throws Exception {
        String mapId = JSON.parseObject(call("POST", "/maps?title=" + enc("我的地图") + "&permission=pub", aliceToken))
                .getJSONObject("map_info").getString("id");
        socket = Robolectric.buildService(WebSocketServiceSystem.class).create().startCommand(0, 0);
        // The system push makes sure the socket is connected before the follow and the like are
        // sent.
        Backend.idleUntil(() -> server.push(aliceId, "system", "系统维护", null, null, null) && notifications().size() == 1);
        call("POST", "/api/users/" + aliceId + "/follow", bobToken);
        Backend.idleUntil(() -> latest().getComponent().getClassName().equals(MessageFansActivity.class.getName()));
        call("POST", "/maps/" + mapId + "/like", bobToken);
        Backend.idleUntil(() -> latest().getComponent().getClassName().equals(MessageMapActivity.class.getName()));
    }

    /**
     * The intent of the notification at index 0. It throws if no notification exists yet, so
     * callers only use it after one has been shown.
     */
    private static Intent latest() {
        return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
    }

    /** The latest notification opens activity with RETURN_MAIN. */
    private static boolean opened(Class<?> activity) {
        // With no notification the answer is false, so it can be polled before any push arrives.
        List<Notification> all = notifications();
        Intent open = all.isEmpty() ? null : shadowOf(all.get(0).contentIntent).getSavedIntent();
        return open != null && open.getComponent().getClassName().equals(activity.getName()) && open.hasExtra("RETURN_MAIN");
    }

    /**
     * Every notification the shadow manager has recorded for the app.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * -1 before an adapter is set, so a wait for a count cannot pass before the list is built.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Scrolling and idling the main looper lays out the row, so a holder exists for the position.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Posts as the token's user and returns the new post's "message_id".
     */
    private String post(String token, String body) throws Exception {
        return JSON.parseObject(call("POST", "/api/messages?body=" + enc(body), token)).getString("message_id");
    }

    /**
     * Query values hold Chinese text, spaces, '@' and URLs, so each is URL-encoded in UTF-8.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The second user's request, straight to the backend. */
    static String call(String method, String path, String token) throws Exception {
        // The backend's host and port come from the "cyriro.server" system property.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("cyriro.server") + path).openConnection();
        c.setRequestMethod(method);
        // The backend reads the caller's token from the "token" header.
        c.setRequestProperty("token", token);
        // getInputStream throws on an HTTP error status, so a failed call fails the test. The body
        // is read whole as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
