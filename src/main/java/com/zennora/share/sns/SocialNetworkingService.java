package com.zennora.share.sns;

import android.content.Intent;

/**
 * The host Activity must forward its onActivityResult, or login results are never delivered.
 */
public interface SocialNetworkingService {
    // return true if user signed in.
    public boolean isLogged();

    // login the Social networking service.
    public void login(LoginResponse response);

    // logout the Social networking service.
    public void logout(LogoutResponse response);

    // share data onto Social networking service.
    public void post(RequestData requestData, PostResponse response);

    // have Activity invoke method.
    public void onActivityResult(int requestCode, int resultCode, Intent data);

}
