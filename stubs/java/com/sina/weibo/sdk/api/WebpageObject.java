// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.api.WebpageObject) (not served by any Maven registry).
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
