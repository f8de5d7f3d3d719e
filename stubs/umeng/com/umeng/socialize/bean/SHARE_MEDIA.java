// Stand-in for the Umeng social SDK's platform enum (the platforms the app logs in with and shares to).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
