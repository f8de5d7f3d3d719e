/*
 * Subclasses WXCallbackActivity without adding anything, inheriting all its behaviour.
 */
package com.cyriro.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
