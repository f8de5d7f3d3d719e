/*
 * Builds every backend address as a string from one server setting: the constants are fixed when
 * the class loads, and the methods splice an id, name or token into a path. Account, follow, post
 * and notification paths sit under HOST plus "/api", while map, marker, file, geocoder and ads
 * paths sit straight under HOST. Several pairs of methods return the identical path.
 */
package com.cyriro.comm;

/**
 * 后台接口地址。The backend host is one setting, the Java system property "cyriro.server"
 * ("host:port", default this machine); the sockets listen on the next port.
 */
public class URLS {

    /**
     * Read once, when URLS first loads, so setting the property afterwards changes nothing; the
     * value must be "host:port" with a numeric port.
     */
    public static final String SERVER = System.getProperty("cyriro.server", "127.0.0.1:8080");
    public static final String HOST = "http://" + SERVER;
    public static final String SOCKET_HOST = "ws://" + SERVER.substring(0, SERVER.lastIndexOf(':') + 1)
            + (Integer.parseInt(SERVER.substring(SERVER.lastIndexOf(':') + 1)) + 1);

    /**
     * Prefix of the account, follow, post and notification endpoints below.
     */
    private static final String API = HOST + "/api";

    // 账号
    public static final String URL_LOGIN = API + "/login";
    public static final String URL_GET_CODE = API + "/register/code";
    public static final String URL_REGISTER = API + "/register";
    public static final String URL_GETUSER_NAME = API + "/users/by_login";
    public static final String URL_FEEDBACK = API + "/feedback";

    public static String URL_THIRD_LOGIN(String provider) {
        // provider is spliced in unencoded, e.g. provider "x" gives HOST + "/api/auth/x/login";
        // bind and unbind follow the same pattern.
        return API + "/auth/" + provider + "/login";
    }

    public static String URL_THIRD_BIND_SNS(String provider) {
        return API + "/auth/" + provider + "/bind";
    }

    public static String URL_THIRD_UNBIND_SNS(String provider) {
        return API + "/auth/" + provider + "/unbind";
    }

    // 关注
    public static String URL_FOCUS(String userId) {
        // Ids here and in the other builders are concatenated as given, with no URL encoding.
        return API + "/users/" + userId + "/follow";
    }

    public static String URL_USER_FOLLOWERS(String userId) {
        return API + "/users/" + userId + "/followers";
    }

    public static String URL_USER_FOLLOWINGS(String userId) {
        return API + "/users/" + userId + "/followings";
    }

    // 帖子
    public static final String URL_MESSAGES = API + "/messages";
    public static final String URL_MESSAGES_RECOMMENDS = API + "/messages/recommends";
    /**
     * The same string as URL_MESSAGES.
     */
    public static final String URL_PUBLISH = API + "/messages";
    public static final String URL_UPLOAD_PIC = API + "/pictures";
    public static final String URL_USER_COLLECT = API + "/user/favorites";
    public static final String POST_REPLY = API + "/replies";

    public static String GET_POSR(String postId) {
        return API + "/messages/" + postId;
    }

    public static String deletePost(String postId) {
        // The same path as GET_POSR.
        return API + "/messages/" + postId;
    }

    public static String URL_MESSAGE_PINGLUN(String postId) {
        return API + "/messages/" + postId + "/replies";
    }

    public static String URL_POST_FAVORS(String postId) {
        return API + "/messages/" + postId + "/favors";
    }

    public static String URL_POST_LIKERS(String postId) {
        return API + "/messages/" + postId + "/likers";
    }

    public static String URL_POST_SHARES(String postId) {
        return API + "/messages/" + postId + "/shares";
    }

    public static String URL_ZAN_TIEZI(String postId) {
        return API + "/messages/" + postId + "/like";
    }

    public static String URL_UNZAN_TIEZI(String postId) {
        return API + "/messages/" + postId + "/unlike";
    }

    public static String URL_SHOUCANG_TIEZI(String postId) {
        return API + "/messages/" + postId + "/favorite";
    }

    public static String URL_UNSHOUCANG_TIEZI(String postId) {
        return API + "/messages/" + postId + "/unfavorite";
    }

    public static String URL_CLUB_FOCUS(String userId) {
        return API + "/users/" + userId + "/following_messages";
    }

    public static String URL_USER_TEIZI(String userId) {
        return API + "/users/" + userId + "/messages";
    }

    public static String URL_USER_REPLY(String userId) {
        return API + "/users/" + userId + "/replies";
    }

    public static String getAdService() {
        // Built on HOST, not on the /api prefix.
        return HOST + "/ads";
    }

    // 消息
    public static final String MESSAGE_REPLY = API + "/notifications/reply";
    public static final String MESSAGE_MENTIONS = API + "/notifications/mention";
    public static final String MESSAGE_LIKES = API + "/notifications/like";
    public static final String MESSAGE_FOLLOWER = API + "/notifications/follower";
    public static final String MESSAGE_MAP_REPLY = API + "/notifications/map_reply";
    public static final String MESSAGE_MAP_LIKES = API + "/notifications/map_like";
    public static final String URL_UNREAD_COUNT = API + "/notifications/unread";

    /** 系统消息长连接 */
    public static String URL_SOCKET_SYSTEM(String token) {
        // The token goes into the query string unencoded, so it must not contain characters such
        // as '&', '#' or '+'.
        return SOCKET_HOST + "/system?token=" + token;
    }

    /** 地图点长连接 */
    public static String URL_MAP_SOCKET(String mapId) {
        // Same ws host and port as the system socket, with the map id as the last path segment.
        return SOCKET_HOST + "/map/" + mapId;
    }

    // 地图
    public static final String URL_MAP_CREATE = HOST + "/maps";
    /**
     * From URL_MAP_CREATE on, map, marker and file addresses use HOST without "/api".
     */
    public static final String URL_MAP_MARKER = HOST + "/markers";
    public static final String URL_MARKER_IMAGE = HOST + "/markers/images";
    public static final String IMG_SNAP_URL = HOST + "/files/snapshot.png";

    public static String URL_MAPSTATUS(String mapId) {
        return HOST + "/maps/" + mapId;
    }

    public static String URL_MAP_UPDATE(String mapId) {
        // Identical to URL_MAPSTATUS.
        return HOST + "/maps/" + mapId;
    }

    public static String URL_MAP_SAVE(String mapId) {
        return HOST + "/maps/" + mapId + "/save";
    }

    public static String getMapAllMarkersURLNew(String mapId) {
        return HOST + "/maps/" + mapId + "/markers";
    }

    public static String isLikeUrl(String mapId) {
        // Identical to URL_ZAN_MAP; isShouCangUrl likewise matches URL_SHOUCANG_MAP.
        return HOST + "/maps/" + mapId + "/like";
    }

    public static String isShouCangUrl(String mapId) {
        return HOST + "/maps/" + mapId + "/collect";
    }

    public static String URL_ZAN_MAP(String mapId) {
        return HOST + "/maps/" + mapId + "/like";
    }

    public static String URL_UNZAN_MAP(String mapId) {
        return HOST + "/maps/" + mapId + "/unlike";
    }

    public static String URL_SHOUCANG_MAP(String mapId) {
        return HOST + "/maps/" + mapId + "/collect";
    }

    public static String URL_UNSHOUCANG_MAP(String mapId) {
        return HOST + "/maps/" + mapId + "/uncollect";
    }

    /** 不带查询串，调用处自己拼接 */
    public static String getSearchMapUrl(String name) {
        // name becomes a path segment unencoded, so a name with '/' or spaces must be encoded
        // before it is passed.
        return HOST + "/maps/search/" + name;
    }

    public static String URL_MARKER_UPDATA(String markerId) {
        return HOST + "/markers/" + markerId;
    }

    public static String URL_MARKER_DELETE(String markerId) {
        // Identical to URL_MARKER_UPDATA.
        return HOST + "/markers/" + markerId;
    }

    public static String URL_USR_CREATEMAP(String userId) {
        return HOST + "/users/" + userId + "/maps/created";
    }

    public static String URL_USR_TAKEMAP(String userId) {
        return HOST + "/users/" + userId + "/maps/taken";
    }

    public static String URL_USR_COLLECTMAP(String userId) {
        return HOST + "/users/" + userId + "/maps/collected";
    }

    public static String URL_USR_MAPGROUP(String userId) {
        return HOST + "/users/" + userId + "/mapgroups";
    }

    /** 坐标所在的城市，回复前 15 个字符是回调名 */
    public static String GET_REGION_URL(String coords, String zoom) {
        // coords and zoom are spliced in raw, e.g. coords "104.06,30.67" and zoom "12" give HOST +
        // "/geocoder/v1/region?coords=104.06,30.67&zoom=12".
        return HOST + "/geocoder/v1/region?coords=" + coords + "&zoom=" + zoom;
    }
}
