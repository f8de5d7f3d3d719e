// Stand-in for the Umeng social SDK's SSO handler: no client app signs in here, so a result changes nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
