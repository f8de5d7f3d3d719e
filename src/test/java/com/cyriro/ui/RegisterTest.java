/*
 * Registers a new account through the screens against the test backend, then logs in with it. From
 * the login screen it opens registration, asks for an SMS code for a phone number and reads that
 * code back from the server. It checks the code button's countdown, then submits three times:
 * without a nickname, with a wrong code and with the right one. The login activity opened first
 * stays below the register screen and is used again for the final login.
 */
package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyriro.Backend;
import com.cyriro.R;
import com.cyriro.server.BackendServer;
import com.cyriro.util_service.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Register with the code the backend sent by SMS, then log in with the new account.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void aNewAccountIsMadeWithTheSmsCodeAndLogsIn() throws Exception {
        final BackendServer server = Backend.start();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity activity = MapTests.next(login, RegisterActivity.class);
        final Button code = (Button) activity.findViewById(R.id.btn_getconfirmcode);
        type(activity, R.id.et_phonenumber, "13800138000");
        code.performClick();
        // The button going disabled is the condition that the code was requested, so only after it
        // is the server asked for the code it sent to this number.
        Backend.idleUntil(() -> !code.isEnabled());
        String sms = server.smsCode("13800138000");
        // the button comes back when the countdown ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertTrue(code.isEnabled());
        assertEquals(activity.getString(R.string.getconfirmcode), code.getText().toString());

        type(activity, R.id.et_password, "pw123");
        type(activity, R.id.et_confirmcode, sms);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.no_nickname), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_nickname, "newbie");
        // Appending a digit gives a code unlike the one sent, so an error dialog must appear and
        // the register screen must stay open.
        type(activity, R.id.et_confirmcode, sms + "0");
        activity.findViewById(R.id.btn_submit).performClick();
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("验证码不正确", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_title)).getText().toString());
        assertFalse(activity.isFinishing());

        type(activity, R.id.et_confirmcode, sms);
        activity.findViewById(R.id.btn_submit).performClick();
        // The register screen finishing marks success; the nickname, not the phone number, is then
        // typed as the login name on the first screen.
        Backend.idleUntil(activity::isFinishing);

        type(login, R.id.et_login, "newbie");
        type(login, R.id.et_password, "pw123");
        login.findViewById(R.id.btn_login).performClick();
        Backend.idleUntil(login::isFinishing);
        assertEquals("newbie", UserUtils.getLoginUser(login).getLogin());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
