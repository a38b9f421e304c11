// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest) (not served by any Maven registry).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
    public String transaction;
    public WeiboMessage message;
}
