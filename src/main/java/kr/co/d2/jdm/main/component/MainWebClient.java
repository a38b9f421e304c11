/*
 * Extends BaseWebViewClient for the main page. When a page finishes loading, it hides the progress
 * dialog, stops the timer it was given and clears the WebView history. It then shows the main
 * guide dialog half a second later if Config still marks the guide as visible.
 */
package kr.co.d2.jdm.main.component;

import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.webkit.WebView;

import kr.co.d2.jdm.base.BaseWebViewClient;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.Util;

public class MainWebClient extends BaseWebViewClient {
    private static String TAG = MainWebClient.class.getSimpleName();

    private Activity mContext = null;
    private MainGuideDialog mDialog = null;
    private CountDownTimer mTimer = null;

    public MainWebClient(Activity context, CountDownTimer timer) {
        super(context);
        mContext = context;
        // One guide dialog is created up front and reused for every page load.
        mDialog = new MainGuideDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mTimer = timer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Util.dismissProgressDialog();
        if (mTimer != null) {
            mTimer.cancel();
        }

        // Clearing the history here stops back navigation from reaching pages that loaded before
        // this one.
        view.clearHistory();

        if (Config.isMainGuideVisible(mContext, true)
                && !mDialog.isShowing()) {
            // The dialog shows 500 ms after the page finishes, on the looper of the calling
            // thread, unless the activity has finished or gone in the meantime.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Activity.isDestroyed exists only from API 17, so the version test comes
                    // first and short-circuits on older devices.
                    if (!mContext.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mContext.isDestroyed())) {
                        mDialog.show();
                    }
                }
            }, 500);

        }
    }
}
