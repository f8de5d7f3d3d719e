/*
 * Robolectric tests of a post card's buttons against the local BackendServer. Each test creates
 * the users me and li, publishes posts through the HTTP API and opens a user's activity screen
 * with PostData.cards. It then clicks views on a card. The click helper runs the main looper until
 * the expected toast appears, then lays out again, so the card's texts and icons show the reply
 * before they are checked. Counts are also checked on the posts the server stores.
 */
package com.cyriro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyriro.Backend;
import com.cyriro.PostData;
import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.server.BackendServer;
import com.cyriro.ui.TagPostActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The actions of a post card: like, collect, delete, share and tag.
 */
@RunWith(RobolectricTestRunner.class)
public class PostAdapterTest {

    /**
     * Backend.start empties the server before each test, so no users or posts remain from an
     * earlier test.
     */
    private BackendServer server;
    /**
     * Each holds {user id, token, login} from PostData.user; me is the user the app gets logged in
     * as.
     */
    private String[] me, li;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        me = PostData.user(server, "me");
        li = PostData.user(server, "li");
    }

    /**
     * Waiting on the toast text rather than a fixed time ties the step to the app having handled
     * the backend's reply; the layout after it lets the rebound card show.
     */
    private void click(View card, int id, final String toast) throws Exception {
        card.findViewById(id).performClick();
        Backend.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        PostData.layout();
    }

    /**
     * The resource id the ImageView's drawable was made from, for comparison with R.drawable ids.
     */
    private int icon(View card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeAndCollectFollowOnTheCardAndAskForALoginWhenLoggedOut() throws Exception {
        ByteArrayOutputStream wide = new ByteArrayOutputStream();
        // A 1200x800 PNG, wider than tall, drawn with ImageIO on the JVM.
        ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "png", wide);
        JSONObject picture = PostData.call("POST", URLS.URL_UPLOAD_PIC, li, "file", wide.toByteArray())
                .getJSONArray("pictures").getJSONObject(0);
        PostData.publish(li, "hello", "pictures", "[\"" + picture.getString("id") + "\"]");
        final String url = picture.getString("url");
        // Emptying the memory cache leaves only the load this card starts for the key check below.
        ImageLoader.getInstance().clearMemoryCache();
        final View card = PostData.cards(li).getChildAt(0);
        // 1200x800 is asked for at the one zoom of both sides, 432x288
        Backend.idleUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains(url + "@1e_"));
        // The wait accepts any size of this url; this check pins the size: 1200x800 scaled by 0.36
        // on both sides is 432x288.
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().toString().contains(url + "@1e_432w_288h_"));

        // Logged out, a like only opens the login dialog.
        card.findViewById(R.id.lin_zan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请先登录", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());

        // Storing me's id, token and name in SpUtils lets the same card's next click act as me.
        PostData.loginApp(me);
        click(card, R.id.lin_zan, "点赞成功");
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_zan)).getText().toString());
        assertEquals(R.drawable.tie_zan_yes, icon(card, R.id.iv_zan));
        // A second like undoes the first: the count view is hidden rather than showing 0, and the
        // server's count is back at 0.
        click(card, R.id.lin_zan, "已取消赞");
        assertEquals(View.GONE, card.findViewById(R.id.tv_zan).getVisibility());
        assertEquals(R.drawable.tie_zan_no, icon(card, R.id.iv_zan));
        assertEquals("0", server.posts().getJSONObject(0).getString("likes_count"));

        // Collect follows the same pattern, with the server's favors_count going 1 and then back
        // to 0.
        click(card, R.id.lin_collect, "收藏成功");
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_collect)).getText().toString());
        assertEquals(R.drawable.tie_collect_yes, icon(card, R.id.iv_collect));
        assertEquals("1", server.posts().getJSONObject(0).getString("favors_count"));
        click(card, R.id.lin_collect, "已取消收藏");
        assertEquals(R.drawable.tie_collect_no, icon(card, R.id.iv_collect));
        assertEquals("0", server.posts().getJSONObject(0).getString("favors_count"));
    }

    @Test
    public void myOwnCardIsSharedOpensItsTagAndIsDeleted() throws Exception {
        PostData.loginApp(me);
        // The rows come out second, first, zero, as the final checks show, so row 1 is the post
        // tagged 美食.
        PostData.publish(me, "zero");
        PostData.publish(me, "first", "tags", "[\"美食\"]");
        PostData.publish(me, "second");
        final RecyclerView list = PostData.cards(me);
        final int count = list.getAdapter().getItemCount();
        View card = list.getChildAt(1);

        // On one's own card the share popup hides its detail entry; the WeChat item must lead to
        // the 分享成功 toast.
        card.findViewById(R.id.lin_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.lin_detail).getVisibility());
        popup.getContentView().findViewById(R.id.tv_weixin).performClick();
        Backend.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        ((GridView) card.findViewById(R.id.grid_tag)).performItemClick(null, 0, 0);
        // Tapping the first tag starts TagPostActivity with that tag's text as TAG_STRING.
        Intent tag = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TagPostActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("美食", tag.getStringExtra("TAG_STRING"));

        // two deletes in quick succession: the second reply comes after the first removal
        list.getChildAt(0).findViewById(R.id.lin_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Waits in real time, up to 500 × 20 ms = 10 s, for the server to drop a post. The looper
        // is not run here, so the app has not handled that reply and row 1 still shows first.
        for (int i = 0; i < 500 && server.posts().size() == 3; i++) {
            Thread.sleep(20);
        }
        // The extra 300 ms lets the first reply arrive and wait on the looper before the second
        // delete is sent.
        Thread.sleep(300);
        list.getChildAt(1).findViewById(R.id.lin_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Running the looper handles both replies; the adapter must end exactly two rows shorter.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() == count - 2);
        assertEquals(1, server.posts().size());
        assertEquals("zero", server.posts().getJSONObject(0).getString("body"));
        PostData.layout();
        // After layout the top row shows zero, so the two removed rows were second and first.
        assertEquals("zero", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }
}
