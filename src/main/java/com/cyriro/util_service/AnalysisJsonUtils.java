/*
 * Parses JSON text into the app's bean objects, or into lists of them, with fastjson's
 * JSON.parseObject and JSON.parseArray. Each method starts from null, parses inside a try block
 * and returns the result. On any exception it returns null, so callers must null-check every
 * result. All methods except getJiPushMessage log a fixed message through LogUtils on failure. The
 * methods share no state and can be called in any order.
 */
package com.cyriro.util_service;

import com.alibaba.fastjson.JSON;
import com.cyriro.bean.Advertisements;
import com.cyriro.bean.JiPushMessage;
import com.cyriro.bean.MessageAt;
import com.cyriro.bean.MessageFan;
import com.cyriro.bean.MessageReply;
import com.cyriro.bean.MessageZan;
import com.cyriro.bean.MyMapStatus;
import com.cyriro.bean.MyMarker;
import com.cyriro.bean.NotificationMessages;
import com.cyriro.bean.Picture;
import com.cyriro.bean.Post;
import com.cyriro.bean.Reply;
import com.cyriro.bean.User;
import com.cyriro.util_tool.LogUtils;

import java.util.ArrayList;

/**
 * 解析json的工具类
 *
 */
public class AnalysisJsonUtils {
    /**
     * Any parse failure, such as malformed JSON or a type mismatch for a field, is caught, and
     * null is returned instead of a partly filled User.
     */
    public static User getUser(String userJson) {
        User user = null;
        try {
            user = JSON.parseObject(userJson, User.class);
        } catch (Exception e) {
            LogUtils.e("解析user失败");
        }
        return user;
    }

    /**
     * Returns null, not an empty list, when the text cannot be parsed, so an empty result and a
     * failure look different to callers.
     */
    public static ArrayList<User> getUsers(String usersJson) {
        ArrayList<User> users = null;
        try {
            // parseArray is declared to return a List. The cast to ArrayList sits inside the try,
            // so a ClassCastException would also end in a logged null.
            users = (ArrayList<User>) JSON.parseArray(usersJson, User.class);
        } catch (Exception e) {
            LogUtils.e("解析user失败");
        }
        return users;
    }


    /**
     * Same pattern as getUser, for a single Picture.
     */
    public static Picture getPicture(String pictureJson) {
        Picture picture = null;
        try {
            picture = JSON.parseObject(pictureJson, Picture.class);
        } catch (Exception e) {
            LogUtils.e("解析picture失败");
        }
        return picture;
    }

    /**
     * Same pattern as getUsers. A failure yields null.
     */
    public static ArrayList<Picture> getPictures(String picturesJson) {
        ArrayList<Picture> pictures = null;
        try {
            pictures = (ArrayList<Picture>) JSON.parseArray(picturesJson, Picture.class);
        } catch (Exception e) {
            LogUtils.e("解析pictures失败");
        }
        return pictures;
    }


    /**
     * The log text on failure is the same as getUser's, so a log line alone does not show which of
     * the two parsers failed.
     */
    public static Post getPost(String postJson) {
        Post post = null;
        try {
            post = JSON.parseObject(postJson, Post.class);
        } catch (Exception e) {
            LogUtils.e("解析user失败");
        }
        return post;
    }


    /**
     * Parses a JSON array of posts. Any exception, including the ArrayList cast, yields null.
     */
    public static ArrayList<Post> getPosts(String postJson) {
        ArrayList<Post> posts = null;
        try {
            posts = (ArrayList<Post>) JSON.parseArray(postJson, Post.class);
        } catch (Exception e) {
            LogUtils.e("解析getPosts失败");
        }
        return posts;
    }


    /**
     * Parses a JSON array of replies into Reply objects. There is no single-Reply counterpart
     * here.
     */
    public static ArrayList<Reply> getReplys(String repliesJson) {
        ArrayList<Reply> replies = null;
        try {
            replies = (ArrayList<Reply>) JSON.parseArray(repliesJson, Reply.class);
        } catch (Exception e) {
            LogUtils.e("解析Replys失败");
        }
        return replies;
    }


    /**
     * Parses one map status object. MapUtils reads its center and level fields as text.
     */
    public static MyMapStatus getMapStatu(String mapStatusJson) {
        MyMapStatus statu = null;
        try {
            statu = JSON.parseObject(mapStatusJson, MyMapStatus.class);
        } catch (Exception e) {
            LogUtils.e("解析MyMapStatus失败");
        }
        return statu;
    }


    /**
     * List form of getMapStatu. It returns null on failure.
     */
    public static ArrayList<MyMapStatus> getMapStatus(String mapStatusesJson) {
        ArrayList<MyMapStatus> statu = null;
        try {
            statu = (ArrayList<MyMapStatus>) JSON.parseArray(mapStatusesJson, MyMapStatus.class);
        } catch (Exception e) {
            LogUtils.e("解析MyMapStatuss失败");
        }
        return statu;
    }


    /**
     * Parses one marker. MapUtils later parses its x, y, and icon width and height strings as
     * numbers.
     */
    public static MyMarker getMyMarker(String markerJson) {
        MyMarker myMarker = null;
        try {
            myMarker = JSON.parseObject(markerJson, MyMarker.class);
        } catch (Exception e) {
            LogUtils.e("解析Marker失败");
        }
        return myMarker;
    }


    /**
     * Parses the marker list that MapUtils.setMapMarkers walks one element at a time.
     */
    public static ArrayList<MyMarker> getMyMarkers(String markersJson) {
        ArrayList<MyMarker> markers = null;
        try {
            markers = (ArrayList<MyMarker>) JSON.parseArray(markersJson, MyMarker.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return markers;
    }


    /**
     * Parses reply notifications. The failure log text is the marker parsers' text, and the same
     * text is used by the next four methods.
     */
    public static ArrayList<MessageReply> getMessageReplys(String messagesJson) {
        ArrayList<MessageReply> messages = null;
        try {
            messages = (ArrayList<MessageReply>) JSON.parseArray(messagesJson, MessageReply.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return messages;
    }


    /**
     * Same pattern for MessageAt lists. It returns null on failure.
     */
    public static ArrayList<MessageAt> getMessageAts(String messagesJson) {
        ArrayList<MessageAt> messages = null;
        try {
            messages = (ArrayList<MessageAt>) JSON.parseArray(messagesJson, MessageAt.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return messages;
    }


    /**
     * Same pattern for MessageZan lists.
     */
    public static ArrayList<MessageZan> getMessageZans(String messagesJson) {
        ArrayList<MessageZan> messages = null;
        try {
            messages = (ArrayList<MessageZan>) JSON.parseArray(messagesJson, MessageZan.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return messages;
    }


    /**
     * Same pattern for MessageFan lists.
     */
    public static ArrayList<MessageFan> getMessageFans(String messagesJson) {
        ArrayList<MessageFan> messages = null;
        try {
            messages = (ArrayList<MessageFan>) JSON.parseArray(messagesJson, MessageFan.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return messages;
    }


    /**
     * Parses an advertisement array. The result variable is singular but holds the whole list.
     */
    public static ArrayList<Advertisements> getAdvertisements(String advertisementsJson) {
        ArrayList<Advertisements> advertisement = null;
        try {
            advertisement = (ArrayList<Advertisements>) JSON.parseArray(advertisementsJson, Advertisements.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return advertisement;
    }

    /**
     * Unlike the other methods, a failure here logs nothing. The catch is empty, so a null result
     * is the only sign the JSON was unusable.
     */
    public static JiPushMessage getJiPushMessage(String jiPushJson) {
        JiPushMessage message = null;
        try {
            message = JSON.parseObject(jiPushJson, JiPushMessage.class);
        } catch (Exception e) {
        }
        return message;
    }


    /**
     * Single-object form for notification messages. It logs the same text as the list form below.
     */
    public static NotificationMessages getNotificationMessage(String notificationJson) {
        NotificationMessages notificationMessage = null;
        try {
            notificationMessage = JSON.parseObject(notificationJson, NotificationMessages.class);
        } catch (Exception e) {
            LogUtils.e("解析NotificationMessages失败");
        }
        return notificationMessage;
    }

    /**
     * List form of getNotificationMessage. It returns null when the text or the cast fails.
     */
    public static ArrayList<NotificationMessages> getNotificationMessages(String notificationsJson) {
        ArrayList<NotificationMessages> notificationMessage = null;
        try {
            notificationMessage = (ArrayList<NotificationMessages>)  JSON.parseArray(notificationsJson,  NotificationMessages.class);
        } catch (Exception e) {
            LogUtils.e("解析NotificationMessages失败");
        }
        return notificationMessage;
    }
}
