// Stand-in for the Umeng social SDK's configuration: hands out the SSO handler for an activity result.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private final UMSsoHandler ssoHandler = new UMSsoHandler();

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandler;
    }
}
