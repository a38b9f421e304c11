// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken) (not served by any Maven registry):
// a Weibo OAuth 2 token: token, user id and expiry time, with setters so it can be stored and read back.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String mToken = "";
    private String mUid = "";
    /** Expiry in milliseconds since the epoch; 0 when not known. */
    private long mExpiresTime = 0;

    public Oauth2AccessToken() {
    }

    /** Reads "access_token", "uid" and "expires_in" (seconds from now) from an OAuth reply. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(values.getString("access_token"));
        token.setUid(values.getString("uid"));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
        }
        return token;
    }

    /** True when there is a token and it has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
    }

    /** The token, or "" when there is none. */
    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = (token == null) ? "" : token;
    }

    /** The user id, or "" when there is none. */
    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = (uid == null) ? "" : uid;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
