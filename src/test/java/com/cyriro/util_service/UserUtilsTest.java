/*
 * Saves two logins of the same user in turn, the first with a weibo auth and the second with an
 * empty auths array, and checks that the providerweibo preference is set and then cleared.
 */
package com.cyriro.util_service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyriro.util_tool.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login kept in SharedPreferences: the bound accounts follow the latest login.
 */
@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Test
    public void aLoginWithoutBoundAccountsClearsTheOnesStored() {
        Context context = RuntimeEnvironment.getApplication();
        UserUtils.saveLoginUser(context, AnalysisJsonUtils.getUser("{\"user_id\":\"7\",\"login\":\"li\",\"auths\":[{\"provider\":\"weibo\"}]}"));
        assertEquals("weibo", SpUtils.get(context, "providerweibo", ""));
        // An empty auths array must clear the stored key, not leave the earlier binding in place.
        UserUtils.saveLoginUser(context, AnalysisJsonUtils.getUser("{\"user_id\":\"7\",\"login\":\"li\",\"auths\":[]}"));
        assertEquals("", SpUtils.get(context, "providerweibo", ""));
    }
}
