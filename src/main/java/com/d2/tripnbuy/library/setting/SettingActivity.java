/*
 * Shows the settings screen and keeps its controls in step with Config: wifi and coupon
 * notification toggles, a three-way coupon distance choice, an app language choice, a version
 * label and a Q&A page in a WebView. init binds the views, loads the saved values into the
 * controls and routes taps to onClick. Each tap writes the new value to Config and redraws the
 * affected rows. The coupon distance rows are drawn from their icons' selected flags. A language
 * change also reloads every label and notifies LanguageChange observers.
 */
package com.d2.tripnbuy.library.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.BaseActivity;
import com.d2.tripnbuy.library.base.component.ShareWebViewClient;
import com.d2.tripnbuy.library.database.DataBase;
import com.d2.tripnbuy.library.observer.language.LanguageChange;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.Util;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = SettingActivity.class.getSimpleName();

    private ImageView ivWifiOnOff;
    private ImageView couponOnOff;
    /**
     * Rows for the three coupon distances, where the array index is the range value saved in
     * Config. Each row must hold an ImageView as child 0 and a TextView as child 1.
     */
    private LinearLayout couponDistance[] = new LinearLayout[3];
    /**
     * Language rows, tagged ch, ko, en and jp in init. The tag is the value saved as the app
     * language, and each row's child 0 must be an ImageView.
     */
    private LinearLayout languageLayouts[] = new LinearLayout[4];
    private TextView wifiOnOffText;
    private TextView couponOnOffText;
    private TextView couponDistanceTitleText;
    private TextView couponDistanceText[] = new TextView[3];
    private TextView languageTitleText;
    private ImageView mTitleImageView;

    // webview
    private WebView qnaWebView;

    // NAVI METHOD
    private ImageButton mMenuButton;
    private DrawerLayout mMeneDrawer = null;
    private WebView mMenuWebView = null;
    private LinearLayout mMenuLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_layout);
        init();
        refreshSideMenu();
    }

    private void init() {

        ivWifiOnOff = (ImageView) findViewById(R.id.ivWifiOnOff);
        mMenuButton = (ImageButton) findViewById(R.id.menu_button);
        couponOnOff = (ImageView) findViewById(R.id.couponOnOff);
        couponDistance[0] = (LinearLayout) findViewById(R.id.couponDistance1);
        couponDistance[1] = (LinearLayout) findViewById(R.id.couponDistance2);
        couponDistance[2] = (LinearLayout) findViewById(R.id.couponDistance3);
        languageLayouts[0] = (LinearLayout) findViewById(R.id.chinese);
        languageLayouts[0].setTag("ch");
        languageLayouts[1] = (LinearLayout) findViewById(R.id.korean);
        languageLayouts[1].setTag("ko");
        languageLayouts[2] = (LinearLayout) findViewById(R.id.english);
        languageLayouts[2].setTag("en");
        languageLayouts[3] = (LinearLayout) findViewById(R.id.japanese);
        languageLayouts[3].setTag("jp");

        wifiOnOffText = (TextView) findViewById(R.id.wifiOnOffText);
        couponOnOffText = (TextView) findViewById(R.id.couponOnOffText);
        couponDistanceTitleText = (TextView) findViewById(R.id.couponDistanceText);
        couponDistanceText[0] = (TextView) findViewById(R.id.couponDistanceText1);
        couponDistanceText[1] = (TextView) findViewById(R.id.couponDistanceText2);
        couponDistanceText[2] = (TextView) findViewById(R.id.couponDistanceText3);
        languageTitleText = (TextView) findViewById(R.id.languageTitleText);
        mTitleImageView = (ImageView) findViewById(R.id.title_img);

        mMeneDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mMenuWebView = (WebView) findViewById(R.id.menu_webview);
        mMenuLayout = (LinearLayout) findViewById(R.id.menu_drawer);

        // Only the first three language rows get this listener, so the jp row does not respond to
        // taps.
        ivWifiOnOff.setOnClickListener(this);
        couponOnOff.setOnClickListener(this);
        couponDistance[0].setOnClickListener(this);
        couponDistance[1].setOnClickListener(this);
        couponDistance[2].setOnClickListener(this);
        languageLayouts[0].setOnClickListener(this);
        languageLayouts[1].setOnClickListener(this);
        languageLayouts[2].setOnClickListener(this);

        // When nothing is saved, wifi notify defaults to off and coupon notify to on.
        if (Config.isWifiNotify(getApplicationContext(), false)) {
            ivWifiOnOff.setImageResource(R.drawable.on_butten);
        } else {
            ivWifiOnOff.setImageResource(R.drawable.off_butten);
        }

        if (Config.isCouponNotify(getApplicationContext(), true)) {
            // From here on, the toggle's selected flag is the screen's coupon state: onClick flips
            // it, and setCouponDistanceLayout reads it.
            couponOnOff.setSelected(true);
            couponOnOff.setImageResource(R.drawable.on_butten);
        } else {
            couponOnOff.setSelected(false);
            couponOnOff.setImageResource(R.drawable.off_butten);
        }

        // The saved range is used directly as an array index, so it must be 0, 1 or 2. Any other
        // value throws ArrayIndexOutOfBoundsException.
        int distanceIndex = Config.getCouponRange(getApplicationContext(), 0);
        // Mark the row before drawing, since setCouponDistanceLayout sets each icon from its
        // selected flag.
        setCouponDistanceRadioButton(couponDistance[distanceIndex]);
        setCouponDistanceLayout();

        String language = Config.getLanguage(getApplicationContext(), "ch");
        // getLanguageLayout gives null for any language other than ch, ko, en or jp, and
        // setLanguageRadioButton then does nothing. For a match, the language is written back to
        // Config.
        setLanguageRadioButton(getLanguageLayout(language));

        final TextView version = (TextView) findViewById(R.id.appVersion);
        version.setClickable(true);
        // A tap adds the database version to the label. For example, version name 1.2 with
        // database version 5 shows as 1.2(5c), and a missing version name shows as null.
        version.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String ver = Util.getVersionName(getApplicationContext());
                int dbVer = DataBase.JITOING.getVersion(getApplication());

                ((TextView) v).setText((ver == null ? "null" : ver) + "(" + String.valueOf(dbVer) + "c" + ")");
            }

        });
        String ver = Util.getVersionName(getApplicationContext());
        version.setText(ver == null ? "null" : ver);

        setTextViewString();

        // qna webview
        qnaWebView = (WebView) findViewById(R.id.qnaWebView);
        loadQnAWebView();

        // initialize navi method
        initMenuButton(mMenuButton, mMeneDrawer, mMenuLayout, mMenuWebView);
    }

    private void setTextViewString(){
        // Reloads the title image and every label for the saved language, so after a language tap
        // it must run after the new value is stored.
        mTitleImageView.setImageDrawable(Util.getCurrentLangDrawable(this, R.drawable.title_setting));
        String language = Config.getLanguage(getApplicationContext(), "ch");

        // Chinese labels use 19 sp and all other languages 18 sp.
        if ("ch".equals(language)) {
            wifiOnOffText.setTextSize(19.f);
            couponOnOffText.setTextSize(19.f);
            couponDistanceTitleText.setTextSize(19.f);
            languageTitleText.setTextSize(19.f);
        } else {
            wifiOnOffText.setTextSize(18.f);
            couponOnOffText.setTextSize(18.f);
            couponDistanceTitleText.setTextSize(18.f);
            languageTitleText.setTextSize(18.f);
        }
        wifiOnOffText.setText(Util.getCurrentLangString(this, R.string.setting_wifi_onoff_title));
        couponOnOffText.setText(Util.getCurrentLangString(this, R.string.setting_coupon_onoff_title));
        couponDistanceTitleText.setText(Util.getCurrentLangString(this, R.string.setting_coupon_distance_title));
        couponDistanceText[0].setText(Util.getCurrentLangString(this, R.string.setting_coupon_distance1));
        couponDistanceText[1].setText(Util.getCurrentLangString(this, R.string.setting_coupon_distance2));
        couponDistanceText[2].setText(Util.getCurrentLangString(this, R.string.setting_coupon_distance3));
        languageTitleText.setText(Util.getCurrentLangString(this, R.string.setting_language));
    }

    private void loadQnAWebView() {
        WebSettings settings = qnaWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        qnaWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        qnaWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        qnaWebView.setWebViewClient(new ShareWebViewClient(this, true));

        // The page language follows the saved app language, which defaults to ch.
        String url = "http://www.app-host.example:3000/qna.html?lang=" + Config.getLanguage(getApplicationContext(),
                "ch");
        qnaWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivWifiOnOff) {
            // The wifi toggle reads its state from Config on every tap, so the stored value
            // decides the toggle, not the icon.
            if (Config.isWifiNotify(getApplicationContext(), false)) {
                Config.setWifiNotify(getApplicationContext(), false);
                ivWifiOnOff.setImageResource(R.drawable.off_butten);
            } else {
                Config.setWifiNotify(getApplicationContext(), true);
                ivWifiOnOff.setImageResource(R.drawable.on_butten);
            }
        } else if (id == R.id.couponOnOff) {
            // The coupon toggle flips its own flag and then saves it. Redrawing then greys the
            // distance rows out or restores their marks.
            couponOnOff.setSelected(!couponOnOff.isSelected());
            couponOnOff.setImageResource(couponOnOff.isSelected() ? R.drawable.on_butten : R.drawable.off_butten);
            Config.setCouponNotify(getApplicationContext(), couponOnOff.isSelected());
            setCouponDistanceLayout();
        } else if (id == R.id.couponDistance1 || id == R.id.couponDistance2 || id == R.id.couponDistance3) {
            // Distance taps are ignored while coupon notification is off, so the saved range stays
            // unchanged.
            if (!couponOnOff.isSelected()) {
                return;
            }
            setCouponDistanceRadioButton((LinearLayout) v);
            setCouponDistanceLayout();
        } else if (id == R.id.chinese || id == R.id.korean || id == R.id.english) {
            // setLanguageRadioButton saves the language before setTextViewString reads it, and
            // observers are notified last, after both.
            setLanguageRadioButton((LinearLayout) v);
            setTextViewString();
            LanguageChange.getInstance().notifyObservers();
        }
    }

    /**
     * Linear search by tag that returns null when no row's tag equals the language. The language
     * must not be null.
     */
    private LinearLayout getLanguageLayout(String language) {
        for (LinearLayout ll : languageLayouts) {
            if (language.equals(ll.getTag().toString())) {
                return ll;
            }
        }
        return null;
    }

    private void setLanguageRadioButton(LinearLayout linearLayout) {
        if (linearLayout != null) {
            // With the bound at length minus one, the loop visits only the ch, ko and en rows. The
            // jp row's icon is never changed, and it is never saved from here.
            for (int i = 0; i < languageLayouts.length -1; i++) {
                ImageView image = (ImageView) languageLayouts[i].getChildAt(0);
                if (linearLayout.equals(languageLayouts[i])) {
                    image.setImageResource(R.drawable.on_butten_setting);
                    // Only the matching row is saved, and Util.setAppCurrentLanguage is then
                    // called with this activity.
                    Config.setLanguage(getApplicationContext(), linearLayout.getTag().toString());
                    Util.setAppCurrentLanguage(this);
                } else {
                    image.setImageResource(R.drawable.off_butten_setting);
                }
            }
        }
    }

    /**
     * Marks the given row's icon as selected, clears the others and saves that row's index as the
     * coupon range; for the second row, range 1 is saved. A layout that matches no row clears
     * every flag and saves nothing. Only the flags change, so setCouponDistanceLayout must follow
     * to redraw the icons.
     */
    private void setCouponDistanceRadioButton(LinearLayout linearLayout) {
        for (int i = 0; i < couponDistance.length; i++) {
            ImageView image = (ImageView) couponDistance[i].getChildAt(0);
            if (linearLayout.equals(couponDistance[i])) {
                image.setSelected(true);
                Config.setCouponRange(getApplicationContext(), i);
            } else {
                image.setSelected(false);
            }
        }
    }

    /**
     * When coupon notification is on, the text is the darker grey and each icon shows on or off
     * according to its selected flag. When it is off, the text is lighter and every icon shows
     * off. The flags are kept while off, so the earlier choice reappears when notification is
     * turned back on.
     */
    private void setCouponDistanceLayout() {
        for (LinearLayout ll : couponDistance) {
            ImageView image = (ImageView) ll.getChildAt(0);
            TextView text = (TextView) ll.getChildAt(1);

            if (couponOnOff.isSelected()) {
                text.setTextColor(Color.parseColor("#FFB7B7B7"));
                image.setImageResource(image.isSelected() ? R.drawable.on_butten_setting : R.drawable.off_butten_setting);
            } else {
                text.setTextColor(Color.parseColor("#FFE5E5E5"));
                image.setImageResource(R.drawable.off_butten_setting);
            }
        }
    }
}
