/*
 * Checks profile screens against a backend holding bob, who is logged in on the server, and alice.
 * Most tests log the app in as alice through loginAs and then open the mine tab, another user's
 * profile, a follower list or the @ picker, reading their views. Follows are made over HTTP with
 * bob's or the fans' tokens, so every count shown comes from the server. The paging tests give bob
 * fan1 to fanN as followers and scroll the RecyclerView so that it asks for the next page.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;
import com.cyriro.util_service.AnalysisJsonUtils;
import com.cyriro.util_service.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The own profile in the mine tab, another user's profile with follow and unfollow, the follower
 * lists with their paging, and the @ picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private BackendServer server;
    /**
     * The ids come from addUser. bobToken lets the tests act as bob, for example to follow alice.
     */
    private String aliceId, bobId, bobToken;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        bobId = server.addUser("bob", "pw");
        bobToken = server.login("bob", "pw");
        aliceId = server.addUser("alice", "pw");
    }

    /** Logs the app in as login, with the whole user the backend gives; returns the token. */
    static String loginAs(BackendServer server, String id, String login) {
        // Every user here is created with the password "pw", so logging in by name is enough.
        String token = server.login(login, "pw");
        // The server's user JSON is parsed the way the app parses it, so the saved user carries
        // the same fields the app would get.
        User user = AnalysisJsonUtils.getUser(server.user(id).toJSONString());
        // The token must be attached before saving, since the saved user is what the app logs in
        // with.
        user.setToken(token);
        UserUtils.saveLoginUser(RuntimeEnvironment.getApplication(), user);
        return token;
    }

    @Test
    public void theMineTabShowsTheNameAndCountsAndOpensFollowersAndFollowings() throws Exception {
        // Bob follows alice before the app logs in, so alice shows 1 follower and 0 followings.
        MapTests.http("POST", URLS.URL_FOCUS(aliceId), bobToken);
        loginAs(server, aliceId, "alice");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_center).performClick();
        // The view lookup is repeated until tv_flowers exists, since the mine tab's views appear
        // only after the tab is clicked.
        Backend.idleUntil(() -> main.findViewById(R.id.tv_flowers) != null);
        assertEquals("alice", text(main, R.id.tv_username));
        // The label and the count are separated by two spaces.
        assertEquals("粉丝  1", text(main, R.id.tv_flowers));
        assertEquals("关注  0", text(main, R.id.tv_followings));

        main.findViewById(R.id.tv_flowers).performClick();
        UserListActivity followers = MapTests.next(main, UserListActivity.class);
        Backend.idleUntil(() -> rows(followers) == 1);
        assertEquals("粉丝", text(followers, R.id.tv_head));
        assertEquals("bob", ((TextView) row(followers, 0).findViewById(R.id.tv_username)).getText().toString());

        main.findViewById(R.id.tv_followings).performClick();
        UserListActivity followings = MapTests.next(main, UserListActivity.class);
        // The followings list gets its source as the URL extra, here alice's followings URL.
        assertEquals(URLS.URL_USER_FOLLOWINGS(aliceId), followings.getIntent().getStringExtra("URL"));
        assertEquals("关注", text(followings, R.id.tv_head));
    }

    @Test
    public void anotherUsersProfileOpensByNameAndFollowsThenUnfollows() throws Exception {
        loginAs(server, aliceId, "alice");
        // The profile is opened with only the USER_NAME extra and no id.
        OtherUserActivity activity = Robolectric.buildActivity(OtherUserActivity.class,
                new Intent().putExtra("USER_NAME", "bob")).setup().get();
        Backend.idleUntil(() -> activity.findViewById(R.id.im_focus) != null);
        assertEquals("bob", text(activity, R.id.tv_head));
        ImageView focus = (ImageView) activity.findViewById(R.id.im_focus);
        // getCreatedFromResId shows which drawable resource the icon came from, which is focus_jia
        // while alice does not follow bob.
        assertEquals(R.drawable.focus_jia, shadowOf(focus.getDrawable()).getCreatedFromResId());

        focus.performClick();
        Backend.idleUntil(() -> shadowOf(focus.getDrawable()).getCreatedFromResId() == R.drawable.focus_have);
        // Each click toggles the follow, and the server's follower count for bob moves between "1"
        // and "0".
        assertEquals("1", server.user(bobId).getString("followers_count"));

        focus.performClick();
        Backend.idleUntil(() -> shadowOf(focus.getDrawable()).getCreatedFromResId() == R.drawable.focus_jia);
        assertEquals("0", server.user(bobId).getString("followers_count"));
    }

    @Test
    public void theFollowersListPagesPast30() throws Exception {
        final RecyclerView list = followersOfBob(31);
        // 30 users and the progress row
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 31 && list.getAdapter().getItemViewType(30) == 0);
        list.scrollBy(0, 100000);
        // After the scroll, position 30 changes from the progress row (type 0) to a user row (type
        // 1), the 31st fan.
        Backend.idleUntil(() -> list.getAdapter().getItemViewType(30) == 1);
        list.scrollToPosition(30);
        Backend.idleUntil(() -> list.findViewHolderForAdapterPosition(30) != null);
        // fan1, the first fan added, lands at position 30, after the 30 users of the first page.
        assertEquals("fan1", ((TextView) list.findViewHolderForAdapterPosition(30).itemView.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void anEmptyNextPageEndsTheList() throws Exception {
        // A full first page of 30 still shows the progress row, giving 31 items. Scrolling fetches
        // an empty page, which removes that row and leaves 30.
        final RecyclerView list = followersOfBob(30);
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 31);
        list.scrollBy(0, 100000);
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == 30);
    }

    private RecyclerView followersOfBob(int fans) throws Exception {
        // Each fan is created and then follows bob using its own token.
        for (int i = 1; i <= fans; i++) {
            server.addUser("fan" + i, "pw");
            MapTests.http("POST", URLS.URL_FOCUS(bobId), server.login("fan" + i, "pw"));
        }
        // Alice is logged in only after the follows, as the viewer of bob's follower list.
        loginAs(server, aliceId, "alice");
        return (RecyclerView) Robolectric.buildActivity(UserListActivity.class,
                new Intent().putExtra("URL", URLS.URL_USER_FOLLOWERS(bobId))).setup().get().findViewById(R.id.rv_user);
    }

    @Test
    public void theMentionPickerReturnsTheChosenName() throws Exception {
        loginAs(server, aliceId, "alice");
        MapTests.http("POST", URLS.URL_FOCUS(aliceId), bobToken);
        MentionUserActivity activity = Robolectric.setupActivity(MentionUserActivity.class);
        // A row is null until its view holder exists, so this waits for the first row.
        Backend.idleUntil(() -> row(activity, 0) != null);
        row(activity, 0).performClick();
        // The picker finishes with result code 400 and the chosen name. Row 0 is bob, whose only
        // relation here is following alice.
        assertEquals(400, shadowOf(activity).getResultCode());
        assertEquals("bob", shadowOf(activity).getResultIntent().getStringExtra("USER_NAME"));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(android.app.Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_user)).getAdapter().getItemCount();
    }

    private static View row(android.app.Activity activity, int position) {
        // Positions without a laid-out view holder give null, which lets callers wait on the
        // result.
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(R.id.rv_user)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
