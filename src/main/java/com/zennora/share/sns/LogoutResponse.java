/*
 * Callback invoked once a logout has been carried out.
 */
package com.zennora.share.sns;

public interface LogoutResponse {
    void onSuccess();
}
