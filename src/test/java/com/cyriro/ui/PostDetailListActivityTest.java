/*
 * Exercises the post detail screen against a freshly started backend. Each test publishes posts
 * and replies as user li through PostData, logs the app in as me, and opens PostDetailListActivity
 * either from a card click or with a POST_ID extra. Helpers read the list header at adapter
 * position 0 and the tab labels. Tests wait for a label such as "评论2" before asserting, because
 * the counts in the labels arrive after loading. Tab clicks change what rows 1 onward of the same
 * list show. The popup opened from img_sure likes and collects the post. Spans in the body text
 * start other screens, which the tests check through the next started intent.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyriro.Backend;
import com.cyriro.PostData;
import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The post detail: header, text, pictures, the four tabs, the "more" popup, replies and the
 * links in a post's text.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailListActivityTest {

    /**
     * These fields are set again for each test by setUp, so each test has its own server and
     * users.
     */
    private BackendServer server;
    private String[] me, li;

    @Before
    public void setUp() throws Exception {
        // The server is started first because PostData.user needs it to create the users.
        server = Backend.start();
        me = PostData.user(server, "me");
        li = PostData.user(server, "li");
        // The app is logged in as me, so me is the viewer and li is the other user in every test.
        PostData.loginApp(me);
    }

    /** Opens the detail and waits until the tab of id reads tab. */
    private PostDetailListActivity detail(Intent intent, int id, final String tab) throws Exception {
        final PostDetailListActivity activity = Robolectric.buildActivity(PostDetailListActivity.class, intent).setup().get();
        // The expected label includes the count, for example "评论0" for a post with no replies.
        // Matching it means the counts have loaded.
        Backend.idleUntil(() -> tab(activity, id).equals(tab));
        return activity;
    }

    private static View header(PostDetailListActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_postdetail);
        // Passing null as convertView asks the adapter for a new view. The result reflects the
        // adapter's data at call time rather than a view attached to the screen.
        return list.getAdapter().getView(0, null, list);
    }

    private static String tab(PostDetailListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * This consumes the next started intent. It returns null when nothing was started, which the
     * private-map case relies on.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openedByItsCardItShowsThePostAndTheFourTabsWithTheirCounts() throws Exception {
        // The body mixes an emoji code, a link, a tag and a mention. The assertions below expect
        // one ImageSpan and three ClickableSpans from it.
        String postId = PostData.publish(li, "早[微笑] 看 http://example.com/a #美食# @me 好", "pictures",
                "[\"" + PostData.picture(li) + "\"]", "address", "北京市");
        // The post gets a like by me, a collect by li, a share by li, and two replies, li's "沙发"
        // and then me's "板凳". The tabs therefore read 赞1, 收藏1, 分享1 and 评论2.
        PostData.call("POST", URLS.URL_ZAN_TIEZI(postId), me);
        PostData.call("POST", URLS.URL_SHOUCANG_TIEZI(postId), li);
        server.addShare(postId, li[0]);
        PostData.call("POST", URLS.POST_REPLY, li, "message_id", postId, "body", "沙发");
        PostData.call("POST", URLS.POST_REPLY, me, "message_id", postId, "body", "板凳");

        // Opening the detail through li's card list tests the intent the card builds, rather than
        // a hand-made POST_ID extra.
        PostData.cards(li).getChildAt(0).findViewById(R.id.ll_content).performClick();
        final PostDetailListActivity activity = detail(started(), R.id.rb_reply, "评论2");
        ListView list = (ListView) activity.findViewById(R.id.lv_postdetail);
        View header = header(activity);
        assertEquals("li", text(header, R.id.tv_name));
        assertEquals("北京市", text(header, R.id.tv_addr));
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_body).getVisibility());
        Spanned body = (Spanned) ((TextView) header.findViewById(R.id.tv_body)).getText();
        assertEquals("早[微笑] 看 http://example.com/a #美食# @me 好", body.toString());
        assertEquals(1, body.getSpans(0, body.length(), ImageSpan.class).length);
        assertEquals(3, body.getSpans(0, body.length(), ClickableSpan.class).length);

        // The share and like counts are waited for on their own, because the reply label alone
        // does not show that they have arrived.
        Backend.idleUntil(() -> tab(activity, R.id.rb_share).equals("分享1") && tab(activity, R.id.rb_zan).equals("赞1"));
        assertEquals("收藏1", tab(activity, R.id.rb_collect));
        // Row 0 is the header, row 1 is "沙发" and row 2 is "板凳", so replies are listed in the order
        // they were posted.
        assertEquals("板凳", text(list.getAdapter().getView(2, null, list), R.id.tv_reply));
        activity.findViewById(R.id.rb_zan).performClick();
        // On the like tab, row 1 is the user who liked, which is me. On the share tab it is li,
        // who shared.
        assertEquals("me", text(list.getAdapter().getView(1, null, list), R.id.tv_name));
        activity.findViewById(R.id.rb_share).performClick();
        assertEquals("li", text(list.getAdapter().getView(1, null, list), R.id.tv_name));
        // another user's row shows the follow icon
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_relationship).getVisibility());
    }

    @Test
    public void openedByItsIdTheMorePopupLikesAndCollectsThePost() throws Exception {
        String postId = PostData.publish(li, "hello");
        // Here the post is opened directly with the POST_ID extra, and "赞0" marks that it has
        // loaded.
        final PostDetailListActivity activity = detail(new Intent().putExtra("POST_ID", postId), R.id.rb_zan, "赞0");
        assertEquals("hello", text(header(activity), R.id.tv_body));
        final ListView list = (ListView) activity.findViewById(R.id.lv_postdetail);
        activity.findViewById(R.id.rb_collect).performClick();
        // This row, built while the collect tab has no collectors, is kept so it can be passed
        // back as convertView later.
        View row = list.getAdapter().getView(1, null, list);

        activity.findViewById(R.id.img_sure).performClick();
        // The latest popup is fetched after each img_sure click rather than reusing an earlier
        // reference.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.lin_zan).performClick();
        Backend.idleUntil(() -> tab(activity, R.id.rb_zan).equals("赞1"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.img_sure).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.lin_collect).performClick();
        Backend.idleUntil(() -> tab(activity, R.id.rb_collect).equals("收藏1"));
        // The server reports its counts as strings, and the post is the only one, at index 0.
        assertEquals("1", server.posts().getJSONObject(0).getString("likes_count"));
        assertEquals("1", server.posts().getJSONObject(0).getString("favors_count"));
        // the list's rows are reused: the empty row for the user, the user's row for the empty one
        row = list.getAdapter().getView(1, row, list);
        // Given the empty row as convertView, the adapter still fills in me, the new collector.
        assertEquals("me", text(row, R.id.tv_name));
        activity.findViewById(R.id.img_sure).performClick();
        // Collecting a second time withdraws the collect. The tab goes back to empty, and row 1
        // becomes the placeholder User whose id is "nouser".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lin_collect).performClick();
        Backend.idleUntil(() -> ((User) list.getAdapter().getItem(1)).getUser_id().equals("nouser"));
        // Now the user's row is passed as convertView for the placeholder, which must show the
        // empty-list text.
        assertEquals("还没有人收藏～", text(list.getAdapter().getView(1, row, list), R.id.no_text));
    }

    @Test
    public void aQuickReplyIsSentAndShownAndAnEmptyOneIsRefused() throws Exception {
        String postId = PostData.publish(li, "hello");
        final PostDetailListActivity activity = detail(new Intent().putExtra("POST_ID", postId), R.id.rb_reply, "评论0");
        // Sending with an empty edit box is refused with a toast.
        activity.findViewById(R.id.tv_sure).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());

        final EditText edit = (EditText) activity.findViewById(R.id.edit_reply);
        edit.setText("好[微笑]");
        activity.findViewById(R.id.tv_sure).performClick();
        Backend.idleUntil(() -> tab(activity, R.id.rb_reply).equals("评论1"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // After a successful send the edit box is cleared. The server stores the body verbatim,
        // with the emoji code as typed.
        assertEquals("", edit.getText().toString());
        assertEquals("好[微笑]", server.replies().getJSONObject(0).getString("body"));
    }

    @Test
    public void aReplyToAFloorIsSentWithItsPrefixAndShownInTheDetail() throws Exception {
        String postId = PostData.publish(li, "hello");
        PostData.call("POST", URLS.POST_REPLY, li, "message_id", postId, "body", "沙发");
        final PostDetailListActivity activity = detail(new Intent().putExtra("POST_ID", postId), R.id.rb_reply, "评论1");
        final ListView list = (ListView) activity.findViewById(R.id.lv_postdetail);
        // Clicking the content of the reply in row 1 starts ReplyActivity, whose intent is taken
        // by started() below.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rv_post_content).performClick();

        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, started()).setup().get();
        // The hint names floor 1, the first reply. It ends with an ASCII colon.
        assertEquals("回复 1L :", ((EditText) reply.findViewById(R.id.edi_replay)).getHint().toString());
        ((EditText) reply.findViewById(R.id.edi_replay)).setText("同意");
        reply.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(() -> tab(activity, R.id.rb_reply).equals("评论2"));
        assertTrue(reply.isFinishing());
        // The shown text joins the floor prefix and the typed text with a full-width colon, "：",
        // unlike the hint.
        assertEquals("回复 1L ：同意", text(list.getAdapter().getView(2, null, list), R.id.tv_reply));
        // The new reply's reference_id points at the id of the reply it answers.
        assertEquals(server.replies().getJSONObject(0).getString("id"), server.replies().getJSONObject(1).getString("reference_id"));
    }

    @Test
    public void thirtyRepliesStayWhenTheNextPageIsEmpty() throws Exception {
        String postId = PostData.publish(li, "hello");
        for (int i = 0; i < 30; i++) {
            PostData.call("POST", URLS.POST_REPLY, li, "message_id", postId, "body", "回复" + i);
        }
        PostDetailListActivity activity = detail(new Intent().putExtra("POST_ID", postId), R.id.rb_reply, "评论30");
        final ListView list = (ListView) activity.findViewById(R.id.lv_postdetail);
        // The 32 rows are the header, the 30 replies and one more row.
        Backend.idleUntil(() -> list.getAdapter().getCount() == 32);
        // the list asks for the next page, which comes back empty
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of idling, each with a 20 ms sleep, give the background request for the
            // next page about a second to finish before the count is checked again.
            Backend.idleUntil(() -> true);
            Thread.sleep(20);
        }
        assertEquals(32, list.getAdapter().getCount());
    }

    /** Taps the snapshot in the detail of the post of a map of owner's with permission. */
    private void openMap(String[] owner, String permission) throws Exception {
        // The map is created with sync to the club turned on, and the test then reads the
        // resulting post from server.posts(). The permission value "pub", "pas" or "pri" selects
        // each case of the test below.
        PostData.call("POST", URLS.URL_MAP_CREATE, owner, "title", "湖边", "need_sync_to_club", true,
                "permission", permission, "password", "123");
        String postId = server.posts().getJSONObject(0).getString("id");
        PostDetailListActivity activity = detail(new Intent().putExtra("POST_ID", postId), R.id.rb_share, "分享0");
        header(activity).findViewById(R.id.iv_body).performClick();
    }

    @Test
    public void aMapPostOpensTheMapForItsOwnerAsksOthersForAPasswordAndKeepsAPrivateOneClosed() throws Exception {
        openMap(me, "pub");
        // The next screen is started only after a request returns, so the test waits for an
        // intent. Peeking leaves the intent in place for started() on the next line.
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent map = started();
        // The owner, me, gets MapCreateActivity with the map's id as EDIT_MAP_ID.
        assertEquals(MapCreateActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(server.maps().getJSONObject(0).getString("id"), map.getStringExtra("EDIT_MAP_ID"));

        // A password map owned by li asks the viewer, me, for the password instead of opening it.
        openMap(li, "pas");
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(EnterMapPasswordActivity.class.getName(), started().getComponent().getClassName());

        openMap(li, "pri");
        Backend.idleUntil(() -> "这是私人地图暂时不能访问".equals(ShadowToast.getTextOfLatestToast()));
        // The private map starts no screen, so the queue of started intents is empty.
        assertNull(started());
    }

    /** Taps the link in the detail's text that reads text. */
    private static void tapLink(PostDetailListActivity activity, String text) {
        // Links are found by their text, and onClick is called directly, standing for a tap on the
        // span.
        TextView view = (TextView) header(activity).findViewById(R.id.tv_body);
        Spanned body = (Spanned) view.getText();
        for (ClickableSpan span : body.getSpans(0, body.length(), ClickableSpan.class)) {
            // The match is on the exact span text. The mention is matched as "@li " with a
            // trailing space, so that span covers the space too.
            if (body.subSequence(body.getSpanStart(span), body.getSpanEnd(span)).toString().equals(text)) {
                span.onClick(view);
            }
        }
    }

    @Test
    public void aMapLinkATagAndANameInAPostOpenTheirScreens() throws Exception {
        // The map's id comes from the map_info object in the create response and is then put into
        // the link path.
        String mapId = PostData.call("POST", URLS.URL_MAP_CREATE, li, "title", "湖边").getJSONObject("map_info").getString("id");
        String postId = PostData.publish(me, "地图 http://www.mapsite.example/maps/" + mapId + " 和 #美食# 还有 @li 好");
        PostDetailListActivity activity = detail(new Intent().putExtra("POST_ID", postId), R.id.rb_share, "分享0");

        tapLink(activity, "http://www.mapsite.example/maps/" + mapId);
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent map = started();
        assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(mapId, map.getStringExtra("EDIT_MAP_ID"));

        tapLink(activity, "#美食#");
        // The tag span passes the tag name without its '#' marks.
        assertEquals("美食", started().getStringExtra("TAG_STRING"));
        tapLink(activity, "@li ");
        Intent user = started();
        assertEquals(OtherUserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("li", user.getStringExtra("USER_NAME"));
    }
}
