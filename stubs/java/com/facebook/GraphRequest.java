// Stand-in for the Facebook Android SDK (com.facebook.GraphRequest; AAR only, no plain jar on Maven):
// with no Facebook session on this device, every request completes with a "not signed in" error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String mGraphPath;
    private final Callback mCallback;

    private GraphRequest(String graphPath, Callback callback) {
        mGraphPath = graphPath;
        mCallback = callback;
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject,
                                              Callback callback) {
        return new GraphRequest(graphPath, callback);
    }

    /** Completes on the main thread, after the caller has returned. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(new GraphResponse(new FacebookRequestError(new FacebookException(
                        "Cannot post to " + mGraphPath + ": not signed in to Facebook"))));
            }
        });
    }
}
