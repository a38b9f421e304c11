/*
 * Robolectric tests drive the launcher through the Device helper against a stub HTTP server on
 * port 3000, which is started before each test and stopped after it. Most tests begin with
 * secondRun, which copies the asset database, sets the first-run, coach-mark and banner-date
 * preferences, and waits for the main web screen; two tests launch fresh to reach the guide screen
 * instead. The checks read the web view's last loaded URL, the shown dialogs and toasts, the
 * preferences, and the requests the stub server received. stallWifiSearch swaps the AsyncTask
 * executor so the timer tests can advance the main looper's clock while the Wi-Fi search stays
 * pending.
 */
package kr.co.d2.jdm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.d2.tripnbuy.library.base.component.BannerDialog;
import com.d2.tripnbuy.library.coupon.CouponListActivity;
import com.d2.tripnbuy.library.poi.PoiListActivity;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.theme.ThemeDetailActivity;
import com.d2.tripnbuy.library.util.CryptoService;
import com.d2.tripnbuy.library.util.Util;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.intro.GuideActivity;
import kr.co.d2.jdm.main.component.MainGuideDialog;
import kr.co.d2.jdm.testing.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 3 (main screen) and job 5 (full-screen banner). */
@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The server answers from files under stubs/server/data; the URLs asserted below expect
        // the host app.example on this port.
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
    }

    @After
    public void stopServer() {
        // Stopping here frees port 3000 so the next test's start can bind it again.
        server.stop();
    }

    /**
     * A later run: the DB in place where the intro copies it, first run, coach mark (and, unless asked, the
     * banner for today) already done; the launcher goes straight to the main screen.
     */
    public static Device secondRun(boolean banner) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device device = new Device();
        // The file goes where the app's own getDatabasePath lookup finds it; mkdirs is needed
        // because a fresh sandbox may have no databases directory yet.
        File db = app.getDatabasePath("jitong.sqlite");
        db.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("jitong.sqlite")) {
            // REPLACE_EXISTING lets a test call secondRun on a device whose database is already in
            // place.
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Config.setFirstExcute(app, false);
        Config.setMainGuideVisible(app, false);
        // An empty date leaves the banner due on this run; today's date marks it as already shown
        // today.
        Config.setFullPopupBannerDate(app, banner ? "" : today());
        device.launch();
        // Fails the test unless the main screen is on top within 20000 ms.
        assertTrue(device.waitForScreen(MainWebActivity.class, 20000));
        return device;
    }

    private static String today() {
        // Eight digits, year then month then day, in the default time zone; this is the form the
        // banner-date preference is compared with in notTodayHidesTheBannerUntilTomorrow.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    @Test
    public void mainScreenLoadsItsPageOpensCategoriesAndPassesTheNearestWifiOnAFix() throws Exception {
        Device device = secondRun(false);
        WebView page = device.top().findViewById(R.id.webview);
        // lati and long are 0.0 because no location fix exists yet; wf_dis must be digits followed
        // by m or km, and the failure message shows the actual URL.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches(
                "http://app\\.example:3000/curation/list_v2\\?lang=\\w+&uid=[^&]+&lati=0\\.0&long=0\\.0"
                        + "&wf_id=\\d+&wf_name=[^&]+&wf_dis=[\\d.]+k?m&os=\\d+&appname=jitong&appver=[\\d.]+"));

        assertEquals(7, ((ViewGroup) device.view("button_layout")).getChildCount());
        // The "#N" suffix picks the Nth child of button_layout: child 0 opens the coupon list, and
        // child 2 opens the POI list with group "food".
        device.click("button_layout#0");
        assertTrue(device.top() instanceof CouponListActivity);
        // Waiting before back lets the new screen finish its startup work first.
        device.waitFor(1000);
        device.back();
        device.click("button_layout#2");
        assertTrue(device.top() instanceof PoiListActivity);
        assertEquals("food", device.top().getIntent().getStringExtra("group"));
        device.waitFor(1000);
        device.back();

        device.location(37.5632, 126.9821); // at the Wi-Fi spot of POI 101
        device.waitFor(500);
        // A fix exactly on the spot gives a distance of "0m", which is passed to the page as a
        // javascript: call rather than as a reload of the page.
        assertEquals("javascript:CallfromApp_setWifi('Free_WiFi_101','0m')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void firstRunShowsTheCoachMarkThenAsksForTheLocationPermission() throws Exception {
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(GuideActivity.class, 20000));
        // Denying both location permissions before the tap makes the app go through its own prompt
        // and request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        device.click("button");
        assertTrue(device.dialog() instanceof MainGuideDialog);

        device.back();
        // The second argument is the default value, so a false result shows the flag was actually
        // written as false.
        assertFalse(Config.isMainGuideVisible(app, true));
        assertFalse(Config.isFirstExcute(app, true));
        AlertDialog prompt = (AlertDialog) device.dialog();
        // The prompt text is the string resource formatted with the app name.
        assertEquals(app.getString(R.string.msg_gps_use_alert, app.getString(R.string.app_name)), shadowOf(prompt).getMessage());
        // button1 is the positive button of an AlertDialog; the request that follows carries code
        // 100.
        device.click("button1");
        assertEquals(100, shadowOf(device.top()).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backAsksBeforeQuitting() throws Exception {
        Device device = secondRun(false);
        device.back();
        AlertDialog ask = (AlertDialog) device.dialog();
        assertEquals(app.getString(R.string.msg_exit), shadowOf(ask).getMessage());
        // button2 is the negative button: the dialog closes and the screen must not start
        // finishing.
        device.click("button2");
        assertFalse(ask.isShowing());
        assertFalse(device.top().isFinishing());
    }

    /** The main screen's Wi-Fi search never finishes (each one started is counted); other background work runs. */
    private static AtomicInteger stallWifiSearch() {
        // Counts every task that is swallowed, so a test can tell how many searches were started.
        AtomicInteger stalled = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            // The executor is invoked inside the submitting call, so the stack captured here shows
            // whether a MainWebActivity frame submitted the task; only those tasks are counted and
            // never run.
            if (Arrays.stream(new Throwable().getStackTrace()).anyMatch(f -> f.getClassName().equals(MainWebActivity.class.getName()))) {
                stalled.incrementAndGet();
            } else {
                // Every other task runs on the real pool, so unrelated background work still
                // completes.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
            }
        });
        return stalled;
    }

    @Test
    public void aWifiSearchThatNeverEndsIsRetriedOnceThenReported() throws Exception {
        AtomicInteger stalled = stallWifiSearch();
        secondRun(false);
        // The progress dialog stays up while the search is pending.
        assertTrue(Util.getProgressDialog().isShowing());

        // Each 16-second step is long enough for one timeout: after the first step the search has
        // been started twice (count 2) and the dialog is still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(2, stalled.get());
        assertTrue(Util.getProgressDialog().isShowing());
        // After the second timeout there is no further retry; a toast reports the failure and the
        // progress dialog reference is cleared to null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(app.getString(R.string.msg_network_connect_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Util.getProgressDialog());
    }

    @Test
    public void theLoadTimerEndsWithTheScreen() throws Exception {
        AtomicInteger stalled = stallWifiSearch();
        Device device = secondRun(false);
        // The screen is finished before its timer fires; settle lets the destroy steps run.
        device.top().finish();
        device.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // The count stays at 1: no retry is started after the screen is gone.
        assertEquals(1, stalled.get());
    }

    @Test
    public void theGuideDueAfterThePageLoadsIsNotShownOnAClosedScreen() throws Exception {
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(GuideActivity.class, 20000));
        device.click("button");
        WebView page = device.top().findViewById(R.id.webview);
        // Polls for up to 500 rounds of 20 ms of real time until the page URL has been loaded; a
        // null URL is turned into "null" so contains does not throw.
        for (int i = 0; i < 500 && !String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/curation/list_v2"); i++) {
            Thread.sleep(20);
            device.settle(); // the clock stands still: the page finishes, the guide is due 500 ms later
        }
        // Counts the dialogs shown so far; the guide falls due 500 ms after this point.
        int shown = ShadowDialog.getShownDialogs().size();
        device.top().finish();
        device.settle();
        // Advancing one second passes the guide's due time, so its callback would already have
        // shown the guide if it were going to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aWifiNameWithSpaceAmpersandAndHashReachesThePageWhole() throws Exception {
        Device device = secondRun(false);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding"); // as the DB's Wi-Fi rows are stored (CryptoService)
        // The key and IV are read by reflection from CryptoService's static fields, so this
        // encryption matches the app's without copying the values.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ReflectionHelpers.getStaticField(CryptoService.class, "KEY"), "AES"),
                new IvParameterSpec(ReflectionHelpers.getStaticField(CryptoService.class, "IV")));
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the stored value.
        String ssid = Base64.encodeToString(aes.doFinal("Cafe & Bar #1".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("jitong.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Every wifi row gets the same SSID, so whichever spot turns out nearest carries this
            // name.
            db.execSQL("update wifi set ssid = ?", new Object[] {ssid});
        }
        // Relaunching makes the main screen read the changed table.
        device.launch();
        assertTrue(device.waitForScreen(MainWebActivity.class, 20000));
        device.waitFor(1000);
        String url = shadowOf((WebView) device.top().findViewById(R.id.webview)).getLastLoadedUrl();
        // Space, ampersand and hash are percent-encoded as %20, %26 and %23, so the name neither
        // splits the query nor starts a fragment.
        assertTrue(url, url.contains("&wf_name=Cafe%20%26%20Bar%20%231&wf_dis="));
    }

    @Test
    public void bannerTapIsTrackedAndOpensItsLink() throws Exception {
        Device device = secondRun(true);
        // secondRun(true) left the banner date empty, so the banner dialog opens over the main
        // screen.
        assertTrue(device.dialog() instanceof BannerDialog);
        device.click("popupImage");
        assertTrue(device.top() instanceof ThemeDetailActivity);
        assertEquals("http://app.example:3000/theme/main/1", device.top().getIntent().getStringExtra("url"));
        // Waits up to 5000 ms for two applog requests; at least one of them must carry menu=banner
        // and wifiidx=1.
        assertTrue(server.awaitRequests("/util/applog", 2, 5000).stream().map(StubServer::params)
                .anyMatch(p -> "banner".equals(p.get("menu")) && "1".equals(p.get("wifiidx"))));
    }

    @Test
    public void aBannerDialogWithNoBannerClosesOnceShown() throws Exception {
        Device device = secondRun(false);
        // A banner dialog built with null as its last argument has nothing to show.
        BannerDialog dialog = new BannerDialog(device.top(), android.R.style.Theme_Translucent_NoTitleBar, null);
        dialog.show();
        // Running the pending main-thread work lets the dialog close itself after it has shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notTodayHidesTheBannerUntilTomorrow() throws Exception {
        Device device = secondRun(true);
        device.click("checkButton");
        device.click("closeButton");
        // Ticking the check box before closing stores today's date, so relaunching shows no
        // banner.
        assertEquals(today(), Config.getFullPopupBannerDate(app, ""));
        device.launch();
        assertTrue(device.waitForScreen(MainWebActivity.class, 20000));
        assertEquals(null, device.dialog());

        // Relaunching with this older date makes the banner due again.
        Config.setFullPopupBannerDate(app, "20000101"); // a day before today
        device.launch();
        assertTrue(device.waitForScreen(MainWebActivity.class, 20000));
        assertTrue(device.dialog() instanceof BannerDialog);
        // The default "x" proves the preference now holds an empty string rather than being
        // absent.
        assertEquals("", Config.getFullPopupBannerDate(app, "x"));
    }
}
