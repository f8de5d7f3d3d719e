/*
 * Walks the publishing flow across its screens. Each started activity is built from the intent the
 * previous screen started, and results are fed back through returnResult the way the system would
 * deliver them. photo() registers real JPEG files in the media store so that the chooser's grid
 * lists them. The tag, place and mention screens are each opened from a publish screen, driven,
 * finished, and their result handed back. After sending, the tests read the stored post from the
 * backend and check its body, tags, address and picture count. One test also follows the new post
 * into the club feed's newest page.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.comm.URLS;
import com.cyriro.image_picker.models.ItemModel;
import com.cyriro.server.BackendServer;
import com.cyriro.ui_fragment.ClubNewactiveFg;
import com.cyriro.ui_fragment.MainClubFg;
import com.cyriro.util_tool.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Publishing: pictures from the gallery, text, tags, a place, @names and emoji, as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {

    private BackendServer server;
    /**
     * This holds li's user id, which setUp stores as the app's logged-in id.
     */
    private String li;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        li = server.addUser("li", "secret");
        // The logged-in user's id and token are written under the app's preference keys before any
        // screen starts.
        SpUtils.put(RuntimeEnvironment.getApplication(), "SP_USEID", li);
        SpUtils.put(RuntimeEnvironment.getApplication(), "SP_TOKEN", server.login("li", "secret"));
    }

    @Test
    public void twoPickedPhotosArePublishedWithTextTagsPlaceAndAMentionAndShowInTheClubFeed() throws Exception {
        String wang = server.addUser("wang", "pw");
        // Wang follows li, so wang appears in li's @ picker. The mention in the post then gives
        // wang a notification.
        follow(server.login("wang", "pw"), li);
        List<String> gallery = Arrays.asList("file://" + photo("a.jpg"), "file://" + photo("b.jpg"), "file://" + photo("c.jpg"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.img_tie).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The pick intent is resolved through the package manager, because it may be implicit. The
        // chooser is also started by the ACTION_MULTIPLE_PICK action in the other tests.
        assertEquals(ChoosePictureActivity.class.getName(),
                main.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        ChoosePictureActivity chooser = Robolectric.buildActivity(ChoosePictureActivity.class, pick).setup().get();
        AdapterView<?> grid = (AdapterView<?>) chooser.findViewById(R.id.gv_picker);
        // Position 0 of the grid is the camera tile, so positions 1 and 3 are two photos. Which
        // files they are depends on the grid's order, so the test checks only that two different
        // gallery paths come back.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        chooser.findViewById(R.id.btn_picker_done).performClick();
        Intent picked = shadowOf(chooser).getNextStartedActivity();
        List<String> paths = Arrays.asList(picked.getStringArrayExtra("PICTURE_PATHS"));
        assertEquals(2, new HashSet<String>(paths).size());
        assertTrue(gallery.containsAll(paths));

        PublishPictureActivity publish = Robolectric.buildActivity(PublishPictureActivity.class, picked).setup().get();
        EditText et_info = (EditText) publish.findViewById(R.id.et_info);
        et_info.requestFocus();
        // Focus is set on the view and also in the activity's shadow, so the activity reports
        // et_info as its current focus when the emoji is inserted.
        shadowOf(publish).setCurrentFocus(et_info);
        et_info.append("周末去爬山 ");
        ViewGroup rl_face = (ViewGroup) publish.findViewById(R.id.rl_face);
        // The last child of rl_face opens the emoji panel. Position 0 of its first grid inserts
        // the code that appears as "[微笑]" in the stored body.
        rl_face.getChildAt(rl_face.getChildCount() - 1).performClick();
        ((AdapterView<?>) ((ViewGroup) publish.findViewById(R.id.ll_facechoose)).getChildAt(0)).performItemClick(null, 0, 0);

        // tags picked twice: the second pick replaces the first
        pickTags(publish, "看海");
        pickTags(publish, "爬山 ");
        // Each pick adds the typed tag plus two chosen ones. After two picks there are three tag
        // views, not six.
        assertEquals(3, ((ViewGroup) publish.findViewById(R.id.lin_tag)).getChildCount());

        // Row 1 is the first real place, since row 0 means no location. Its text must become the
        // post's address.
        String placeName = choosePlace(publish, 1);

        publish.findViewById(R.id.btn_at).performClick();
        // The intent is peeked rather than taken, because returnResult later consumes it with
        // getNextStartedActivity.
        Activity mention = Robolectric.buildActivity(MentionUserActivity.class, shadowOf(publish).peekNextStartedActivity()).setup().get();
        final RecyclerView users = (RecyclerView) mention.findViewById(R.id.rv_user);
        Backend.idleUntil(() -> users.getAdapter().getItemCount() > 0);
        // Laying out the RecyclerView makes it create view holders. Without this,
        // findViewHolderForAdapterPosition returns null.
        layout(users);
        users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_content).performClick();
        returnResult(publish, mention);

        publish.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject post = server.posts().getJSONObject(0);
        // The body keeps the typed text, then the emoji code, then the mention "@wang " added at
        // the cursor.
        assertEquals("周末去爬山 [微笑]@wang ", post.getString("body"));
        // The typed tag comes first, trimmed of the space typed after it, followed by the two tags
        // picked on the tag screen.
        assertEquals(Arrays.asList("爬山", "地理科普", "旅游风光"), post.getJSONArray("tags").toJavaList(String.class));
        assertEquals(placeName, post.getString("address"));
        assertEquals(2, post.getJSONArray("pictures").size());
        assertEquals("mention", server.notifications(wang).getJSONObject(0).getString("type"));

        final RadioButton rb_club = (RadioButton) main.findViewById(R.id.rb_club);
        // After publishing, the main screen is expected to switch to the club tab, where the
        // newest feed shows the post first.
        Backend.idleUntil(rb_club::isChecked);
        final RecyclerView feed = (RecyclerView) newestFeed(main).getView().findViewById(R.id.rv_fg_home);
        Backend.idleUntil(() -> feed.getAdapter().getItemCount() > 0);
        layout(feed);
        TextView content = (TextView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content);
        assertEquals("周末去爬山 [微笑]@wang ", content.getText().toString());
    }

    @Test
    public void theChoosersTextEntryPublishesATextOnlyPost() throws Exception {
        // The chooser is started by its pick action alone, with no extras.
        Intent pick = new Intent(ChoosePictureActivity.ACTION_MULTIPLE_PICK);
        ChoosePictureActivity chooser = Robolectric.buildActivity(ChoosePictureActivity.class, pick).setup().get();
        chooser.findViewById(R.id.rl_publishtext).performClick();
        PublishTextActivity publish = Robolectric.buildActivity(PublishTextActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.et_info)).setText("只有文字");
        pickTags(publish, "看海");
        pickTags(publish, "散步");
        assertEquals(3, ((ViewGroup) publish.findViewById(R.id.lin_tag)).getChildCount());
        choosePlace(publish, 0);
        publish.findViewById(R.id.btn_sure).performClick();
        Backend.idleUntil(publish::isFinishing);
        JSONObject post = server.posts().getJSONObject(0);
        assertEquals("只有文字", post.getString("body"));
        assertEquals(Arrays.asList("散步", "地理科普", "旅游风光"), post.getJSONArray("tags").toJavaList(String.class));
        // A text-only post is stored with an empty pictures array.
        assertEquals(0, post.getJSONArray("pictures").size());
        // row 0 is "no location": the post has no place
        assertEquals(null, post.getString("address"));
    }

    @Test
    public void theChooserPicksAtMostEightPhotosAndATapOnAPickedOneUnpicksIt() throws Exception {
        // Nine photos are created, one more than the eight the chooser accepts.
        for (int i = 0; i < 9; i++) {
            photo(i + ".jpg");
        }
        Intent pick = new Intent(ChoosePictureActivity.ACTION_MULTIPLE_PICK);
        ChoosePictureActivity chooser = Robolectric.buildActivity(ChoosePictureActivity.class, pick).setup().get();
        AdapterView<?> grid = (AdapterView<?>) chooser.findViewById(R.id.gv_picker);
        // Positions 1 to 9 cover all nine photos, since position 0 is the camera tile.
        for (int position = 1; position <= 9; position++) {
            grid.performItemClick(null, position, position);
        }
        // Tapping position 2 again unpicks that photo. Eight picked minus one leaves seven.
        grid.performItemClick(null, 2, 2);
        chooser.findViewById(R.id.btn_picker_done).performClick();
        List<String> paths = Arrays.asList(shadowOf(chooser).getNextStartedActivity().getStringArrayExtra("PICTURE_PATHS"));
        assertEquals(7, paths.size());
        assertFalse(paths.contains(((ItemModel) grid.getAdapter().getItem(2)).mPath));
    }

    @Test
    public void theCameraTileSavesIntoAnExistingFolderAndPublishesTheNewPhoto() throws Exception {
        // External storage is reported as mounted before the camera tile is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent pick = new Intent(ChoosePictureActivity.ACTION_MULTIPLE_PICK);
        ActivityController<ChoosePictureActivity> controller = Robolectric.buildActivity(ChoosePictureActivity.class, pick).setup();
        ((AdapterView<?>) controller.get().findViewById(R.id.gv_picker)).performItemClick(null, 0, 0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File output = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The camera's output file goes into a folder that already exists.
        assertTrue(output.getParentFile().isDirectory());
        // the chooser is rebuilt while the camera app is in front
        ChoosePictureActivity chooser = controller.recreate().get();
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("file://" + output.getPath()),
                Arrays.asList(shadowOf(chooser).getNextStartedActivity().getStringArrayExtra("PICTURE_PATHS")));
    }

    @Test
    public void anEmptyTextIsRefused() throws Exception {
        PublishTextActivity publish = Robolectric.setupActivity(PublishTextActivity.class);
        publish.findViewById(R.id.btn_sure).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.posts().size());
    }

    @Test
    public void overFiveHundredCharactersAreRefusedOnThePictureScreen() throws Exception {
        Intent intent = new Intent().putExtra("PICTURE_PATHS", new String[] {"file://" + photo("a.jpg")});
        PublishPictureActivity publish = Robolectric.buildActivity(PublishPictureActivity.class, intent).setup().get();
        char[] text = new char[501];
        Arrays.fill(text, '山');
        ((EditText) publish.findViewById(R.id.et_info)).setText(new String(text));
        publish.findViewById(R.id.btn_sure).performClick();
        assertEquals("内容不能超过500字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.posts().size());
    }

    /** A camera photo: its media store row, inserted as a device's camera app does, and its JPEG file. */
    private static String photo(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The media store assigns the file path from this relative folder and display name, and
        // the query below reads it back from the DATA column.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        // The store only records the path, so the folders are created before the JPEG is written
        // there.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A blank 64×48 bitmap compressed as a JPEG at quality 90 gives each file decodable image
        // content.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    private static void follow(String token, String userId) throws Exception {
        // This follow is sent straight to the backend with the follower's token header, outside
        // the app.
        HttpURLConnection connection = (HttpURLConnection) new URL(URLS.URL_FOCUS(userId)).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("token", token);
        assertEquals(200, connection.getResponseCode());
    }

    /** Opens the place screen, waits for the places near the located position and taps a row; returns its text. */
    private static String choosePlace(Activity publish, int row) throws Exception {
        publish.findViewById(R.id.ll_locaion).performClick();
        ActivityController<ChooseLocationActivity> controller = Robolectric.buildActivity(ChooseLocationActivity.class, shadowOf(publish).peekNextStartedActivity()).setup();
        Activity place = controller.get();
        final AdapterView<?> places = (AdapterView<?>) place.findViewById(R.id.lv_location);
        // Row 0 is the no-location row, so more than one row means at least one nearby place has
        // arrived.
        Backend.idleUntil(() -> places.getAdapter().getCount() > 1);
        String name = (String) places.getAdapter().getItem(row);
        places.performItemClick(null, row, row);
        returnResult(publish, place);
        // the closed screen's location client stops
        controller.pause().stop().destroy();
        // The private location client field is read by reflection to check that it has stopped.
        assertFalse(((LocationClient) ReflectionHelpers.getField(place, "mLocClient")).isStarted());
        return name;
    }

    /** Opens the tag screen, types typed, picks two of its tags and confirms. */
    private static void pickTags(Activity publish, String typed) {
        publish.findViewById(R.id.ll_tag_parent).performClick();
        Activity tags = Robolectric.buildActivity(PublishAddTagActivity.class, shadowOf(publish).peekNextStartedActivity()).setup().get();
        ((EditText) tags.findViewById(R.id.et_tag)).append(typed);
        // Two fixed tags are picked here, and they are stored as "地理科普" and "旅游风光".
        tags.findViewById(R.id.tv_learn_geo).performClick();
        tags.findViewById(R.id.human_lv).performClick();
        tags.findViewById(R.id.btn_sure).performClick();
        returnResult(publish, tags);
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // The screen must have finished before its result is read.
        assertTrue(finished.isFinishing());
        // The caller's next started intent is the original request. It is delivered together with
        // the finished screen's result code and intent.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void layout(View view) {
        // The exact sizes of 480 by 2000 give the RecyclerView room to lay out several rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    private static Fragment newestFeed(MainActivity main) {
        // Searches the main screen's fragments for the club fragment, and then that fragment's
        // child fragments for the newest-feed page. If none is found, the test fails with an
        // AssertionError.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainClubFg) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page instanceof ClubNewactiveFg) {
                        return page;
                    }
                }
            }
        }
        throw new AssertionError("no newest feed");
    }
}
