// Stand-in for the WeChat (Tencent mm) Android SDK (com.tencent.mm.sdk.openapi.WXWebpageObject) (not served by any Maven registry).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
