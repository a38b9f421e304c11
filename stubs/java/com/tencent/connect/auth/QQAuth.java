// Stand-in for the Tencent QQ Android SDK (com.tencent.connect.auth.QQAuth) (not served by any Maven registry).
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private final QQToken mToken;

    private QQAuth() {
        mToken = new QQToken();
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
