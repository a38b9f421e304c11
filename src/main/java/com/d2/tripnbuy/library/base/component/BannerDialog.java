/*
 * Shows a full-screen popup for one BannerData and lets the user hide it for the day. onCreate
 * sets the layout, looks up the views, attaches listeners, then sizes the window and loads the
 * banner image. Tapping the image sends a tracking event and passes the banner's link and type to
 * BaseWebViewClient.checkType for routing. The close button, the image tap and the no-banner path
 * all end in the overridden dismiss, which writes today's date to Config when the check box is
 * ticked.
 */
package com.d2.tripnbuy.library.base.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.LogTracking;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BannerDialog extends Dialog {

    private Activity activity;
    private Button mCloseButton = null;
    private CheckBox mCheckButton = null;
    private ImageView mTextImageView = null;
    private ImageView mPopupImage = null;
    private BannerData mBanner = null;

    public BannerDialog(Context context, int theme, BannerData banner) {
        super(context, theme);
        // The context must be an Activity or this cast throws ClassCastException; the activity
        // supplies the package name, the Application object and the context for the Config write.
        this.activity = (Activity) context;
        mBanner = banner;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.banner_dialog_layout);
        // Views are looked up before listeners are attached and before initialize uses
        // mPopupImage, so this order must be kept.
        findViewById();
        eventListener();
        initialize();
    }

    /**
     * View 변수 정의
     */
    private void findViewById() {
        // This no-argument private method is separate from Dialog.findViewById(int), which each
        // line here calls.
        mCloseButton = (Button) findViewById(R.id.closeButton);
        mCheckButton = (CheckBox) findViewById(R.id.checkButton);
        mPopupImage = (ImageView) findViewById(R.id.popupImage);
        mTextImageView = (ImageView) findViewById(R.id.checkButtonText);
    }

    /**
     * View Event 처리 부분
     */
    private void eventListener() {
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // The text image acts as the check box's label: tapping it flips the box.
        mTextImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCheckButton.setChecked(!mCheckButton.isChecked());
            }
        });

        mPopupImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Track banner click
                LogTracking.sendMenuTrackingInfo(BannerDialog.this.getContext(), "banner", String.valueOf(mBanner.getId()));
                BaseWebViewClient mBaseWebViewClient = new BaseWebViewClient(activity);
                String link_url = mBanner.getLink();
                String className = activity.getPackageName();
                // Only when the running package is the Jeju app does the link come from
                // getDetail_v6 instead of getLink.
                if(App.TRIP_N_BUY_JEJU.getPackageName().equalsIgnoreCase(className)) {
                    link_url = mBanner.getDetail_v6();
                }
                // The banner itself is passed as the object, so a SHOP type with no shopping mall
                // URL opens the coupon detail screen with the banner's POI id.
                mBaseWebViewClient.checkType(link_url, mBanner.getType(), mBanner);
                dismiss();
            }
        });
    }

    /*
     * View 변수 초기화
     */
    private void initialize() {
        // The dialog window is stretched to fill the screen in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // With no banner the dialog closes at once, once show has put it on screen (a dismiss
        // during onCreate does nothing). dismiss still reads the check box, which findViewById
        // has already set.
        if (mBanner == null) {
            mPopupImage.post(new Runnable() {
                public void run() {
                    dismiss();
                }
            });
            return;
        }

        Jitong jitong = (Jitong)activity.getApplication();
        // The image loads through the application's shared display options, which requires the
        // Application to be a Jitong.
        ImageLoader.getInstance().displayImage(mBanner.getBannerImage(), mPopupImage,
                jitong.getDisplayLoadingEmptyImageOptions());
    }

    @Override
    public void dismiss() {
        // The window is closed first; the date is saved only after that, and it is saved on every
        // call while the box is ticked.
        super.dismiss();
        // 해당 배너는 오늘 하루동안 더이상 띄우지 않음
        if (mCheckButton.isChecked()) {
            // The date is written as eight digits, year then month then day, in the device's
            // default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            String nowDate = formatter.format(new Date());
            Config.setFullPopupBannerDate(activity, nowDate);
        }
    }
}
