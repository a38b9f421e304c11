// Stand-in for the Facebook Android SDK (com.facebook.FacebookException; AAR only, no plain jar on Maven).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
