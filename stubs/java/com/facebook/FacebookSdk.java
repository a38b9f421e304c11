// Stand-in for the Facebook Android SDK (com.facebook.FacebookSdk; AAR only, no plain jar on Maven):
// answers as a device with no Facebook app and no Facebook session.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile boolean sInitialized = false;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void sdkInitialize(Context context) {
        sInitialized = true;
    }
}
