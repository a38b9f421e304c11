/*
 * Drives the app from launch to the settings screen through a Robolectric Device, then checks that
 * the toggles, coupon distance, language and Q&A page are stored in Config and shown again. Each
 * test starts a stub server and clears two preference and language singletons before and after it,
 * so every test sees a fresh install. toMain must run before openSettings, because the settings
 * link is followed from the main screen's side menu. The small helpers read a view by id: the
 * resource a drawable was built from, a WebView's URL or a TextView's text.
 */
package com.d2.tripnbuy.library.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;

import com.d2.tripnbuy.library.coupon.CouponListActivity;
import com.d2.tripnbuy.library.observer.language.LanguageChange;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.preferences.SettingPreference;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.intro.GuideActivity;
import kr.co.d2.jdm.main.MainWebActivity;
import kr.co.d2.jdm.testing.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Settings (J21), language change (J22) and the Q&A page (J23), reached from the side menu's settings link. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The side-menu link that openSettings follows; every test reaches SettingActivity only
     * through it.
     */
    private static final String SETTINGS_LINK = "http://app.example:3000/setting?_sharetype=settings";
    private StubServer server;
    private Device device;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Cleared before the server starts as well as after the test, so a singleton left by an
        // earlier test class cannot leak into this one.
        freshProcess();
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Cleared again so the next test gets no preferences object or language observer bound to
        // this test's application.
        freshProcess();
    }

    /**
     * Each test is a fresh install: Robolectric gives it new preferences, but these process-wide singletons would
     * keep the last test's preferences object and screens.
     */
    private static void freshProcess() throws Exception {
        // Both fields are static, so set(null, null) writes the class-level value;
        // getDeclaredField throws if either field is renamed, which fails every test at setup.
        for (Field f : new Field[] {SettingPreference.class.getDeclaredField("mSettingPreference"),
                LanguageChange.class.getDeclaredField("instance")}) {
            // The fields are private, so access has to be opened before they can be written.
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Launcher, guide button, main screen without its first-run dialogs. */
    private void toMain() throws Exception {
        device = new Device().launch();
        // waitForScreen returns false on timeout, which fails the test here rather than at a
        // later, less clear step.
        assertTrue(device.waitForScreen(GuideActivity.class, 20000));
        device.click("button");
        assertTrue(device.waitForScreen(MainWebActivity.class, 5000));
        // Closes at most five first-run dialogs; the cap stops a dialog that never closes from
        // looping forever, and the later assertions then fail instead.
        for (int i = 0; i < 5 && device.dialog() != null; i++) {
            device.back();
        }
    }

    private void openSettings() {
        device.click("menu_button");
        device.link(SETTINGS_LINK);
        // Fails here if the link opened any screen other than SettingActivity.
        assertTrue(device.top() instanceof SettingActivity);
    }

    private int picture(String id) {
        // Compares resource ids instead of bitmaps: the Robolectric shadow records which drawable
        // resource the ImageView's drawable was created from.
        return shadowOf(((ImageView) device.view(id)).getDrawable()).getCreatedFromResId();
    }

    private int rowPicture(String id) {
        // Distance and language rows are LinearLayouts whose first child is the marker ImageView,
        // so the row id alone does not give an ImageView.
        return shadowOf(((ImageView) ((LinearLayout) device.view(id)).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private String url(String id) {
        return ((WebView) device.view(id)).getUrl();
    }

    private String text(String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    @Test
    public void togglesAndDistanceAreStoredShownAndKeptOnReopen() throws Exception {
        toMain();
        openSettings();
        // Fresh-install defaults: Wi-Fi alert off, coupon alert on, first distance row selected.
        assertEquals(R.drawable.off_butten, picture("ivWifiOnOff"));
        assertEquals(R.drawable.on_butten, picture("couponOnOff"));
        assertEquals(R.drawable.on_butten_setting, rowPicture("couponDistance1"));

        device.click("ivWifiOnOff");
        device.click("couponOnOff");
        // Each default passed here is the opposite of the expected value, so the assertion only
        // passes when the tap really stored a value.
        assertTrue(Config.isWifiNotify(app, false));
        assertFalse(Config.isCouponNotify(app, true));
        assertEquals(R.drawable.on_butten, picture("ivWifiOnOff"));
        assertEquals(R.drawable.off_butten, picture("couponOnOff"));
        // Coupons are switched back on before a distance row is tapped, because the rows ignore
        // taps while coupons are off.
        device.click("couponOnOff");
        device.click("couponDistance3");
        // The third row stores 2, so the rows map to 0, 1 and 2 in order.
        assertEquals(2, Config.getCouponRange(app, 0));

        // Leaving and reopening rebuilds the screen from the stored values, which the pictures
        // below must reflect.
        device.back();
        openSettings();
        assertEquals(R.drawable.on_butten, picture("ivWifiOnOff"));
        assertEquals(R.drawable.on_butten, picture("couponOnOff"));
        assertEquals(R.drawable.off_butten_setting, rowPicture("couponDistance1"));
        assertEquals(R.drawable.on_butten_setting, rowPicture("couponDistance3"));
        String version = text("appVersion");
        device.click("appVersion");
        // A tap on the version appends a build number and "c" in parentheses; the dots are escaped
        // so they match literally, e.g. "1.0" becomes the pattern 1\.0\(\d+c\).
        assertTrue(text("appVersion").matches(version.replace(".", "\\.") + "\\(\\d+c\\)"));
    }

    @Test
    public void koreanSwitchesTheMainScreenAndTheNextRequests() throws Exception {
        toMain();
        openSettings();
        device.click("korean");
        // The default "ch" differs from the expected "ko", so only a stored value passes.
        assertEquals("ko", Config.getLanguage(app, "ch"));
        // The label changes at once, without reopening the screen.
        assertEquals("쿠폰 알림", text("couponOnOffText"));
        device.back();

        assertTrue(device.top() instanceof MainWebActivity);
        // The main WebView reloads with the new language as a query parameter.
        assertTrue(url("webview").contains("?lang=ko&"));
        // The side menu is relabelled through a JavaScript call, so that call is its last loaded
        // URL.
        assertEquals("javascript:CallfromApp_setMenuLbl('ko')", url("menu_webview"));
        for (int i = 0; i < 3 && !(device.dialog() instanceof AlertDialog); i++) {
            device.back(); // a back may only close the side menu or the coach mark
        }
        AlertDialog exit = (AlertDialog) device.dialog();
        // The exit dialog's message and button text come from the Korean resources, so the app's
        // locale changed too, not only the stored code.
        assertEquals("앱을 종료할까요?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        assertEquals("취소", exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Cancel keeps the app open for the request check that follows.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        device.settle();

        // Earlier requests are dropped so the lookup below sees only those made after the switch.
        server.clearRequests();
        device.click("menu_button");
        device.link("http://app.example:3000/shop/list?_sharetype=couponlist");
        assertTrue(device.top() instanceof CouponListActivity);
        // Waits up to ten seconds for the first shop list request and checks that it carries
        // lang=ko.
        List<String> shops = server.awaitRequests("/shop/json_v7", 1, 10000);
        assertEquals("ko", StubServer.params(shops.get(0)).get("lang"));
    }

    @Test
    public void qnaPageCarriesTheLanguage() throws Exception {
        toMain();
        openSettings();
        // Under Robolectric's default English system language, the Q&A page is requested with
        // lang=en.
        assertEquals("http://www.app-host.example:3000/qna.html?lang=en", url("qnaWebView"));
        device.click("chinese");
        device.back();
        // The URL is set when the screen is built, so it is checked after reopening.
        openSettings();
        assertEquals("http://www.app-host.example:3000/qna.html?lang=ch", url("qnaWebView"));
    }

    @Test
    public void distanceRowsIgnoreTapsWhileCouponsAreOff() throws Exception {
        toMain();
        openSettings();
        // Coupons off first; the tap on the second row must then change nothing.
        device.click("couponOnOff");
        device.click("couponDistance2");
        // The default of -1 differs from the stored 0, so this proves the first row's value is
        // still stored.
        assertEquals(0, Config.getCouponRange(app, -1));
        // While coupons are off, every row shows the unselected picture, the stored one included.
        assertEquals(R.drawable.off_butten_setting, rowPicture("couponDistance1"));
        assertEquals(R.drawable.off_butten_setting, rowPicture("couponDistance2"));
        device.click("couponOnOff");
        // Switching coupons back on shows the stored first row as selected again.
        assertEquals(R.drawable.on_butten_setting, rowPicture("couponDistance1"));
        assertEquals(R.drawable.off_butten_setting, rowPicture("couponDistance2"));
    }

    /** "ch" is the default (Chinese) resources, "en" the English ones, whatever the system language. */
    @Test
    public void languageRowsMapToTheirCodesAndStrings() throws Exception {
        toMain();
        openSettings();
        device.click("chinese");
        // An empty default keeps a missing value from passing.
        assertEquals("ch", Config.getLanguage(app, ""));
        assertEquals("优惠券提醒", text("couponOnOffText"));
        // Read from the application's resources, so the whole app switched locale and not only
        // this screen's labels.
        assertEquals("取消", app.getString(R.string.msg_cancel));
        device.click("english");
        assertEquals("en", Config.getLanguage(app, ""));
        assertEquals("Coupon alerts", text("couponOnOffText"));
        assertEquals("Cancel", app.getString(R.string.msg_cancel));
    }

    /** On the first run the intro takes a Korean system language as the app's "ko". */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "ko-rKR")
    public void koreanSystemStartsInKo() throws Exception {
        toMain();
        // Checked before settings opens, so the value was stored by the intro and not by the
        // settings screen.
        assertEquals("ko", Config.getLanguage(app, ""));
        openSettings();
        assertEquals(R.drawable.on_butten_setting, rowPicture("korean"));
        assertEquals("쿠폰 알림", text("couponOnOffText"));
    }
}
