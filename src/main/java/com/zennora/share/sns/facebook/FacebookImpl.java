/*
 * Performs Facebook login, logout, login-state checks and graph posts through the Facebook SDK,
 * initialising the SDK on demand. Login results flow from the host Activity's onActivityResult
 * through mCallbackManager into the callback registered by login. Posts use the current access
 * token, so a successful login must come before post.
 */
package com.zennora.share.sns.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zennora.share.sns.LoginResponse;
import com.zennora.share.sns.LogoutResponse;
import com.zennora.share.sns.PostResponse;
import com.zennora.share.sns.RequestData;
import com.zennora.share.sns.SocialNetworkingService;
import com.zennora.share.sns.facebook.component.RequestFacebookData;

import java.util.Arrays;
import java.util.List;

class FacebookImpl implements SocialNetworkingService {
	
    // variable(private)
    private CallbackManager mCallbackManager = CallbackManager.Factory.create();
    /**
     * Default permissions requested at login, replaced by any non-empty list given to the
     * constructor.
     */
    private List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private Activity mActivity = null;
    private AccessTokenTracker mAccessTokenTracker = null;

    // constructor(public)
    public FacebookImpl(Activity activity, List<String> permissionList) {
        mActivity = activity;

        if(permissionList != null && !permissionList.isEmpty()) {
            PERMISSIONS = permissionList;
        }

        if(!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity);
            // Blocks the calling thread for 500 ms after initialisation; isLogged waits the same
            // way, but login does not.
            SystemClock.sleep(500);
        }

        // The tracker is started after a successful login and stopped at logout; its change
        // callback does nothing.
        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
            }
        };
    }

    // override region
    @Override
    public boolean isLogged() {
        boolean isLogged = false;

        if(!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity);
            SystemClock.sleep(500);
        }

        // Logged in means the SDK holds any current access token.
        if(AccessToken.getCurrentAccessToken() != null) {
            isLogged = true;
        }

        return isLogged;
    }

    @Override
    public void login(final LoginResponse response) {
        if(!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity);
        }

        // The callback must be registered before the login starts. Results arrive only when
        // onActivityResult forwards them to mCallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if(!mAccessTokenTracker.isTracking()) {
                    mAccessTokenTracker.startTracking();
                }

                if(response != null) {
                    response.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if(response != null) {
                    // A cancelled login is reported as a failure with a null exception, so
                    // receivers must allow null.
                    response.onFail(null);
                }
            }

            @Override
            public void onError(FacebookException exception) {
                if(response != null) {
                    response.onFail(exception);
                }
            }
        });
        // Asks for publish permissions rather than read permissions, using PERMISSIONS.
        LoginManager.getInstance().logInWithPublishPermissions(mActivity,PERMISSIONS);
    }

    @Override
    public void logout(final LogoutResponse response) {
        LoginManager.getInstance().logOut();
        mAccessTokenTracker.stopTracking();
        // The response is called straight away, since logout here has no asynchronous step.
        response.onSuccess();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode,resultCode,data);
    }

    @Override
        public void post(RequestData requestData, PostResponse response) {
            // Callers must pass a RequestFacebookData; any other RequestData type throws
            // ClassCastException here.
            post((RequestFacebookData)requestData, response);
    }

    private void post(RequestFacebookData requestData, final PostResponse response) {
        // Posts to the graph path with the current access token, which is null when no user is
        // logged in.
        GraphRequest request = GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(),
                requestData.getGraphPath(), requestData.getGraphObject(), new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        FacebookRequestError error = graphResponse.getError();
                        // This callback runs when the asynchronous request completes. Any graph
                        // error is reported through onFail with its exception.
                        if (error == null) {
                            response.onSuccess();
                        } else {
                            response.onFail(error.getException());
                        }
                    }
                });

        request.executeAsync();
    }
}
