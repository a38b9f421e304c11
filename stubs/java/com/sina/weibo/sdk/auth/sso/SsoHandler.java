// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.auth.sso.SsoHandler) (not served by any Maven registry):
// answers as a device without the Weibo app, where single sign-on cannot start.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    /** Fails at once: the listener gets onWeiboException. */
    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo sign-in is not available: the Weibo app is not installed on this device"));
    }

    /** authorize() starts no activity, so no result belongs to it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
