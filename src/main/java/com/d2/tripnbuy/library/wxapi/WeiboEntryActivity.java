/*
 * Receives Weibo share results delivered by intent, passes them to the shared SnsShareHelper, and
 * closes once a response has been forwarded.
 */
package com.d2.tripnbuy.library.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.d2.tripnbuy.library.base.component.SnsShareHelper;
import com.d2.tripnbuy.library.util.D2Log;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class WeiboEntryActivity extends Activity implements IWeiboHandler.Response {
    private static final String TAG = "WeiboEntryActivity";

    private SnsShareHelper shareHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHelper = SnsShareHelper.get(null);
        // Without a Weibo share API on the helper, the intent is not handled and the activity
        // stays open.
        if (shareHelper.getWeiboShareAPI() != null) {
            shareHelper.getWeiboShareAPI().handleWeiboResponse(getIntent(), this);
        }

        D2Log.d(TAG, "onCreate()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a result delivered to an instance of this activity that is already running.
        if(shareHelper.getWeiboShareAPI() != null) {
            shareHelper.getWeiboShareAPI().handleWeiboResponse(intent, this);
        }

        D2Log.d(TAG, "onNewIntent()");
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
            shareHelper.onResponseWeibo(baseResp);
            // Finishing right after forwarding keeps this activity from remaining on the back
            // stack.
            finish();
    }
}
