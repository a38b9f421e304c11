// Stand-in for the Facebook Android SDK (com.facebook.login.LoginResult; AAR only, no plain jar on Maven).
// No login succeeds on this device, so none is ever created.
package com.facebook.login;

public class LoginResult {

    private LoginResult() {
    }
}
