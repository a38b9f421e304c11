package com.d2.tripnbuy.library.subway.component;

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
 * Full-screen dialog showing a subway map or timetable page (the _sharetype subwaymap and
 * subwaytime links) in a WebView, with a close button. Same layout as ReservationDialog.
 */
public class SubWayDialog extends Dialog {
    private final String TAG = SubWayDialog.class.getSimpleName();

    private RelativeLayout mCloseButton = null;
    private ImageView mCloseImage = null;

    private WebView mWebView = null;

    private Activity activity = null;

    private String mUrl = null;

    public SubWayDialog(Activity context, int theme, String url) {
        super(context, theme);

        activity = context;

        this.mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reservation_dialog_layout);

        mWebView = (WebView) findViewById(R.id.webview);
        mCloseButton = (RelativeLayout) findViewById(R.id.close_button);
        mCloseImage = (ImageView) findViewById(R.id.close_image);

        initialize();
        eventListener();
    }

    private void eventListener(){
        mCloseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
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

    private void initialize() {
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();

        lpWindow.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lpWindow.height = LinearLayout.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lpWindow);

        getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;

        mWebView.setWebViewClient(new ShareWebViewClient(activity, true));
        mWebView.getSettings().setJavaScriptEnabled(true);

        D2Log.i(TAG, "url : " + mUrl);
        mWebView.loadUrl(mUrl);
    }
}
