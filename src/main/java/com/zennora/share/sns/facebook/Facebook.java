/*
 * Public Facebook implementation of SocialNetworkingService that forwards every call unchanged to
 * a package-private FacebookImpl created in the constructor. The host Activity must pass its
 * onActivityResult calls through so that login results reach the SDK callback.
 */
package com.zennora.share.sns.facebook;

import android.app.Activity;
import android.content.Intent;

import com.zennora.share.sns.LoginResponse;
import com.zennora.share.sns.LogoutResponse;
import com.zennora.share.sns.PostResponse;
import com.zennora.share.sns.RequestData;
import com.zennora.share.sns.SocialNetworkingService;

import java.util.List;

public class Facebook implements SocialNetworkingService {
    // variable(private)
    private FacebookImpl mFacebookImpl = null;

    // constructor
    public Facebook(Activity activity) {
        // A null permission list makes FacebookImpl keep its default "publish_actions" permission.
        this(activity,null);
    }

    public Facebook(Activity activity, List<String> permissionList) {
        // An empty list is treated the same as null.
        mFacebookImpl = new FacebookImpl(activity,permissionList);
    }

    // default region(override)
    @Override
    public boolean isLogged() {
        return mFacebookImpl.isLogged();
    }

    @Override
    public void login(LoginResponse response) {
        mFacebookImpl.login(response);
    }

    @Override
    public void logout(LogoutResponse response) {
        mFacebookImpl.logout(response);
    }

    @Override
    public void post(RequestData requestData, PostResponse response) {
        mFacebookImpl.post(requestData,response);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFacebookImpl.onActivityResult(requestCode,resultCode,data);
    }
}
