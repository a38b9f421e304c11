// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.auth.WeiboAuth) (not served by any Maven registry):
// the app's Weibo OAuth settings, handed to SsoHandler.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    /** SsoHandler cannot sign in on this device, so the settings are never sent anywhere. */
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
