// Stand-in for the WeChat (Tencent mm) Android SDK (com.tencent.mm.sdk.openapi.SendMessageToWX) (not served by any Maven registry).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req {
        /** Scene: send to a chat. */
        public static final int WXSceneSession = 0;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
