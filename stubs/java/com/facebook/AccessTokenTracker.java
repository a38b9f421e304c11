// Stand-in for the Facebook Android SDK (com.facebook.AccessTokenTracker; AAR only, no plain jar on Maven).
// With no Facebook session the current token never changes, so onCurrentAccessTokenChanged is never called.
package com.facebook;

public abstract class AccessTokenTracker {

    private boolean mTracking = false;

    public AccessTokenTracker() {
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public boolean isTracking() {
        return mTracking;
    }

    public void startTracking() {
        mTracking = true;
    }

    public void stopTracking() {
        mTracking = false;
    }
}
