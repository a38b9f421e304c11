// Stand-in for the WeChat (Tencent mm) Android SDK (com.tencent.mm.sdk.openapi.WXMediaMessage) (not served by any Maven registry).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
