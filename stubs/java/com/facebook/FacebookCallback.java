// Stand-in for the Facebook Android SDK (com.facebook.FacebookCallback; AAR only, no plain jar on Maven).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
