// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.api.WeiboMultiMessage) (not served by any Maven registry).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
