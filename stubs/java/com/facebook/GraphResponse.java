// Stand-in for the Facebook Android SDK (com.facebook.GraphResponse; AAR only, no plain jar on Maven).
package com.facebook;

public class GraphResponse {

    private final FacebookRequestError mError;

    public GraphResponse(FacebookRequestError error) {
        mError = error;
    }

    /** The error of the request, or null if it succeeded. */
    public FacebookRequestError getError() {
        return mError;
    }
}
