// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.api.share.BaseResponse) (not served by any Maven registry).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 success, 1 cancelled, 2 failed. */
    public int errCode;
    public String errMsg;
}
