// Stand-in for the Kakao Android SDK (com.kakao.LogoutResponseCallback) (not served by any Maven registry).
package com.kakao;

public abstract class LogoutResponseCallback {

    protected abstract void onSuccess(long userId);

    protected abstract void onFailure(APIErrorResult errorResult);
}
