/*
 * Callbacks reporting whether a post request succeeded, or failed with its exception.
 */
package com.zennora.share.sns;

public interface PostResponse {
    void onSuccess();
    void onFail(Exception exception);
}
