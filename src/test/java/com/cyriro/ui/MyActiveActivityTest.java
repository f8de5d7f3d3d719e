/*
 * Tests MyActiveActivity for the logged-in user and for another user. The helpers find a tab's
 * fragment by its index in the fragment manager, wait until its RecyclerView has rows and read the
 * first row's text. The test builds two users with PostData, posts, replies and collects as "me",
 * and logs "me" into the app. It then checks the three tabs, refreshes after changes made straight
 * on the backend, and opens the other user's activity.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyriro.Backend;
import com.cyriro.PostData;
import com.cyriro.R;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * "My activity" with my posts, replies and collections, and another user's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MyActiveActivityTest {

    /** The first row of tab (0 posts, 1 replies, 2 collections) once it has loaded. */
    private static View row(MyActiveActivity activity, int tab, int list) throws Exception {
        // Takes the fragment at index tab, so the fragments must be held in tab order.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        final RecyclerView rows = (RecyclerView) fragment.getView().findViewById(list);
        // Waits for the tab's first page before the row is read.
        Backend.idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        PostData.layout();
        return rows.getChildAt(0);
    }

    /**
     * Looks only for rv_mycre, so it serves the posts and collections tabs, not the replies tab.
     */
    private static int count(MyActiveActivity activity, int tab) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        return ((RecyclerView) fragment.getView().findViewById(R.id.rv_mycre)).getAdapter().getItemCount();
    }

    /**
     * owner is a PostData user array; index 0 is the user id, the only field the activity gets in
     * its "USER" extra.
     */
    private static MyActiveActivity open(String[] owner) {
        User user = new User();
        user.setUser_id(owner[0]);
        // The activity gets no token here; requests use the user that loginApp saved.
        return Robolectric.buildActivity(MyActiveActivity.class, new Intent().putExtra("USER", user)).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void myActivityListsMyPostsRepliesAndCollectionsAndAnotherUsersListsHis() throws Exception {
        BackendServer server = Backend.start();
        String[] me = PostData.user(server, "me");
        String[] li = PostData.user(server, "li");
        String myPost = PostData.publish(me, "我的帖子");
        String hisPost = PostData.publish(li, "他的帖子");
        // My reply and my collection are both on his post, so the replies and collections tabs
        // show it.
        PostData.call("POST", URLS.POST_REPLY, me, "message_id", hisPost, "body", "我的回复");
        PostData.call("POST", URLS.URL_SHOUCANG_TIEZI(hisPost), me);
        PostData.loginApp(me);

        MyActiveActivity mine = open(me);
        // The title depends on whose activity is shown: this one is for the logged-in user.
        assertEquals("我的动态", text(mine.getWindow().getDecorView(), R.id.tv_head));
        View post = row(mine, 0, R.id.rv_mycre);
        assertEquals("我的帖子", text(post, R.id.tv_content));
        // Only my own posts show the delete area.
        assertEquals(View.VISIBLE, post.findViewById(R.id.lin_delete).getVisibility());
        // The replies tab uses rv_fg_home, not rv_mycre; a row shows both my reply and the post it
        // answers.
        View reply = row(mine, 1, R.id.rv_fg_home);
        assertEquals("我的回复", text(reply, R.id.tv_body));
        assertEquals("他的帖子", text(reply, R.id.tv_content));
        assertEquals("他的帖子", text(row(mine, 2, R.id.rv_mycre), R.id.tv_content));
        // my post deleted and his uncollected elsewhere: a refresh empties both lists
        MessagesTest.call("DELETE", "/api/messages/" + myPost, me[1]);
        PostData.call("POST", URLS.URL_UNSHOUCANG_TIEZI(hisPost), me);
        // Only the posts and collections tabs are refreshed, through their fragments' refresh
        // listeners.
        for (int tab : new int[] {0, 2})
            ((SwipeRefreshLayout.OnRefreshListener) mine.getSupportFragmentManager().getFragments().get(tab)).onRefresh();
        // Both lists must come back empty.
        Backend.idleUntil(() -> count(mine, 0) == 0 && count(mine, 2) == 0);

        MyActiveActivity his = open(li);
        assertEquals("他的动态", text(his.getWindow().getDecorView(), R.id.tv_head));
        post = row(his, 0, R.id.rv_mycre);
        assertEquals("他的帖子", text(post, R.id.tv_content));
        // The delete area stays hidden on another user's posts.
        assertEquals(View.GONE, post.findViewById(R.id.lin_delete).getVisibility());
    }
}
