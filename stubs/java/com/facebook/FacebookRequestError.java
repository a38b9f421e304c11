// Stand-in for the Facebook Android SDK (com.facebook.FacebookRequestError; AAR only, no plain jar on Maven).
package com.facebook;

public final class FacebookRequestError {

    private final FacebookException mException;

    public FacebookRequestError(FacebookException exception) {
        mException = exception;
    }

    public FacebookException getException() {
        return mException;
    }
}
