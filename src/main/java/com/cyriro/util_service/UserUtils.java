/*
 * Stores the logged-in user's profile in shared preferences through SpUtils under fixed keys, and
 * rebuilds a User from those keys. saveLoginUser also starts WebSocketServiceSystem when a
 * non-empty user id is stored and the device is connected, and it records the user's auth
 * providers. getLoginUser reads back only the twelve profile keys and uses "" for any missing key.
 */
package com.cyriro.util_service;

import android.content.Context;
import android.content.Intent;

import com.cyriro.bean.User;
import com.cyriro.service.WebSocketServiceSystem;
import com.cyriro.util_tool.NetUtils;
import com.cyriro.util_tool.SpUtils;

/**
 * 私有的SP接口
 */
public class UserUtils {


    public static void saveLoginUser(Context context, User user) {

        String userID = user.getUser_id();
        String nickname = user.getLogin();
        String token = user.getToken();
        String temp_access_token = user.getTemp_access_token();
        String headimg = user.getAvatar();
        String oneWord = user.getTagline();
        String followers_count = user.getFollowers_count();
        String followings_count = user.getFollowings_count();
        String messages_count = user.getMessages_count();
        String replies_count = user.getReplies_count();
        String favorites_count = user.getFavorites_count();
        String groups_count = user.getGroups_count();
        // Each key written here is read back under the same string in getLoginUser, including the
        // spelling "SP_USEID", so both methods must be changed together.
        SpUtils.put(context, "SP_USEID", userID);
        SpUtils.put(context, "SP_USERNAME", nickname);
        SpUtils.put(context, "TEMP_ACCESS_TOKEN", temp_access_token);
        SpUtils.put(context, "SP_TOKEN", token);
        SpUtils.put(context, "SP_HEADIMG", headimg);
        SpUtils.put(context, "SP_ONEWORD", oneWord);
        SpUtils.put(context, "SP_FOLLOWERS_COUNT", followers_count);
        SpUtils.put(context, "SP_FOLLOWINGS_COUNT", followings_count);
        SpUtils.put(context, "SP_MESSAGES_COUNT", messages_count);
        SpUtils.put(context, "SP_REPLIES_COUNT", replies_count);
        SpUtils.put(context, "SP_FAVOURITES_COUNT", favorites_count);
        SpUtils.put(context, "SP_GROUPS_COUNT", groups_count);

        // The id is read back from storage rather than taken from the user, so the service starts
        // only when the stored value is non-empty.
        if (!((String) SpUtils.get(context, "SP_USEID", "")).equals("") && NetUtils.isConnected(context))
            context.startService(new Intent(context, WebSocketServiceSystem.class));
        // Each provider is stored under "provider" plus its name, with the name as the value. For
        // example, "weibo" gives key "providerweibo" with value "weibo". Providers absent from the
        // list keep whatever value they had before.
        if (user.getAuths().size() != 0) {
            for (int i = 0; i < user.getAuths().size(); i++)
                SpUtils.put(context, "provider" + user.getAuths().get(i).getProvider(), user.getAuths().get(i).getProvider());
        } else {
            // With no auths, the qzone and weibo keys are reset to "". Other provider keys are
            // left unchanged.
            SpUtils.put(context, "providerqzone", "");
            SpUtils.put(context, "providerweibo", "");
        }
    }

    /**
     * The returned User always has non-null strings, "" when nothing was saved, and its auth list
     * is not restored.
     */
    public static User getLoginUser(Context context) {
        User user = new User();
        user.setUser_id((String) SpUtils.get(context, "SP_USEID", ""));
        user.setLogin((String) SpUtils.get(context, "SP_USERNAME", ""));
        user.setTemp_access_token((String) SpUtils.get(context, "TEMP_ACCESS_TOKEN", ""));
        user.setToken((String) SpUtils.get(context, "SP_TOKEN", ""));
        user.setAvatar((String) SpUtils.get(context, "SP_HEADIMG", ""));
        user.setTagline((String) SpUtils.get(context, "SP_ONEWORD", ""));
        user.setFollowers_count((String) SpUtils.get(context, "SP_FOLLOWERS_COUNT", ""));
        user.setFollowings_count((String) SpUtils.get(context, "SP_FOLLOWINGS_COUNT", ""));
        user.setMessages_count((String) SpUtils.get(context, "SP_MESSAGES_COUNT", ""));
        user.setReplies_count((String) SpUtils.get(context, "SP_REPLIES_COUNT", ""));
        user.setFavorites_count((String) SpUtils.get(context, "SP_FAVOURITES_COUNT", ""));
        user.setGroups_count((String) SpUtils.get(context, "SP_GROUPS_COUNT", ""));
        return user;
    }

}
