/*
 * Same paged list as its parent, but fetched from the likes endpoint, with each row's body set to
 * one fixed string instead of a marker title.
 */
package com.cyriro.ui_fragment;

import com.cyriro.R;
import com.cyriro.bean.NotificationMessages;
import com.cyriro.bean.User;
import com.cyriro.comm.URLS;

/**
 * 地图消息：别人对我的地图的赞，列表同 MessageMapReplyFg
 */
public class MessageMapZanFg extends MessageMapReplyFg {

    public static MessageMapZanFg newInstance(User user) {
        return (MessageMapZanFg) withUser(new MessageMapZanFg(), user);
    }

    @Override
    protected String getUrl() {
        return URLS.MESSAGE_MAP_LIKES;
    }

    @Override
    protected String getBody(NotificationMessages message) {
        return getString(R.string.body_zan);
    }
}
