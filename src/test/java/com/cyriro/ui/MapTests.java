package com.cyriro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyriro.server.BackendServer;
import com.cyriro.util_tool.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helpers of the map jobs' tests: log in, follow the screens one to the next, and arrange maps on
 * the backend stand-in as another client would.
 */
class MapTests {

    /** Makes the account and logs the app in with it; returns its token. */
    static String login(BackendServer server, String login) {
        String id = server.addUser(login, "secret");
        String token = server.login(login, "secret");
        SpUtils.put(RuntimeEnvironment.getApplication(), "SP_USEID", id);
        SpUtils.put(RuntimeEnvironment.getApplication(), "SP_USERNAME", login);
        SpUtils.put(RuntimeEnvironment.getApplication(), "SP_TOKEN", token);
        return token;
    }

    /** Starts the activity that from started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result of a finished activity back to the one that started it. */
    static void result(Activity from, Activity to) {
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** A request of another client: form is name, value, ...; returns the reply's body. */
    static String http(String method, String url, String token, String... form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", token);
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
