/*
 * Runs a password login with a wrong password against the test backend and checks the refusal: the
 * server's message as a toast, the login screen left open and no user saved. setUp starts the
 * backend before each test, and login fills both fields and presses the button.
 */
package com.cyriro.ui_presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.server.BackendServer;
import com.cyriro.ui.LoginActivity;
import com.cyriro.util_service.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The password login reaches the backend, and a refusal is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AtyLoginPresenterTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndSavesNoUser() throws Exception {
        server.addUser("li", "secret");
        final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        login(activity, "li", "wrong");
        // Any toast ends the wait, so the exact text is asserted afterwards, where a different
        // message fails plainly.
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("", UserUtils.getLoginUser(activity).getUser_id());
    }

    private void login(LoginActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.et_login)).setText(login);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }
}
