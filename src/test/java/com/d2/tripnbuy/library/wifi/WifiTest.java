/*
 * Exercises the free Wi-Fi list, its detail screen and the nearby alert against the bundled
 * jitong.sqlite, mostly offline, and then tests the paging loader, the decryption of stored rows
 * and the alert's rules directly. Before each test, freshProcess waits for AsyncTask work left by
 * the previous test and clears six app singletons, and the bundled database is copied into place
 * as the intro would copy it; freshProcess runs again after each test. offlineList opens the guide
 * in no-network mode, and refreshAt sets a GPS fix and pulls to refresh until the first row's
 * distance matches that fix. rows reads the adapter's WifiVo items, which the assertions compare.
 */
package com.d2.tripnbuy.library.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.base.component.loader.LoadMoreData;
import com.d2.tripnbuy.library.base.component.loader.LoadMoreDataWifi;
import com.d2.tripnbuy.library.base.component.loader.WifiLoadMoreRefreshInfo;
import com.d2.tripnbuy.library.database.DataBaseForJitong;
import com.d2.tripnbuy.library.database.DataBaseForTripNBuy;
import com.d2.tripnbuy.library.database.vo.WifiVo;
import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.observer.language.LanguageChange;
import com.d2.tripnbuy.library.observer.location.LocationChange;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.preferences.SettingPreference;
import com.d2.tripnbuy.library.util.Util;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kr.co.d2.jdm.intro.GuideActivity;
import kr.co.d2.jdm.intro.IntroActivity;
import kr.co.d2.jdm.main.MainWebActivity;
import kr.co.d2.jdm.testing.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Free Wi-Fi: the list (job 18), a spot's detail (job 19) and the nearby alert (job 24), then their rules. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    /** Myeong-dong shopping street; the nearest spot is Free_WiFi_101. */
    private static final double LAT = 37.5636, LNG = 126.9826;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started only by the tests that need the network, which is why stopServer checks it for null.
     */
    private StubServer server;

    /**
     * As in a new process: no background work of an earlier test still running (the AsyncTask executors live as
     * long as the test JVM), none of the app's singletons.
     */
    private static void freshProcess() throws Exception {
        // A marker task queued on the serial executor runs only after every task queued before it,
        // so its countdown means earlier serial work has finished; the wait is capped at 20
        // seconds.
        CountDownLatch serial = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(serial::countDown);
        serial.await(20, TimeUnit.SECONDS);
        // The thread pool has no such ordering, so it is polled every 20 ms, up to 500 times
        // (about 10 seconds), until no task is active or queued.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(20);
        }
        // Cleared only after the waits above, so no background task from the previous test is
        // still using or refilling these while they are reset.
        ReflectionHelpers.setStaticField(GpsInfo.class, "instance", null);
        ReflectionHelpers.setStaticField(DataBaseForJitong.class, "instance", null);
        ReflectionHelpers.setStaticField(DataBaseForTripNBuy.class, "instance", null);
        ReflectionHelpers.setStaticField(SettingPreference.class, "mSettingPreference", null);
        ReflectionHelpers.setStaticField(LocationChange.class, "instance", null);
        ReflectionHelpers.setStaticField(LanguageChange.class, "instance", null);
    }

    @Before
    public void freshInstallWithTheDb() throws Exception {
        freshProcess();
        // The bundled DB in the databases dir, as the intro copies it from the assets on a fresh install.
        File db = app.getDatabasePath("jitong.sqlite");
        // mkdirs lets the copy succeed when the databases directory does not exist yet;
        // REPLACE_EXISTING overwrites a copy that an earlier test may have changed.
        db.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("jitong.sqlite")) {
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        freshProcess();
    }

    /** The guide as the intro opens it when the server is unreachable; its button opens the offline Wi-Fi list. */
    private Device offlineList() throws Exception {
        // network=false takes the same path the intro takes when the server is unreachable, so
        // these tests need no stub server.
        Device device = new Device().open(new Intent(app, GuideActivity.class).putExtra("network", false));
        device.click("button");
        assertTrue(device.waitForScreen(WifiListActivity.class, 5000));
        // The first page (no fix yet: the first rows of the table) before anything else.
        for (int i = 0; i < 100 && rows(device).isEmpty(); i++) {
            device.waitFor(100);
        }
        return device;
    }

    /** A fix, then pull to refresh, so the list is built around it. */
    private static void refreshAt(Device device, double lat, double lng) throws Exception {
        device.location(lat, lng);
        device.pull("listview");
        // Up to 10 seconds until the first row is measured from the new fix, which tells the
        // rebuilt list apart from the first page that was loaded without a fix.
        for (int i = 0; i < 100 && !measuredFrom(rows(device), lat, lng); i++) {
            device.waitFor(100);
        }
    }

    private static boolean measuredFrom(List<WifiVo> rows, double lat, double lng) {
        if (rows.isEmpty()) {
            return false;
        }
        float[] d = new float[1];
        // Recomputes the first row's distance from its own coordinates; agreement within 1 m shows
        // that the list was built around this fix.
        Location.distanceBetween(lat, lng, Double.parseDouble(rows.get(0).getLati()), Double.parseDouble(rows.get(0).getLongi()), d);
        return Math.abs(d[0] - rows.get(0).getDistance()) <= 1;
    }

    /** The list's end comes into view; true when the next page came. */
    private static boolean scrollToTheEnd(Device device) throws Exception {
        // Counts rows before scrolling; a page counts as loaded if the count grows within about
        // 2.1 seconds, and no growth means nothing more came, which ends the scrolling loop in the
        // ordering test.
        int before = rows(device).size();
        device.scroll("listview", true);
        device.waitFor(100);
        for (int i = 0; i < 20 && rows(device).size() == before; i++) {
            device.waitFor(100);
        }
        return rows(device).size() > before;
    }

    private static List<WifiVo> rows(Device device) {
        ListView list = (ListView) device.view("listview");
        List<WifiVo> rows = new ArrayList<>();
        // Reads the adapter's items rather than the visible child views, so rows scrolled off
        // screen are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((WifiVo) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static String text(Device device, String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    /** GPS hands out a fix at most every two minutes (GpsInfo's request). */
    private static void twoMinutesLater() {
        // Three minutes of fake main-looper time clear that interval with room to spare, so the
        // next fix the test sets is passed on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
    }

    private static void waitForNotifications(Device device, int count) throws Exception {
        // Waits up to 4 seconds for count notifications, then 300 ms more so an extra one has time
        // to appear and break an exact count; tests that expect none pass 1 and wait the full
        // time.
        for (int i = 0; i < 40 && device.notifications().size() < count; i++) {
            device.waitFor(100);
        }
        device.waitFor(300);
    }

    private static WifiVo notifiedSpot(Notification n) {
        // Reads the intent that the notification's PendingIntent would start; it must open the
        // detail screen with the spot as its extra.
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WifiDetailActivity.class.getName(), target.getComponent().getClassName());
        return (WifiVo) target.getSerializableExtra("wifi_item");
    }

    @Test
    public void job18_offlineListNearTheFixPagesOpensMapAndSpotAndBackRestartsTheIntro() throws Exception {
        Device device = offlineList();
        refreshAt(device, LAT, LNG);
        List<WifiVo> rows = rows(device);
        // The first page after the refresh holds 15 rows.
        assertEquals(15, rows.size());
        assertEquals("Free_WiFi_101", rows.get(0).getSsid());
        TextView firstDistance = (TextView) ((ListView) device.view("listview")).getChildAt(0).findViewById(R.id.distance_view);
        // The nearest spot's rounded distance, shown on the first visible row.
        assertEquals("63m", firstDistance.getText().toString());
        scrollToTheEnd(device);
        // One load-more adds the next 15 rows.
        assertEquals(30, rows(device).size());

        device.click("map_button");
        assertTrue(device.top() instanceof MapActivity);
        assertEquals(MapType.WIFI, device.top().getIntent().getSerializableExtra("map_type"));
        // The map receives all 48 stored spots, not only the 30 rows shown.
        assertEquals(48, ((List<?>) device.top().getIntent().getSerializableExtra("wifi_list")).size());
        device.back();

        device.click("listview:2");
        assertTrue(device.top() instanceof WifiDetailActivity);
        // Tapping the third row opens that row's spot, matched by id.
        assertEquals(rows.get(2).getId(), ((WifiVo) device.top().getIntent().getSerializableExtra("wifi_item")).getId());
        device.back();

        // The server starts only now, so the back press below finds it reachable.
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
        device.back();
        // Back from the offline list restarts the intro, which leaves network-disabled mode once
        // the server answers.
        assertTrue(device.top() instanceof IntroActivity);
        assertFalse(((Jitong) app).isNetworkDisableMode());
    }

    @Test
    public void job19_detailShowsTheDecryptedSpotFollowsTheFixAndOpensWifiSettingsAndMap() throws Exception {
        Device device = offlineList();
        // With this fix, Namdaemun_Market (id 1032) is the nearest spot.
        refreshAt(device, 37.5597, 126.9773);
        device.click("listview:0");
        // The detail shows decrypted values, the same ones that
        // storedRowsDecryptToTheirPlainValuesAndABadValueToNull expects for id 1032.
        assertEquals("Namdaemun_Market", text(device, "wifi_ssid_name_view"));
        assertEquals("nd2024", text(device, "wifi_password_view"));
        assertEquals("南大门市场 WiFi", text(device, "wifi_name_view"));
        assertEquals("남대문시장 와이파이", text(device, "wifi_kname_view"));
        assertEquals("shop", text(device, "wifi_type_view"));
        assertEquals("55m", text(device, "distance_view"));
        assertNotNull(((ImageView) device.view("compassView")).getDrawable());

        // Without this wait, the new fix would not be handed out and the distance would stay at
        // 55m.
        twoMinutesLater();
        device.location(37.5682, 126.9773);
        // The detail screen recomputes the distance for the new fix.
        assertEquals("999m", text(device, "distance_view"));

        device.click("wifi_setting");
        // Wi-Fi settings is a screen outside the app, so the last external intent is checked
        // instead of the top activity.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, device.externalIntents().get(device.externalIntents().size() - 1).getAction());
        device.click("map_button");
        assertTrue(device.top() instanceof MapActivity);
        List<?> onMap = (List<?>) device.top().getIntent().getSerializableExtra("wifi_list");
        // The map opens with the shown spot, id 1032, first in its list.
        assertEquals("1032", ((WifiVo) onMap.get(0)).getId());
    }

    @Test
    public void job24_wifiAlertSwitchedOnInSettingsNotifiesNearASpotAndOpensIt() throws Exception {
        // Online path: with the server up, the launcher reaches the guide through the intro.
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(GuideActivity.class, 20000));
        device.click("button");
        assertTrue(device.waitForScreen(MainWebActivity.class, 10000));
        // Unlike toMain, this loop has no cap: it backs out until no dialog is shown.
        while (device.dialog() != null) {
            device.back();
        }
        device.link("http://app.example:3000/settings?_sharetype=settings");
        // Wi-Fi alerts are off after the first run, so this tap turns them on.
        device.click("ivWifiOnOff");
        for (int i = 0; i < 3 && !(device.top() instanceof MainWebActivity); i++) {
            device.back(); // a back may first close the page's progress dialog
        }
        // The app is in the background when the fix near spot 1034 arrives, and the alert still
        // comes.
        device.home();
        device.location(37.5633, 126.9872);
        waitForNotifications(device, 1);
        assertEquals(1, device.notifications().size());
        assertEquals("1034", notifiedSpot(device.notifications().get(0)).getId());
        device.tapNotification(0);
        assertTrue(device.top() instanceof WifiDetailActivity);
        assertEquals("Myeongdong_Cathedral", text(device, "wifi_ssid_name_view"));
    }

    @Test
    public void listIsInDistanceOrderFromTheFixAndShowsEveryRowOnce() throws Exception {
        Device device = offlineList();
        refreshAt(device, LAT, LNG);
        // Scrolls until a scroll adds no rows, so the whole table has been loaded.
        while (scrollToTheEnd(device)) {
        }
        Map<String, double[]> stored = new HashMap<>();
        // Maps each stored id to its coordinates, read straight from the copied database as the
        // reference.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("jitong.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("select id, s_lati, s_longi from wifi", null)) {
            while (c.moveToNext()) {
                stored.put(c.getString(0), new double[] {c.getDouble(1), c.getDouble(2)});
            }
        }
        List<WifiVo> rows = rows(device);
        // The same count as the table, so paging left nothing out.
        assertEquals(stored.size(), rows.size());
        float last = 0;
        float[] d = new float[1];
        for (WifiVo row : rows) {
            // remove returns null for a second occurrence of an id, which the next assertion
            // reports as a duplicate.
            double[] at = stored.remove(row.getId());
            assertNotNull("shown twice: " + row.getId(), at);
            Location.distanceBetween(LAT, LNG, at[0], at[1], d);
            // Each row may be at most 1 m nearer than the row before it, which allows for
            // rounding.
            assertTrue(row.getId() + " after a farther spot", d[0] >= last - 1);
            // The shown distance equals the computed distance rounded to whole metres, within 1 m.
            assertEquals(Math.round(d[0]), row.getDistance(), 1);
            last = d[0];
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void loadMoreServesEveryRowOnceWhateverTheListSize() throws Exception {
        // The full stored list, used as the expected order for every size.
        List<WifiVo> all = DataBaseForJitong.getInstance(app).getWifiData("0.0", "0.0", 2);
        // Sizes just below, at and just above multiples of the 15-row page, plus 1 and all 48
        // rows.
        for (int size : new int[] {1, 14, 15, 16, 29, 30, 31, 45, 48}) {
            WifiLoadMoreRefreshInfo info = new WifiLoadMoreRefreshInfo();
            info.getTotalList().addAll(all.subList(0, size));
            LoadMoreDataWifi loader = new LoadMoreDataWifi(app, info);
            final List<WifiVo> shown = new ArrayList<>();
            final int[] done = {0};
            loader.setListener(new LoadMoreData.LoadMoreListener() {
                @Override
                public void loadMoreCompleted(Object result) {
                    shown.addAll((List<WifiVo>) result);
                    done[0]++;
                }
            });
            // As the list does: after the refresh page 1, then one page more on each load-more, once past the end.
            for (int call = 1; call <= size / 15 + 2; call++) {
                // The page number is raised before each load, so the first call loads page 1.
                info.setPage(info.getPage() + 1);
                loader.loadMoreData();
                // The result arrives on the main looper, so the looper is idled until this call's
                // callback has run; the loop has no timeout.
                while (done[0] < call) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(5);
                }
            }
            // The pages joined together equal the input in order: no row lost, repeated or
            // reordered.
            assertEquals("size " + size, all.subList(0, size), shown);
        }
    }

    /** The list refilled (as on a refresh) with more rows than it held pages them 15 at a time again. */
    @SuppressWarnings("unchecked")
    @Test
    public void aListRefilledWithMoreRowsPagesThem15AtATime() throws Exception {
        List<WifiVo> all = DataBaseForJitong.getInstance(app).getWifiData("0.0", "0.0", 2);
        WifiLoadMoreRefreshInfo info = new WifiLoadMoreRefreshInfo();
        LoadMoreDataWifi loader = new LoadMoreDataWifi(app, info);
        final List<List<WifiVo>> pages = new ArrayList<>();
        loader.setListener(new LoadMoreData.LoadMoreListener() {
            @Override
            public void loadMoreCompleted(Object result) {
                pages.add((List<WifiVo>) result);
            }
        });
        for (int size : new int[] {7, 40}) {
            // Number of pages expected once this round's callback has run.
            int asked = pages.size() + 1;
            // Back to page 1 with a refilled list, as a refresh does.
            info.setPage(1);
            info.getTotalList().clear();
            info.getTotalList().addAll(all.subList(0, size));
            loader.loadMoreData();
            while (pages.size() < asked) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }
        // 7 rows give one short page; the refill with 40 rows then gives a full first page of 15,
        // not the rows after the first 7.
        assertEquals(all.subList(0, 7), pages.get(0));
        assertEquals(all.subList(0, 15), pages.get(1));
    }

    @Test
    public void storedRowsDecryptToTheirPlainValuesAndABadValueToNull() throws Exception {
        // Read around the fix; all 48 stored spots come back.
        List<WifiVo> all = DataBaseForJitong.getInstance(app).getWifiData(String.valueOf(LAT), String.valueOf(LNG), 1);
        assertEquals(48, all.size());
        for (WifiVo row : all) {
            // Rows come back encrypted; toDataDecrypt sets the flag and fills in the plain values.
            assertFalse(row.getIsDecrypted());
            row.toDataDecrypt();
            assertTrue(row.getIsDecrypted());
            assertNotNull(row.getSsid());
            assertNotNull(row.getWifiPw());
            // parseDouble throws if a coordinate did not decrypt to a number, which fails the
            // test.
            Double.parseDouble(row.getLati());
            Double.parseDouble(row.getLongi());
            if ("1032".equals(row.getId())) {
                assertEquals("Namdaemun_Market|nd2024|37.5592|126.9773",
                        row.getSsid() + "|" + row.getWifiPw() + "|" + row.getLati() + "|" + row.getLongi());
            }
        }
        // A bad value decrypts to null instead of throwing.
        assertNull(Util.getDBDataFromAES("bm90IGVuY3J5cHRlZA=="));
    }

    @Test
    public void wifiAlertComesOncePerNewSpotAndNeverWhenSwitchedOff() throws Exception {
        Device device = offlineList();
        // Alerts are off by default after the first run, so a fix near spot 1034 in the background
        // gives nothing within the wait.
        device.home();
        device.location(37.5633, 126.9872);
        waitForNotifications(device, 1);
        assertEquals("alerts are off after the first run", 0, device.notifications().size());

        // Switched on directly in Config, without going through the settings screen.
        Config.setWifiNotify(app, true);
        twoMinutesLater();
        device.location(37.5634, 126.9871);
        waitForNotifications(device, 1);
        assertEquals(1, device.notifications().size());
        assertEquals("1034", notifiedSpot(device.notifications().get(0)).getId());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Notifications were cleared just above; a fix a few metres away, still nearest to 1034,
        // must not alert a second time.
        twoMinutesLater();
        device.location(37.5632, 126.9873);
        waitForNotifications(device, 1);
        assertEquals("same spot again", 0, device.notifications().size());

        twoMinutesLater();
        // A fix near spot 1032 is a new spot, so it alerts again.
        device.location(37.5597, 126.9773);
        waitForNotifications(device, 1);
        assertEquals(1, device.notifications().size());
        assertEquals("1032", notifiedSpot(device.notifications().get(0)).getId());
    }
}
