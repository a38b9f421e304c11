// Stand-in for the WeChat (Tencent mm) Android SDK (com.tencent.mm.sdk.openapi.WXAPIFactory) (not served by any Maven registry):
// answers as a device without WeChat, so nothing can be registered or sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                WXMediaMessage m = req.message;
                Log.i("WXAPI", "sendReq not sent (no WeChat): scene=" + req.scene + " title=" + m.title + " description=" + m.description
                        + " url=" + m.mediaObject.webpageUrl + " thumb=" + (m.thumbData == null ? "none" : m.thumbData.length + " bytes"));
                return false;
            }
        };
    }
}
