/*
 * Shows a full-screen, untitled dialog with one banner image loaded by Glide. Tapping the image
 * logs a "banner" tracking event, hands the banner's link and type to a BaseWebViewClient, and
 * then closes the dialog. onCreate inflates the layout, looks up the views, wires their listeners,
 * and only then sizes the window and loads the image. Every close passes through dismiss, which
 * stores today's date in Config as the full-popup banner date when the check box is ticked.
 */
package kr.co.d2.jdm.main.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.base.BaseWebViewClient;
import kr.co.d2.jdm.networking.response.data.BannerData;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.LogTracking;

public class BannerDialog extends Dialog {
    private Button mCloseButton = null;
    private CheckBox mCheckButton = null;
    private ImageView mTextImageView = null;
    private ImageView mPopupImage = null;
    private BannerData mBanner = null;
    private Activity activity = null;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. A null
     * banner is accepted and makes the dialog dismiss itself in initialize.
     */
    public BannerDialog(Context context, int themeResId, BannerData banner) {
        super(context, themeResId);
        activity = (Activity) context;

        mBanner = banner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.banner_dialog_layout);

        // Views are looked up before listeners are attached, since eventListener uses these
        // fields.
        findViewById();
        eventListener();
        initialize();
    }

    private void findViewById() {
        mCloseButton = (Button) findViewById(R.id.closeButton);
        mCheckButton = (CheckBox) findViewById(R.id.checkButton);
        mPopupImage = (ImageView) findViewById(R.id.popupImage);
        mTextImageView = (ImageView) findViewById(R.id.checkButtonText);
    }

    /**
     * 각 버튼, 뷰에 대한 클릭 이벤트 리스너
     */
    private void eventListener() {
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The image beside the check box flips it, so tapping the label works like tapping the
        // box.
        mTextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckButton.setChecked(!mCheckButton.isChecked());
            }
        });

        mPopupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTracking.sendMenuTrackingInfo(getContext(),
                        "banner",
                        String.valueOf(mBanner.getId()));

                BaseWebViewClient webViewClient = new BaseWebViewClient(activity);
                String linkUrl = mBanner.getLink();
                // The link, the type and the whole banner go to checkType before the dialog
                // closes.
                webViewClient.checkType(linkUrl, mBanner.getType(), mBanner);
                dismiss();
            }
        });
    }

    private void initialize() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(layoutParams);

        // With no banner there is nothing to show or link to, so the dialog closes at once;
        // dismiss still runs its check box logic.
        if (mBanner == null) {
            dismiss();
            return;
        }

        // A tenth-size thumbnail loads first, and the placeholder shows until an image arrives.
        Glide.with(activity)
                .load(mBanner.getBannerImage())
                .placeholder(R.drawable.default_tripnbuy)
                .thumbnail(0.1f)
                .into(mPopupImage);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The date is saved only if the box was ticked before closing. The yyyyMMdd pattern gives
        // eight digits with no separators, in the default time zone.
        if (mCheckButton.isChecked()) {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String nowDate = format.format(new Date());
            Config.setFullPopupBannerDate(activity, nowDate);
        }
    }
}
