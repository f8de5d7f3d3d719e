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
     * Every parser in this class returns null instead of throwing when the text does not match the
     * bean, and logs the failure. Callers must check for null before using the result.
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

    public static ArrayList<User> getUsers(String usersJson) {
        ArrayList<User> users = null;
        try {
            // The cast assumes fastjson's parseArray returns an ArrayList. If it did not, the
            // ClassCastException is caught below and null is returned, just as for malformed JSON.
            users = (ArrayList<User>) JSON.parseArray(usersJson, User.class);
        } catch (Exception e) {
            LogUtils.e("解析user失败");
        }
        return users;
    }


    public static Picture getPicture(String userJson) {
        Picture user = null;
        try {
            user = JSON.parseObject(userJson, Picture.class);
        } catch (Exception e) {
            LogUtils.e("解析picture失败");
        }
        return user;
    }

    public static ArrayList<Picture> getPictures(String usersJson) {
        ArrayList<Picture> users = null;
        try {
            users = (ArrayList<Picture>) JSON.parseArray(usersJson, Picture.class);
        } catch (Exception e) {
            LogUtils.e("解析pictures失败");
        }
        return users;
    }


    public static Post getPost(String postJson) {
        Post user = null;
        try {
            user = JSON.parseObject(postJson, Post.class);
        } catch (Exception e) {
            LogUtils.e("解析user失败");
        }
        return user;
    }


    public static ArrayList<Post> getPosts(String postJson) {
        ArrayList<Post> posts = null;
        try {
            posts = (ArrayList<Post>) JSON.parseArray(postJson, Post.class);
        } catch (Exception e) {
            LogUtils.e("解析getPosts失败");
        }
        return posts;
    }


    public static ArrayList<Reply> getReplys(String postJson) {
        ArrayList<Reply> posts = null;
        try {
            posts = (ArrayList<Reply>) JSON.parseArray(postJson, Reply.class);
        } catch (Exception e) {
            LogUtils.e("解析Replys失败");
        }
        return posts;
    }


    /**
     * This parses a single object. getMapStatus below parses a JSON array of the same type.
     */
    public static MyMapStatus getMapStatu(String postJson) {
        MyMapStatus statu = null;
        try {
            statu = JSON.parseObject(postJson, MyMapStatus.class);
        } catch (Exception e) {
            LogUtils.e("解析MyMapStatus失败");
        }
        return statu;
    }


    public static ArrayList<MyMapStatus> getMapStatus(String postJson) {
        ArrayList<MyMapStatus> statu = null;
        try {
            statu = (ArrayList<MyMapStatus>) JSON.parseArray(postJson, MyMapStatus.class);
        } catch (Exception e) {
            LogUtils.e("解析MyMapStatuss失败");
        }
        return statu;
    }


    public static MyMarker getMyMarker(String postJson) {
        MyMarker myMarker = null;
        try {
            myMarker = JSON.parseObject(postJson, MyMarker.class);
        } catch (Exception e) {
            LogUtils.e("解析Marker失败");
        }
        return myMarker;
    }


    public static ArrayList<MyMarker> getMyMarkers(String postJson) {
        ArrayList<MyMarker> posts = null;
        try {
            posts = (ArrayList<MyMarker>) JSON.parseArray(postJson, MyMarker.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return posts;
    }


    public static ArrayList<MessageReply> getMessageReplys(String postJson) {
        ArrayList<MessageReply> posts = null;
        try {
            posts = (ArrayList<MessageReply>) JSON.parseArray(postJson, MessageReply.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return posts;
    }


    public static ArrayList<MessageAt> getMessageAts(String postJson) {
        ArrayList<MessageAt> posts = null;
        try {
            posts = (ArrayList<MessageAt>) JSON.parseArray(postJson, MessageAt.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return posts;
    }


    public static ArrayList<MessageZan> getMessageZans(String postJson) {
        ArrayList<MessageZan> posts = null;
        try {
            posts = (ArrayList<MessageZan>) JSON.parseArray(postJson, MessageZan.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return posts;
    }


    public static ArrayList<MessageFan> getMessageFans(String postJson) {
        ArrayList<MessageFan> posts = null;
        try {
            posts = (ArrayList<MessageFan>) JSON.parseArray(postJson, MessageFan.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return posts;
    }


    public static ArrayList<Advertisements> getAdvertisements(String postJson) {
        ArrayList<Advertisements> advertisement = null;
        try {
            advertisement = (ArrayList<Advertisements>) JSON.parseArray(postJson, Advertisements.class);
        } catch (Exception e) {
            LogUtils.e("解析Markers失败");
        }
        return advertisement;
    }

    /**
     * This is the only parser here that does not log on failure. Bad push text yields null with no
     * trace.
     */
    public static JiPushMessage getJiPushMessage(String jiPushJson) {
        JiPushMessage message = null;
        try {
            message = JSON.parseObject(jiPushJson, JiPushMessage.class);
        } catch (Exception e) {
        }
        return message;
    }


    public static NotificationMessages getNotificationMessage(String postJson) {
        NotificationMessages notificationMessage = null;
        try {
            notificationMessage = JSON.parseObject(postJson, NotificationMessages.class);
        } catch (Exception e) {
            LogUtils.e("解析NotificationMessages失败");
        }
        return notificationMessage;
    }

    public static ArrayList<NotificationMessages> getNotificationMessages(String postJson) {
        ArrayList<NotificationMessages> notificationMessage = null;
        try {
            // The result is null on failure, not an empty list, so callers cannot iterate it
            // without a check.
            notificationMessage = (ArrayList<NotificationMessages>)  JSON.parseArray(postJson,  NotificationMessages.class);
        } catch (Exception e) {
            LogUtils.e("解析NotificationMessages失败");
        }
        return notificationMessage;
    }
}
