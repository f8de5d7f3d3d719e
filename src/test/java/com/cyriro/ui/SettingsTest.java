/*
 * Exercises the settings screen of a logged-in user against the test backend: the cache, the
 * update check, the about and feedback screens, the invite share, logging out, and third-party
 * bindings. Before each test, setUp starts the backend, adds alice, logs her in and only then
 * opens SetActivity, so every test runs as alice. Results are read from toasts, dialogs, started
 * activities, SharedPreferences through SpUtils and the server's own records.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.server.BackendServer;
import com.cyriro.util_service.UserUtils;
import com.cyriro.util_tool.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/**
 * The settings screen: clear the cache, check for an update, about, feedback, invite, log out, and
 * binding a QQ and a Weibo account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private BackendServer server;
    private String aliceId;
    private SetActivity set;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // The id the server gives alice is kept to match the user_id of the feedback and to read
        // her bound accounts back from the server.
        aliceId = server.addUser("alice", "pw");
        ProfileTest.loginAs(server, aliceId, "alice");
        set = Robolectric.setupActivity(SetActivity.class);
    }

    @Test
    public void clearCacheAndCheckForUpdate() throws Exception {
        // A file inside the cyriro folder of external storage; clearing must remove the whole
        // folder, not just this file.
        File cached = new File(Environment.getExternalStorageDirectory() + "/cyriro/a.png");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        set.findViewById(R.id.tv_setting_clear).performClick();
        // The clear only happens once the confirm button of the dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_confirm).performClick();
        assertFalse(cached.getParentFile().exists());
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());

        set.findViewById(R.id.tv_update).performClick();
        Backend.idleUntil(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsTheVersionAndFeedbackReachesTheServer() throws Exception {
        set.findViewById(R.id.tv_setting_about).performClick();
        About_activity about = MapTests.next(set, About_activity.class);
        assertEquals("版本 1.0", ProfileTest.text(about, R.id.tv_version));

        set.findViewById(R.id.tv_setting_feedback).performClick();
        FeedbackActivity feedback = MapTests.next(set, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("地图很好用");
        feedback.findViewById(R.id.btn_submit).performClick();
        Backend.idleUntil(feedback::isFinishing);
        // get(0) takes the first feedback the server holds, so this assumes the one just sent is
        // the first it received.
        Map<String, Object> sent = server.feedbacks().get(0);
        assertEquals("地图很好用", sent.get("content"));
        assertEquals(aliceId, sent.get("user_id"));
    }

    @Test
    public void inviteShares() throws Exception {
        set.findViewById(R.id.tv_setting_invite).performClick();
        // The invite opens a popup window rather than an activity, so the share button is found in
        // the content view of the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_weixin).performClick();
        Backend.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logOutReturnsToTheFindTabWithTheUserCleared() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity is moved to its centre tab first, so the log-out can be seen switching it
        // back to the find tab.
        main.findViewById(R.id.rb_center).performClick();
        set.findViewById(R.id.tv_exitcode).performClick();
        Backend.idleUntil(() -> ((RadioButton) main.findViewById(R.id.rb_find)).isChecked());
        assertTrue(set.isFinishing());
        assertEquals("", UserUtils.getLoginUser(main).getUser_id());
    }

    @Test
    public void bindThenUnbindWeibo() throws Exception {
        set.findViewById(R.id.tv_setting_boind).performClick();
        BindThirdActivity bind = MapTests.next(set, BindThirdActivity.class);
        final Button qq = (Button) bind.findViewById(R.id.btn_bind_qq);
        final Button weibo = (Button) bind.findViewById(R.id.btn_bind_weibo);
        assertEquals("绑定", weibo.getText().toString());
        // QQ is bound first so that the later Weibo unbind can be checked to leave the QQ binding
        // in place.
        qq.performClick();
        Backend.idleUntil(() -> "解绑".equals(qq.getText().toString()));
        weibo.performClick();
        Backend.idleUntil(() -> "解绑".equals(weibo.getText().toString()));
        assertEquals("weibo", SpUtils.get(bind, "providerweibo", ""));
        // Both bindings must reach alice's record on the server, not only the local preferences.
        assertEquals(2, server.user(aliceId).getJSONArray("auths").size());

        weibo.performClick();
        Backend.idleUntil(() -> "绑定".equals(weibo.getText().toString()));
        // still bound to QQ, the unbound Weibo is cleared
        assertEquals("", SpUtils.get(bind, "providerweibo", ""));
        // The QQ binding is stored under the provider key qzone.
        assertEquals("qzone", SpUtils.get(bind, "providerqzone", ""));
        assertEquals(1, server.user(aliceId).getJSONArray("auths").size());
    }
}
