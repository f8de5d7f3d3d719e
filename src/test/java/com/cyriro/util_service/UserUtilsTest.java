package com.cyriro.util_service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.cyriro.bean.User;
import com.cyriro.service.WebSocketServiceSystem;
import com.cyriro.util_tool.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login kept in SharedPreferences: what saveLoginUser stores, getLoginUser reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Test
    public void aSavedLoginReadsBackWithItsBoundProvidersAndStartsTheSystemSocket() {
        Context context = RuntimeEnvironment.getApplication();
        UserUtils.saveLoginUser(context, AnalysisJsonUtils.getUser("{\"user_id\":\"7\",\"login\":\"li\",\"token\":\"tk\","
                + "\"avatar\":\"http://a/7.png\",\"followers_count\":\"3\",\"favorites_count\":\"2\",\"auths\":[{\"provider\":\"weibo\"}]}"));
        User user = UserUtils.getLoginUser(context);
        assertEquals("7", user.getUser_id());
        assertEquals("li", user.getLogin());
        assertEquals("tk", user.getToken());
        assertEquals("http://a/7.png", user.getAvatar());
        assertEquals("3", user.getFollowers_count());
        assertEquals("2", user.getFavorites_count());
        assertEquals("", user.getTagline());
        assertEquals("weibo", SpUtils.get(context, "providerweibo", ""));
        assertEquals(WebSocketServiceSystem.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // a login without bound accounts clears them
        UserUtils.saveLoginUser(context, AnalysisJsonUtils.getUser("{\"user_id\":\"7\",\"login\":\"li\",\"auths\":[]}"));
        assertEquals("", SpUtils.get(context, "providerweibo", ""));
    }
}
