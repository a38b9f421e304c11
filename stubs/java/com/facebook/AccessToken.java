// Stand-in for the Facebook Android SDK (com.facebook.AccessToken; AAR only, no plain jar on Maven):
// answers as a device with no Facebook session, so there is never a current token.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    /** No one is signed in to Facebook on this device: always null. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
