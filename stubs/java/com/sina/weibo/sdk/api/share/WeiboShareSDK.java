// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK) (not served by any Maven registry):
// answers as a device without the Weibo app, so nothing can be registered or sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new NoWeiboAppShareAPI();
    }

    private static class NoWeiboAppShareAPI implements IWeiboShareAPI {
        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean checkEnvironment(boolean showDownloadDialog) {
            return false;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return false;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return -1;
        }

        @Override
        public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
            return false;
        }

        @Override
        public boolean sendRequest(SendMessageToWeiboRequest request) {
            return false;
        }

        /** Only the Weibo app sends share results, so no intent carries one. */
        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }
    }
}
