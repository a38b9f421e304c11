// Stand-in for the Kakao Android SDK (com.kakao.UserManagement) (not served by any Maven registry):
// with no Kakao session on this device there is no one to log out.
package com.kakao;

public class UserManagement {

    private UserManagement() {
    }

    public static void requestLogout(LogoutResponseCallback callback) {
        callback.onFailure(new APIErrorResult(ErrorCode.INVALID_TOKEN_CODE, "not logged in to Kakao"));
    }
}
