/*
 * Holds a context and returns the logged-in user saved on the device, looked up through UserUtils.
 */
package com.cyriro.ui_presenter;

import android.content.Context;

import com.cyriro.bean.User;
import com.cyriro.util_service.UserUtils;

/**
 * 主界面的主持者
 */
public class AtyMainPresenter {

    Context context;

    public AtyMainPresenter(Context context) {
        this.context = context;
    }

    /**
     * 本地保存的登录用户
     */
    public User getLocalUser() {
        return UserUtils.getLoginUser(context);
    }
}
