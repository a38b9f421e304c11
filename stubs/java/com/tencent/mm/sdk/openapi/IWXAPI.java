// Stand-in for the WeChat (Tencent mm) Android SDK (com.tencent.mm.sdk.openapi.IWXAPI) (not served by any Maven registry).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    /** Returns whether WeChat accepted the registration. */
    boolean registerApp(String appId);

    /** Returns whether the request was handed to WeChat. */
    boolean sendReq(SendMessageToWX.Req req);
}
