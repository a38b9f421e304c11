/*
 * Launches the app through its intro under Robolectric with the StubServer in one of several
 * states. The server may serve the shipped data, a copy whose versions.json announces chosen app
 * and DB versions, a copy with a broken banners file, or not run at all. Each test waits for the
 * screen or dialog the intro lands on, then checks the stored Config values, the local
 * jitong.sqlite and the requests the server logged. Only the tests that start a server set the
 * field, which is why stopServer checks for null.
 */
package kr.co.d2.jdm.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.d2.tripnbuy.library.base.Jitong;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.wifi.WifiListActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import kr.co.d2.jdm.main.MainWebActivity;
import kr.co.d2.jdm.testing.Device;
import kr.co.d2.jdm.widget.NoticeDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Job 1 (start-up intro) and the rules it rests on: app and DB versions, first run, server down. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Each test gets its own empty folder, so serve can be called at most once per test: newFolder
     * throws if a folder named data already exists.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubServer server;

    @After
    public void stopServer() {
        // The server-down test never starts a server, so the field can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    /** Serves a copy of stubs/server/data whose versions.json holds the given app and DB answers. */
    private void serve(String appVersion, String appUrl, String dbVersion, String dbUrl) throws Exception {
        Path data = tmp.newFolder("data").toPath();
        // The top-level entries are copied first, and versions.json is written after them, so
        // writeString replaces the copied file.
        try (var files = Files.list(Paths.get("stubs/server/data"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, data.resolve(f.getFileName()));
            }
        }
        // The JSON gives the app part status ok, immediately n and the given url, and the db part
        // the name jitong.sqlite, update yes and the given download_url. For example, serve("2.0",
        // ...) yields "version":"2.0" under app.
        Files.writeString(data.resolve("versions.json"), "{\"app\":{\"status\":\"ok\",\"version\":\"" + appVersion
                + "\",\"immediately\":\"n\",\"url\":\"" + appUrl + "\"},\"db\":{\"name\":\"jitong.sqlite\",\"version\":\""
                + dbVersion + "\",\"update\":\"yes\",\"download_url\":\"" + dbUrl + "\"}}");
        server = StubServer.start(3000, data);
    }

    private File jitongDb() {
        // This is the file in the app's database directory that the intro fills, either from the
        // asset copy or from a download.
        return ctx.getDatabasePath("jitong.sqlite");
    }

    @Test
    public void firstRunPreparesTheDataAndOpensTheGuideWithTheBanner() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(GuideActivity.class, 30000));

        assertNotNull(device.top().getIntent().getParcelableExtra("banner"));
        assertNull(device.dialog());
        // The value passed is what Config returns when nothing is stored, so "en" and "KR" show
        // that the intro saved the language and location.
        assertEquals("en", Config.getLanguage(ctx, ""));
        assertEquals("KR", Config.getLocation(ctx, ""));
        Jitong app = (Jitong) ctx;
        assertNotNull(app.getShoppingMallUrl());
        // the server's DB is not newer: the asset copy is put in place, nothing downloaded
        assertTrue(jitongDb().length() > 0);
        assertTrue(server.requests("/files/jitong.sqlite").isEmpty());
        // The shop list is filled after the guide opens, so this polls up to 100 times at 100 ms,
        // about 10 s, before requiring a non-empty list.
        for (int i = 0; i < 100 && app.getShopList() == null; i++) {
            device.waitFor(100);
        }
        assertFalse(app.getShopList().isEmpty());
    }

    @Test
    public void secondRunOpensTheMainScreenWithTheBanner() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
        // With the first run marked as done, the intro skips the guide; the longer 60 s wait
        // allows for the main screen's loading.
        Config.setFirstExcute(ctx, false);
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(MainWebActivity.class, 60000));
        assertNotNull(device.top().getIntent().getParcelableExtra("banner"));
    }

    @Test
    public void newerAppVersionAsksForTheUpdateAndOkOpensTheDownloadUrl() throws Exception {
        serve("2.0", "http://app.example:3000/download/app.apk", "198", "http://app.example:3000/files/jitong.sqlite");
        Device device = new Device().launch();
        // The update prompt shows once the version answer is in, so this polls up to 300 times at
        // 100 ms for a NoticeDialog.
        for (int i = 0; i < 300 && !(device.dialog() instanceof NoticeDialog); i++) {
            device.waitFor(100);
        }
        assertTrue(device.dialog() instanceof NoticeDialog);
        assertTrue(device.top() instanceof IntroActivity);
        device.click("button1");
        Intent opened = device.externalIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://app.example:3000/download/app.apk", opened.getDataString());
        // No screen remains after the click, so the intro closed itself once it handed off the
        // download URL.
        assertNull(device.top());
        // versions compare as numbers, the same version asks for nothing
        assertTrue(Util.isAppUpdate("10.0", "9.5"));
        assertFalse(Util.isAppUpdate("1.0", "1.0"));
    }

    @Test
    public void installedVersionNewerInItsSecondPartAsksForNoUpdate() throws Exception {
        // The server offers 1.9 while the installed version is 1.10, and a part-by-part numeric
        // comparison finds the installed version newer because 10 is greater than 9, so no dialog
        // appears.
        serve("1.9", "", "198", "http://app.example:3000/files/jitong.sqlite");
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "1.10";
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(GuideActivity.class, 30000));
        assertNull(device.dialog());
    }

    @Test
    public void newerDbVersionIsDownloadedAndItsVersionStored() throws Exception {
        // App version "0" keeps the update prompt away, and DB version 199 is newer than what is
        // in place, so exactly one download is expected.
        serve("0", "", "199", "http://app.example:3000/files/jitong.sqlite");
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(GuideActivity.class, 30000));
        assertEquals(1, server.requests("/files/jitong.sqlite").size());
        assertTrue(jitongDb().length() > 0);
        assertEquals(199, Config.getDatabaseVersion(ctx, 0));
    }

    @Test
    public void failedDbDownloadShowsThePopupThenFinishes() throws Exception {
        // Nothing listens on port 3001, so the DB download fails.
        serve("0", "", "199", "http://app.example:3001/files/jitong.sqlite");
        Device device = new Device().launch();
        for (int i = 0; i < 300 && device.dialog() == null; i++) {
            device.waitFor(100);
        }
        assertTrue(device.top() instanceof IntroActivity);
        // With 198 as the default, the result is 198 whether no version was stored or 198 was;
        // either way 199 was not stored after the failed download.
        assertEquals(198, Config.getDatabaseVersion(ctx, 198));
        // the DB in place stays until a download is complete
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(jitongDb().getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor rows = db.rawQuery("select count(*) from wifi", null)) {
            assertTrue(rows.moveToFirst() && rows.getInt(0) > 0);
        }
        device.click("button1");
        // Pressing the popup's button closes the intro and leaves no screen.
        assertNull(device.top());
    }

    @Test
    public void aFailedRequestIsNotHiddenByALaterAnswer() throws Exception {
        serve("0", "", "198", "http://app.example:3000/files/jitong.sqlite");
        // the banner request fails (the server answers 500), the mall URLs answered after it come
        Files.writeString(tmp.getRoot().toPath().resolve("data/banners.json"), "{");
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(GuideActivity.class, 30000));
        // The default is true, so only an explicit false passes: the early failure must mark the
        // guide as offline even after later requests succeed.
        assertFalse(device.top().getIntent().getBooleanExtra("network", true));
    }

    @Test
    public void serverDownOpensTheGuideOfflineLeadingToTheWifiList() throws Exception {
        // No server is started, so every request from the intro fails.
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(GuideActivity.class, 60000));
        assertNull(device.dialog());
        assertFalse(device.top().getIntent().getBooleanExtra("network", true));
        // the offline Wi-Fi list reads the asset copy
        assertTrue(jitongDb().length() > 0);
        // Offline, the button is visible on the first page without any swipe.
        assertEquals(View.VISIBLE, device.view("button").getVisibility());
        device.click("button");
        assertTrue(device.top() instanceof WifiListActivity);
        // Taking the offline path switches the application into network-disabled mode.
        assertTrue(((Jitong) ctx).isNetworkDisableMode());
    }
}
