// Stand-in for the Facebook Android SDK (com.facebook.login.LoginManager; AAR only, no plain jar on Maven):
// answers as a device with no Facebook app or account: every login attempt reports an error.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    private static LoginManager sInstance = null;

    private FacebookCallback<LoginResult> mCallback = null;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** The callback gets the outcome of the next logins; a later call replaces it. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /** Reports the failure on the main thread, after the caller has returned. */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "logInWithPublishPermissions " + permissions + " failed (no Facebook app or account)");
        final FacebookCallback<LoginResult> callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new FacebookException("Facebook login is not available: no Facebook app or account on this device"));
            }
        });
    }

    /** No one is signed in, so there is nothing to clear. */
    public void logOut() {
    }
}
