/*
 * Callbacks for a login attempt; onFail may receive a null exception.
 */
package com.zennora.share.sns;

public interface LoginResponse {
    void onSuccess();
    void onFail(Exception exception);
}
