// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk.api.share.IWeiboShareAPI) (not served by any Maven registry).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean checkEnvironment(boolean showDownloadDialog);

    boolean isWeiboAppSupportAPI();

    /** The share API level of the installed Weibo app, or -1 when there is none. */
    int getWeiboAppSupportAPI();

    boolean sendRequest(SendMultiMessageToWeiboRequest request);

    boolean sendRequest(SendMessageToWeiboRequest request);

    /** Hands a share result carried by the intent to the handler; returns whether there was one. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
