/*
 * Checks that the tag screen lists only the posts carrying the tag given in its intent, latest
 * first, and that a tile opens the post detail. One user publishes three posts, two with the 美食
 * tag, before the screen is built with TAG_STRING set.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyriro.Backend;
import com.cyriro.PostData;
import com.cyriro.R;
import com.cyriro.bean.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The posts of a tag.
 */
@RunWith(RobolectricTestRunner.class)
public class TagPostActivityTest {

    @Test
    public void theTagShowsItsPostsAsTilesThatOpenTheirDetail() throws Exception {
        String[] li = PostData.user(Backend.start(), "li");
        PostData.publish(li, "红烧肉", "tags", "[\"美食\"]");
        PostData.publish(li, "雪山", "tags", "[\"旅行\"]");
        PostData.publish(li, "面条", "tags", "[\"美食\",\"北京\"]");
        TagPostActivity activity = Robolectric.buildActivity(TagPostActivity.class,
                new Intent().putExtra("TAG_STRING", "美食")).setup().get();
        final RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.rv_fg_home);
        // An adapter count of 2 is the condition: the 旅行 post is left out, and the post with two
        // tags is kept.
        Backend.idleUntil(() -> tiles.getAdapter().getItemCount() == 2);
        PostData.layout();
        assertEquals("美食", ((TextView) activity.findViewById(R.id.tv_head)).getText().toString());
        assertEquals("面条", ((TextView) tiles.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("红烧肉", ((TextView) tiles.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());

        // Tapping the content area of the second tile must start PostDetailListActivity with that
        // post passed as a Serializable under POST_DSETAIL.
        tiles.getChildAt(1).findViewById(R.id.rl_content).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostDetailListActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("红烧肉", ((Post) detail.getSerializableExtra("POST_DSETAIL")).getBody());
    }
}
