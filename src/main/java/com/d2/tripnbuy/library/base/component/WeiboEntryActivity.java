/*
 * Receives Weibo share results. It fetches the shared SnsShareHelper and has its Weibo API decode
 * the launching or re-delivered intent, which calls back onResponse. Intents are handled only when
 * a Weibo share has already created the API; otherwise they are ignored.
 */
package com.d2.tripnbuy.library.base.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.d2.tripnbuy.library.util.D2Log;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 *
 * 시나 공중평대 콜백 Activity
 *
 */
public class WeiboEntryActivity extends Activity implements IWeiboHandler.Response
{
    private final static String TAG = "WeiboEntryActivity";
    private SnsShareHelper shareHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Passing null keeps the Activity stored in the helper rather than replacing it with this
        // screen.
        shareHelper = SnsShareHelper.get(null);
        if(shareHelper.getWeiboShareAPI() != null)
        {
            shareHelper.getWeiboShareAPI().handleWeiboResponse(getIntent(), this);
        }

        D2Log.d(TAG, "onCreate()");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if(shareHelper.getWeiboShareAPI() != null)
        {
            shareHelper.getWeiboShareAPI().handleWeiboResponse(intent, this);
        }

        D2Log.d(TAG, "onNewIntent()");
    }

    @Override
    public void onResponse(BaseResponse baseResp)
    {
        shareHelper.onResponseWeibo(baseResp);
        // Closes this screen once the result has been handed to the helper.
        finish();
    }
}
