package com.cyriro.util_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;
import com.cyriro.bean.Post;
import com.cyriro.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The backend's reply shapes, parsed into the beans that the screens read and pass in Intents.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisJsonUtilsTest {

    private static final String USER = "{\"user_id\":\"7\",\"login\":\"li\",\"avatar\":\"http://a/7.png\","
            + "\"followers_count\":\"3\",\"relationship\":\"关注\",\"token\":\"tk\",\"auths\":[{\"provider\":\"weibo\"}]}";

    @Test
    public void parsesAPostWithItsUserPicturesAndMapAndKeepsItSerializable() throws Exception {
        ArrayList<Post> posts = AnalysisJsonUtils.getPosts("[{\"id\":\"12\",\"type\":\"short\",\"body\":\"hello\","
                + "\"likes_count\":\"2\",\"created_at\":\"2016-05-01 10:00:00\",\"has_liked\":true,\"tags\":[\"geo\"],"
                + "\"pictures\":[{\"id\":\"5\",\"url\":\"http://p/5.jpg\",\"width\":800,\"height\":600}],"
                + "\"user\":" + USER + ",\"map\":{\"map_id\":\"9\",\"app\":\"marker\",\"snapshot\":\"http://s/9.png\",\"title\":\"m\"}}]");
        Post post = posts.get(0);
        assertEquals("hello", post.getBody());
        assertTrue(post.getHas_liked());
        assertEquals("geo", post.getTags().get(0));
        assertEquals("http://p/5.jpg", post.getPictures().get(0).getUrl());
        assertEquals(800, (int) Integer.valueOf(post.getPictures().get(0).getWidth()));
        assertEquals("li", post.getUser().getLogin());
        assertEquals("9", post.getMap().getMap_id());
        assertEquals("marker", post.getMap().getApp());
        // The detail screen gets the post as a Serializable extra.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(post);
        // An error page is no post list.
        assertNull(AnalysisJsonUtils.getPosts("<html>502</html>"));
    }

    @Test
    public void parsesAUserWithTheProvidersItIsBoundTo() {
        User user = AnalysisJsonUtils.getUser(USER);
        assertEquals("7", user.getUser_id());
        assertEquals("tk", user.getToken());
        assertEquals("关注", user.getRelationship());
        assertEquals("weibo", user.getAuths().get(0).getProvider());
    }

    @Test
    public void parsesAMapStatusAndItsMarkers() throws Exception {
        MyMapStatus status = AnalysisJsonUtils.getMapStatu("{\"id\":\"9\",\"user_id\":\"7\",\"user\":\"li\",\"title\":\"Parks\","
                + "\"title_key\":\"name\",\"permission\":\"pas\",\"edit_permission\":\"group\",\"group_id\":\"3\",\"tag\":[\"green\"],"
                + "\"app_name\":\"MARKER\",\"center\":\"(116.4,39.9)\",\"level\":\"15\",\"like\":\"4\","
                + "\"label_settings\":{\"is_show_label\":true,\"label\":\"name\"}}");
        assertEquals("pas", status.getPermission());
        assertEquals("group", status.getEdit_permission());
        assertEquals("green", status.getTag().get(0));
        assertEquals("(116.4,39.9)", status.getCenter());
        assertTrue(status.getLabelSettings().is_show_label());
        assertEquals("name", status.getLabelSettings().getLabel());
        // Lists and label settings the backend leaves out are read unchecked by the map screens.
        MyMapStatus bare = AnalysisJsonUtils.getMapStatu("{\"id\":\"10\"}");
        assertEquals(0, bare.getTag().size());
        assertEquals(false, bare.getLabelSettings().is_show_label());

        ArrayList<MyMarker> markers = AnalysisJsonUtils.getMyMarkers("[{\"id\":\"1\",\"x\":\"116.39\",\"y\":\"39.91\",\"title\":\"Gate\","
                + "\"creator_id\":\"7\",\"creator\":\"li\",\"icon_info\":{\"url\":\"http://i/1.png\",\"width\":\"32\",\"height\":\"32\"},"
                + "\"img\":[{\"id\":\"4\",\"url\":\"http://p/4.jpg\"}],\"attributes\":[{\"key\":\"name\",\"value\":\"East gate\"}]},"
                + "{\"id\":\"2\",\"x\":\"116.40\",\"y\":\"39.92\",\"title\":\"Lake\"}]");
        MyMarker marker = markers.get(0);
        assertEquals("116.39", marker.getX());
        assertEquals("39.91", marker.getY());
        assertEquals("32", marker.getIcon_info().getWidth());
        assertEquals("http://p/4.jpg", marker.getImg().get(0).getUrl());
        assertEquals("East gate", marker.getAttributes().get(0).getValue());
        assertEquals(0, markers.get(1).getImg().size());
        assertEquals(0, markers.get(1).getAttributes().size());
        // Markers and map status ride together in Intents.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(status);
        out.writeObject(marker);
    }
}
