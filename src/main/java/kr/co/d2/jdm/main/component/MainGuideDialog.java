/*
 * Shows a full-screen coach-mark image chosen for the current language and closes when the root
 * layout is tapped. onCreate inflates the layout, finds the views, attaches the tap listener and
 * then sizes the window. Closing writes false to Config's main-guide flag, so code that checks
 * this flag can skip showing the guide again.
 */
package kr.co.d2.jdm.main.component;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.d2.jdm.R;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.Util;

public class MainGuideDialog extends Dialog {
    private LinearLayout mDialogView = null;
    private ImageView mImageView = null;
    private Activity activity = null;

    /**
     * The context is cast to Activity and must be one.
     */
    public MainGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this request before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_guide_dialog_layout);

        findViewById();
        eventListener();
        initialize();
    }

    private void findViewById() {
        mDialogView = (LinearLayout) findViewById(R.id.dialog);
        mImageView = (ImageView) findViewById(R.id.popupImage);
    }

    /**
     * 각 버튼, 뷰에 대한 클릭 이벤트 리스너
     */
    private void eventListener() {
        // The listener sits on the root layout, so a tap anywhere on the guide closes it.
        mDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 다이어로그가 닫히면서 Preferrence에 다시 Dialog를 발생시키나 아닌지에 대한 값을 설정한다.
     */
    @Override
    public void dismiss() {
        // The flag is cleared on every close path, including back-press cancels, because
        // Dialog.cancel also routes through dismiss.
        super.dismiss();
        Config.setMainGuideVisible(activity, false);
    }

    private void initialize() {
        // Setting MATCH_PARENT on both sides makes the window fill the screen, so the coach mark
        // covers the whole activity.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(layoutParams);
        // 현재 언어에 따라 coachmark 이미지를 분기.
        mImageView.setImageDrawable(Util.getCurrentLangDrawable(activity, R.drawable.android_coachmark));
    }
    private boolean isGPSEnable()
    {
        LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    private void showGPSPopUpMessage(String message) {
        Util.showConformPopUpMessage(activity, message, activity.getString(R.string.msg_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        100);
            }
        }, activity.getString(R.string.msg_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
