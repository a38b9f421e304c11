// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.exception.WeiboException) (not served by any Maven registry).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
