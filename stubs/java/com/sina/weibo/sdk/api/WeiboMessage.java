// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.api.WeiboMessage) (not served by any Maven registry).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
