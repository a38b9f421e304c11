package com.d2.tripnbuy.library.base.component;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;

/**
 * Web client of the side menu: routes menu links like BaseWebViewClient (closing the drawer
 * first) and keeps the last load error code, so BaseActivity can reload the menu after
 * ERROR_HOST_LOOKUP when the drawer is opened again.
 */
public class BaseSideMenuWebClient extends BaseWebViewClient {

    private int mErrorCode = 0;

    public BaseSideMenuWebClient(Activity context, DrawerLayout drawerLayout) {
        super(context, drawerLayout);
    }

    /**
     * Also reached on newer versions, where WebViewClient hands main-frame errors on to this
     * method.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
