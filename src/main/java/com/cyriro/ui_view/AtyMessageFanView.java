/*
 * Declares paged list callbacks for MessageFan users: set a page, set a final page, keep the last
 * id, plus refresh, progress, toast and finish.
 */
package com.cyriro.ui_view;

import com.cyriro.bean.MessageFan;

import java.util.ArrayList;

public interface AtyMessageFanView {

    void setUsers(ArrayList<MessageFan> users);

    void setLastId(String lastId);

    void setUsersLast(ArrayList<MessageFan> users);

    void showToastMessage(String message);

    void refreshingFalse();

    void finishActivity();

    void refreshingTrue();

    void hideProgress();
}
