/*
 * Robolectric tests of MainActivity against the local BackendServer. setUp registers bob and logs
 * him in on the server only, so the app starts logged out unless a test logs it in. Each test
 * arranges posts, ads or maps over HTTP, starts the activity and clicks its tabs and buttons. It
 * runs the main looper with Backend.idleUntil until lists or views change. The helpers at the end
 * find the single visible fragment, collect the services the app started, read a row's text and
 * let layout run on the paused looper.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyriro.Backend;
import com.cyriro.PostData;
import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;
import com.cyriro.service.GetUnreadMessageService;
import com.cyriro.service.GetUserMapGroupService;
import com.cyriro.service.WebSocketServiceSystem;
import com.cyriro.ui_fragment.MainClubFg;
import com.cyriro.ui_fragment.MainMessageFg;
import com.cyriro.ui_fragment.MainMineFg;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.SpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The app's start: MainActivity, its four tabs, the login they lead to, and the background services.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Emptied by Backend.start before each test.
     */
    private BackendServer server;
    /**
     * Bob's token from server.login; it is never stored in the app, so his posts come from another
     * user.
     */
    private String bob;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        server.addUser("bob", "pw");
        bob = server.login("bob", "pw");
    }

    @Test
    public void loggedOutTheFindTabShowsTheAdAndTheRecommendedPostsAndTheGuideOnlyOnFirstStart() throws Exception {
        // The ad image is served by the test server at the host and port in the cyriro.server
        // property.
        server.addAd("http://example.org/ad", "http://" + System.getProperty("cyriro.server") + "/files/icon.png", "广告");
        post("第一条");
        post("第二条");
        MainActivity main = start();
        // The guide shows on the first start, since the preferences hold nothing yet.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_guid).getVisibility());
        final RecyclerView find = (RecyclerView) main.findViewById(R.id.rv_fg_home);
        // Three rows: the ad, then the two posts, with the newer 第二条 at row 1.
        Backend.idleUntil(() -> find.getAdapter().getItemCount() == 3);
        layout();
        assertEquals("广告", text(find, 0, R.id.tv_title));
        assertEquals("第二条", text(find, 1, R.id.tv_content));
        // A logged-out start launches no services; started also drains the recorded intents.
        assertTrue(started().isEmpty());

        // the next start shows no guide, and the cached first page while the backend has none
        server.reset();
        // The preferences from the first start remain, so the guide stays hidden. The server has
        // been emptied, so the two rows this start shows must come from the page it cached, and
        // the ad is not among them.
        MainActivity again = start();
        assertEquals(View.GONE, again.findViewById(R.id.rl_guid).getVisibility());
        // Counted right after setup without running the looper, so no backend reply has been
        // handled yet.
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rv_fg_home)).getAdapter().getItemCount());
    }

    @Test
    public void theFindTabLoadsTheNextPageAtTheEndOfTheFeed() throws Exception {
        // 31 posts are one more than the 30 the first load fills, so 帖子1, the oldest, can only
        // come from a second request.
        for (int i = 1; i <= 31; i++) {
            post("帖子" + i);
        }
        final RecyclerView find = (RecyclerView) start().findViewById(R.id.rv_fg_home);
        Backend.idleUntil(() -> find.getAdapter().getItemCount() == 30);
        // Bringing the last loaded row into view and laying out is what asks for the next page.
        find.scrollToPosition(29);
        layout();
        Backend.idleUntil(() -> find.getAdapter().getItemCount() == 31);
        layout();
        // Row 30 holds 帖子1 because the feed runs newest first.
        assertEquals("帖子1", text(find, 30, R.id.tv_content));
    }

    @Test
    public void theFindAndClubTabsZoomAWidePictureAndShowTheMarkerBadgeOnAGifPostsReusedRow() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream(), gif = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "png", png);
        // A 10x10 GIF, so its post carries the GIF badge.
        ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "gif", gif);
        // call reads only the token at index 1, so no user id is needed.
        String[] user = {null, bob};
        JSONObject wide = PostData.call("POST", URLS.URL_UPLOAD_PIC, user, "file", png.toByteArray()).getJSONArray("pictures").getJSONObject(0);
        PostData.publish(user, "宽图", "pictures", "[\"" + wide.getString("id") + "\"]");
        String picture = PostData.call("POST", URLS.URL_UPLOAD_PIC, user, "file", gif.toByteArray())
                .getJSONArray("pictures").getJSONObject(0).getString("id");
        PostData.publish(user, "动图", "pictures", "[\"" + picture + "\"]");
        // A map synced to the club; as the newest item it is row 0 of the find list.
        MessagesTest.call("POST", "/maps?title=" + enc("湖边") + "&need_sync_to_club=true", bob);
        // Emptying the memory cache leaves only this start's loads for the key check below.
        ImageLoader.getInstance().clearMemoryCache();
        MainActivity main = start();
        final RecyclerView find = (RecyclerView) main.findViewById(R.id.rv_fg_home);
        Backend.idleUntil(() -> find.getAdapter().getItemCount() == 3);
        layout();
        // 1200x800 is asked for at the one zoom of both sides, 432x288
        Backend.idleUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains(wide.getString("url") + "@1e_"));
        // 1200x800 scaled by 0.36 on both sides is 432x288.
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().toString().contains(wide.getString("url") + "@1e_432w_288h_"));
        // Row 1 is the GIF post, after the map at row 0.
        RecyclerView.ViewHolder tile = find.findViewHolderForAdapterPosition(1);
        ImageView badge = tile.itemView.findViewById(R.id.img_markermap);
        assertEquals(R.drawable.img_gif, shadowOf(badge.getDrawable()).getCreatedFromResId());
        // Rebinding the GIF row's holder with the map at position 0 checks that a reused view
        // drops the GIF badge for add_marker.
        find.getAdapter().bindViewHolder(tile, 0);
        assertEquals(R.drawable.add_marker, shadowOf(badge.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.rb_club).performClick();
        layout();
        // The club tab holds child fragments; the first one's list is the newest posts.
        final RecyclerView newest = (RecyclerView) shown(main, MainClubFg.class).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_fg_home);
        Backend.idleUntil(() -> newest.getAdapter().getItemCount() == 3);
        // Scrolling to row 1 and laying out makes its holder available.
        newest.scrollToPosition(1);
        layout();
        RecyclerView.ViewHolder row = newest.findViewHolderForAdapterPosition(1);
        badge = row.itemView.findViewById(R.id.img_markermap);
        assertEquals(R.drawable.img_gif, shadowOf(badge.getDrawable()).getCreatedFromResId());
        // The same rebind in the club list gives marker_default, not add_marker.
        newest.getAdapter().bindViewHolder(row, 0);
        assertEquals(R.drawable.marker_default, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theClubTabShowsTheNewestPostsAndAsksALoggedOutUserToLogInForTheFollowedOnes() throws Exception {
        post("旧的");
        post("新的");
        // The controller is kept so the activity can be recreated later, as on turning the screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_club).performClick();
        layout();
        Fragment club = shown(main, MainClubFg.class);
        final RecyclerView newest = (RecyclerView) club.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_fg_home);
        Backend.idleUntil(() -> newest.getAdapter().getItemCount() == 2);
        layout();
        assertEquals("新的", text(newest, 0, R.id.tv_content));
        // The second child fragment shows its login prompt while logged out.
        View focus = club.getChildFragmentManager().getFragments().get(1).getView();
        assertEquals(View.VISIBLE, focus.findViewById(R.id.lin_login).getVisibility());

        // turned, the screen still shows the one club tab
        main = controller.recreate().get();
        // Running the looper lets the restored fragments attach before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at three after recreating, and shown then checks that exactly one
        // visible fragment is the club tab.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        shown(main, MainClubFg.class);
    }

    @Test
    public void loggedOutTheMineAndMessageTabsOpenTheLoginWhichReturnsToTheTabWithTheUser() throws Exception {
        String li = server.addUser("li", "secret");
        MainActivity main = start();
        // Logged out, the mine tab starts LoginActivity for a result with request code 0.
        main.findViewById(R.id.rb_center).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, login.requestCode);
        // back from the login screen without logging in
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        // Cancelling the login moves the selection back to the find tab.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_find)).isChecked());

        main.findViewById(R.id.rb_message).performClick();
        login = shadowOf(main).getNextStartedActivityForResult();
        // The login screen is built from the same intent, so it gets the extras MainActivity sent.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_login)).setText("li");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");
        activity.findViewById(R.id.btn_login).performClick();
        // The login screen finishes itself once the backend's reply is handled.
        Backend.idleUntil(activity::isFinishing);
        // RESULT_CANCELED is passed even after a good login; the checks below expect the message
        // tab to be chosen anyway.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_message)).isChecked());
        shown(main, MainMessageFg.class);
        // The login started these services; GetUserMapGroupService gets li's id as USERID.
        Map<String, Intent> services = started();
        assertTrue(services.containsKey(WebSocketServiceSystem.class.getName()));
        assertTrue(services.containsKey(GetUnreadMessageService.class.getName()));
        assertEquals(li, services.get(GetUserMapGroupService.class.getName()).getStringExtra("USERID"));
    }

    @Test
    public void aWeChatLoginLogsInThroughTheStandIn() throws Exception {
        // setupActivity creates, starts and resumes the login screen.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.btn_weixin).performClick();
        Backend.idleUntil(activity::isFinishing);
        // The login stored by the app names weixin_user, and the server holds a user with the same
        // id and login.
        User user = UserUtils.getLoginUser(activity);
        assertEquals("weixin_user", user.getLogin());
        assertEquals("weixin_user", server.user(user.getUser_id()).getString("login"));
        assertFalse(user.getToken().isEmpty());
        // The map-group service receives the id of the user just logged in.
        assertEquals(user.getUser_id(), started().get(GetUserMapGroupService.class.getName()).getStringExtra("USERID"));
    }

    @Test
    public void loggedInTheMessageTabShowsTheCentreWhereANewReplyLightsTheRedDotAndTheMineTabTheUser() throws Exception {
        // MapTests.login also logs alice into the app, since the next line reads her id from it.
        String alice = MapTests.login(server, "alice");
        String aliceId = UserUtils.getLoginUser(RuntimeEnvironment.getApplication()).getUser_id();
        // A public map, given a group below, so the map-group service has a group id to store.
        String mapId = JSON.parseObject(MapTests.http("POST", URLS.URL_MAP_CREATE, alice, "title", "群组地图", "permission", "pub"))
                .getJSONObject("map_info").getString("id");
        MapTests.http("PUT", URLS.URL_MAP_UPDATE(mapId), alice, "group", "group");
        // Alice's post, which bob replies to later to make an unread reply.
        String postId = JSON.parseObject(MessagesTest.call("POST", "/api/messages?body=" + enc("我的帖子"), alice)).getString("message_id");

        MainActivity main = start();
        Map<String, Intent> services = started();
        assertTrue(services.containsKey(WebSocketServiceSystem.class.getName()));
        // The recorded start intent is used to run the service by hand, because Robolectric only
        // records started services.
        Robolectric.buildService(GetUserMapGroupService.class, services.get(GetUserMapGroupService.class.getName())).create().startCommand(0, 0);
        final String group = server.maps().getJSONObject(0).getString("group_id");
        // Waits until the MapGroup preference holds the group id the server gave the map.
        Backend.idleUntil(() -> ((String) SpUtils.get(RuntimeEnvironment.getApplication(), "MapGroup", "")).contains(group));

        main.findViewById(R.id.rb_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(main, MainMessageFg.class);
        MessagesTest.call("POST", "/api/replies?message_id=" + postId + "&body=" + enc("沙发"), bob);
        // The unread-message service must find bob's reply and light the message dot.
        Robolectric.buildService(GetUnreadMessageService.class, services.get(GetUnreadMessageService.class.getName())).create().startCommand(0, 0);
        final View dot = main.findViewById(R.id.im_message);
        Backend.idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        TextView count = (TextView) main.findViewById(R.id.tv_active_count);
        // The active row counts the one reply.
        assertEquals("1", count.getText().toString());

        // Opening the active messages starts MessageActiveActivity and hides the count.
        main.findViewById(R.id.rl_active).performClick();
        assertEquals(MessageActiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, count.getVisibility());

        main.findViewById(R.id.rb_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mine tab shows the logged-in user's name.
        assertEquals("alice", ((TextView) shown(main, MainMineFg.class).getView().findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void theCreateMenuOpensThePictureChooserOrTheMapSettingsAndAsksALoggedOutUserToLogIn() throws Exception {
        MainActivity main = start();
        View menu = main.findViewById(R.id.rl_background_btn);
        // The menu button shows the create menu.
        main.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        main.findViewById(R.id.img_tie).performClick();
        // Logged out, the post button asks for a login.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        MapTests.login(server, "alice");
        main.findViewById(R.id.img_tie).performClick();
        // The picture chooser is started by an implicit intent, so it is resolved through the
        // package manager.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ChoosePictureActivity.class.getName(),
                main.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        main.findViewById(R.id.img_map).performClick();
        assertEquals(MapCreateSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tapping the menu background hides the menu again.
        main.findViewById(R.id.rl_background_btn).performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the exit toast and does not finish.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_progrem), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // A SecurityManager that allows everything but turns System.exit into an exception lets
        // the test read the exit status without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second back did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when the check fails.
            System.setSecurityManager(before);
        }
    }

    private static MainActivity start() {
        // Each call builds a new MainActivity, sets it up and makes it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private String post(String body) throws Exception {
        // Posts as bob; returns the reply body.
        return MessagesTest.call("POST", "/api/messages?body=" + enc(body), bob);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The one fragment of cls that the tab shows. */
    private static Fragment shown(MainActivity main, Class<?> cls) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Fails when a second visible fragment is found, so exactly one may be shown.
                assertNull(shown);
                shown = f;
            }
        }
        // isInstance is false for null, so this also fails when no fragment is visible.
        assertTrue(cls.isInstance(shown));
        return shown;
    }

    /** The services started since the last call, by class name. */
    private static Map<String, Intent> started() {
        Map<String, Intent> all = new HashMap<>();
        Intent next;
        // Each call removes the next recorded intent, so a later started call sees only newer
        // services; a service started twice keeps its last intent.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            all.put(next.getComponent().getClassName(), next);
        }
        return all;
    }

    private static String text(RecyclerView list, int position, int id) {
        // The row must be laid out, since findViewHolderForAdapterPosition gives null for rows not
        // on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void layout() {
        // Moves the paused main looper's clock on by 100 ms so pending frame callbacks lay out the
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
