// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK) (not served by any Maven registry):
// answers as a device without the Weibo app, so nothing can be registered or sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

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
            Log.i("WeiboShareAPI", "registerApp failed (no Weibo app)");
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

        /** A share result comes from the Weibo app as the extras weibo_resp_errcode (int) and weibo_resp_errmsg; other intents carry none. */
        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("weibo_resp_errcode")) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("weibo_resp_errcode", 2);
            response.errMsg = intent.getStringExtra("weibo_resp_errmsg");
            handler.onResponse(response);
            return true;
        }
    }
}
