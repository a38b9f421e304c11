/*
 * Full-screen dialog that shows a reservation page in a WebView. The constructor stores the
 * Activity and the URL. onCreate inflates the layout, finds the views, then initialize sizes the
 * window, sets up the WebView and loads the URL. The close button's touch listener only dismisses
 * the dialog.
 */
package com.d2.tripnbuy.library.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.component.ShareWebViewClient;
import com.d2.tripnbuy.library.util.D2Log;

/**
 *
 * 예약사이트를 로드하는 Dialog 다이얼로그.
 *
 */
public class ReservationDialog extends Dialog {
    private final String TAG = ReservationDialog.class.getSimpleName();

    private RelativeLayout mCloseButton = null;       /** 닫기버튼 (설정 View)**/
    private ImageView mCloseImage = null;             /** 닫기버튼 (설정 Image)**/

    private WebView mWebView = null;

    private Activity activity = null;

    private String mUrl = null;

    /**
     * The URL is kept and not loaded until onCreate runs on the first show.
     */
    public ReservationDialog(Activity context, int theme, String url) {
        super(context, theme);

        /** Activity 설정 **/
        activity = context;

        /** Url 설정 (예약사이트) **/
        this.mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reservation_dialog_layout);

        // The WebView is found here and passed in. The overload then looks up the close button
        // views itself.
        findViewById((WebView)findViewById(R.id.webview));

        initialize();
        eventListener();
    }

    private void findViewById(WebView webview){
        mWebView = webview;

        mCloseButton = (RelativeLayout) findViewById(R.id.close_button);
        mCloseImage = (ImageView) findViewById(R.id.close_image);
    }

    private void eventListener(){

        /** 닫기버튼의 터치이벤트 **/
        mCloseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing or moving shows the highlighted image, and lifting restores it and
                // dismisses. Returning true keeps the gesture on this view.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mCloseImage.setImageResource(R.drawable.btn_bottom_close_over);
                        break;
                    case MotionEvent.ACTION_UP:
                        mCloseImage.setImageResource(R.drawable.btn_bottom_close);
                        dismiss();
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Must run after the views are found, since it uses mWebView.
     */
    private void initialize() {
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();

        /** 다이얼로그 View 크기 설정 (match_parent) **/
        lpWindow.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lpWindow.height = LinearLayout.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lpWindow);

        /** .Dialog 애니메이션 설정 **/
        getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;

        /** WebViewClient 지정하여 콜백에서 URL 처리 가능하게 함 **/
        mWebView.setWebViewClient(new ShareWebViewClient(activity, true));

        /** WebView에서 JavaScript 허용 **/
        mWebView.getSettings().setJavaScriptEnabled(true);

        // The page loads once per dialog creation. Showing the dialog again does not reload it.
        D2Log.i(TAG, "url : " + mUrl);
        mWebView.loadUrl(mUrl);
    }
}
