/*
 * Robolectric tests reach the map screen from the POI list, a POI detail, the Wi-Fi list and the
 * subway station pages, by following links and clicks through Device against a stub server. Each
 * test starts on the main screen after a setup step that copies the asset database, sets the
 * preferences, dismisses up to three dialogs and gives a location fix. openTourMap opens the map
 * from the full POI list. titles lists the pin titles in the order MapPins reports the markers,
 * and indexes into that list are what the tests tap. directions and lastExternal read the data URL
 * of the most recent intent that left the app.
 */
package kr.co.d2.jdm.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.D2DirectedLocationOverlay;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;
import com.d2.tripnbuy.library.poi.PoiListActivity;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.subway.SubWayWebActivity;
import com.d2.tripnbuy.library.subway.component.SubWayDialog;
import com.d2.tripnbuy.library.wifi.WifiDetailActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.main.MainWebActivity;
import kr.co.d2.jdm.testing.Device;
import kr.co.d2.jdm.testing.MapPins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import stubserver.StubServer;

/** Jobs 16, 17, 20: the map from its callers, directions, subway stations and pages; from the main screen's links. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Host of the stub server, used to build the deep links that the tests follow.
     */
    private static final String HOST = "http://app.example:3000";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Device device;

    /** A second run (intro → main screen in English) with the asset DB in place, in Myeong-dong. */
    @Before
    public void startOnTheMainScreen() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
        // The database path is built from the app's data directory plus databases/, and mkdirs
        // creates it in a fresh sandbox.
        File db = new File(app.getApplicationInfo().dataDir + "/databases/jitong.sqlite");
        db.getParentFile().mkdirs();
        // The copy is read from the source tree, relative to the working directory in which the
        // tests run.
        Files.copy(Paths.get("src/main/assets/jitong.sqlite"), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        device = new Device();
        Config.setFirstExcute(app, false);
        Config.setMainGuideVisible(app, false);
        Config.setLanguage(app, "en");
        // Storing today's date as the banner date keeps the full-screen banner from being due on
        // this launch.
        Config.setFullPopupBannerDate(app, new SimpleDateFormat("yyyyMMdd").format(new Date()));
        device.launch();
        assertTrue(device.waitForScreen(MainWebActivity.class, 20000));
        device.waitFor(1500);
        // Backs out of at most three dialogs, stopping as soon as none is showing.
        for (int i = 0; i < 3 && device.dialog() != null; i++) {
            device.back();
        }
        device.location(37.5636, 126.9826);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** J16: the POI list's map button shows a pin per listed POI and my position; a pin's panel opens its detail; leaving with a panel open is fine. */
    @Test
    public void tourMapShowsThePinsAndMyPositionAndAPinsPanelOpensItsDetail() throws Exception {
        MapActivity map = openTourMap();
        // The map type travels as a serializable extra on the map screen's intent.
        assertEquals(MapType.TOUR, map.getIntent().getSerializableExtra("map_type"));
        List<String> titles = titles();
        // One marker for each of the 25 listed POIs; the position overlay is not a marker, so it
        // is not counted.
        assertEquals(25, titles.size());
        assertEquals("Myeong-dong Shopping Street", titles.get(0));
        assertTrue(titles.contains("Dongmun Market"));
        D2DirectedLocationOverlay me = null;
        // Keeps the last D2DirectedLocationOverlay found; if there were none, me would stay null
        // and the next assertion would throw.
        for (Overlay o : mapView().getOverlays()) {
            me = o instanceof D2DirectedLocationOverlay ? (D2DirectedLocationOverlay) o : me;
        }
        assertEquals(37.5636, me.getLocation().getLatitude(), 1e-6);
        // A new fix moves the same overlay object, with no need to look it up again.
        device.location(37.5660, 126.9826);
        assertEquals(37.5660, me.getLocation().getLatitude(), 1e-6);
        // Pin index 1 is the second entry in titles().
        MapPins.tap(device, 1);
        assertTrue(device.view("poi_info_layout").isShown());
        assertEquals("Myeong-dong Noodle House", ((TextView) device.view("store_name_view")).getText().toString());
        device.click("poi_info_layout");
        assertTrue(device.top() instanceof PoiDetailActivity);
        device.waitFor(1500);
        device.back();
        assertTrue(device.top() instanceof MapActivity);
        // After returning from the detail screen, the pin's info window is still open.
        assertTrue(MapPins.markers(device).get(1).isInfoWindowShown());
        device.back();
        assertTrue(device.top() instanceof PoiListActivity);
    }

    /** J17: directions from an open pin: app_location CN without Baidu Maps opens Baidu's download page; another country opens Google Maps' route. */
    @Test
    public void directionsOpenBaiduForChinaAndGoogleElsewhere() throws Exception {
        openTourMap();
        MapPins.tap(device, 1);
        // CN with no Baidu Maps package installed sends the user to the download page.
        Config.setLocation(app, "CN");
        assertTrue(directions().startsWith("http://shouji.baidu.com/"));
        Config.setLocation(app, "KR");
        // The destination is the tapped pin's coordinates, with transit mode.
        assertEquals("http://maps.google.com/maps?f=d&daddr=37.5625,126.9856&mode=transit", directions());
    }

    /** Rule: no country yet asks which maps app; Baidu Maps, when installed, gets the route from my position. */
    @Test
    public void directionsWithNoCountryAskForTheAppAndUseBaiduWhenInstalled() throws Exception {
        openTourMap();
        MapPins.tap(device, 1);
        Config.setLocation(app, "");
        // With no country set, the directions button asks first; button1 confirms, and
        // googleMapLayout picks the map app in the chooser.
        device.click("directionsButton");
        device.click("button1");
        device.click("googleMapLayout");
        assertEquals("http://maps.google.com/maps?f=d&daddr=37.5625,126.9856&mode=transit", lastExternal());
        // Registering a package with this name makes the package manager report Baidu Maps as
        // installed.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        baidu.applicationInfo = new ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        shadowOf(app.getPackageManager()).installPackage(baidu);
        Config.setLocation(app, "CN");
        // The origin is the fix from the setup step (37.5636, 126.9826) and the destination is pin
        // 1.
        assertEquals("baidumap://map/direction?origin=37.5636,126.9826&destination=37.5625,126.9856&mode=transit", directions());
    }

    /** J20: the subway button adds the stations; a station pin's panel opens its page, whose subwaymap link opens the dialog; a station page's goMap opens the SUBWAY map. */
    @Test
    public void subwayPinsOpenTheStationPageWhoseLinksOpenTheDialogAndTheSubwayMap() throws Exception {
        openTourMap();
        device.click("subWayButton");
        device.waitFor(1000);
        List<String> titles = titles();
        // The station pins come after the 25 POI pins, at indexes 25 to 27.
        assertEquals(List.of("Euljiro 1-ga", "Myeong-dong", "Dongdaemun History & Culture Park"), titles.subList(25, 28));
        MapPins.tap(device, 25);
        assertTrue(device.view("subway_info_layout").isShown());
        device.click("subway_info_layout");
        assertTrue(device.waitForScreen(SubWayWebActivity.class, 3000));
        device.waitFor(500);
        // A link with _sharetype=subwaymap inside the station page opens the subway map dialog
        // instead of a new screen.
        device.link(HOST + "/curation_v1/html/subway_map.html?_sharetype=subwaymap&type=map");
        device.waitFor(1200);
        Dialog shown = null;
        // Keeps the last SubWayDialog that is still showing; earlier, dismissed ones are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown = d instanceof SubWayDialog && d.isShowing() ? d : shown;
        }
        // The dialog loads the link without its _sharetype parameter.
        assertEquals(HOST + "/curation_v1/html/subway_map.html?type=map", shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
        shown.dismiss();
        // Three backs unwind the screens opened above before the station link is followed
        // directly.
        device.back();
        device.back();
        device.back();
        device.link(HOST + "/curation_v1/html/subway_info.html?_sharetype=subwayinfo&code=0424&frcode=424");
        assertTrue(device.waitForScreen(SubWayWebActivity.class, 3000));
        device.waitFor(1200);
        // Calls the page's goMap bridge with the station code and frcode from the link.
        device.js("goMap", "0424", "424");
        device.waitFor(1500);
        assertTrue(device.top() instanceof MapActivity);
        assertEquals(MapType.SUBWAY, device.top().getIntent().getSerializableExtra("map_type"));
        // The SUBWAY map puts the requested station first.
        assertEquals("Myeong-dong", titles().get(0));
    }

    /** Rule: with a pin open the stations come nearest to that pin first. */
    @Test
    public void subwayStationsAreTheNearestToTheOpenPin() throws Exception {
        openTourMap();
        // Taps the pin by its title's position, so the test does not depend on the order of the
        // list.
        MapPins.tap(device, titles().indexOf("Dongdaemun Fashion Mall"));
        device.click("subWayButton");
        device.waitFor(1000);
        // With the Dongdaemun pin open, the stations are ordered by distance from that pin and not
        // from the current position.
        assertEquals(List.of("Dongdaemun History & Culture Park", "Myeong-dong", "Euljiro 1-ga"), titles().subList(25, 28));
        // A second press of the subway button removes the stations again, leaving the 25 POI pins.
        device.click("subWayButton");
        assertEquals(25, titles().size());
    }

    /** Rule: a POI detail's map shows that one POI; the Wi-Fi list's map a pin per listed spot, whose panel opens its detail. */
    @Test
    public void oneTourAndWifiMapsShowTheirCallersData() throws Exception {
        device.link(HOST + "/poi/detail_v6/107?_sharetype=poi");
        assertTrue(device.waitForScreen(PoiDetailActivity.class, 5000));
        device.waitFor(1500);
        device.click("map_button");
        device.waitFor(1500);
        assertEquals(MapType.ONE_TOUR, device.top().getIntent().getSerializableExtra("map_type"));
        // A ONE_TOUR map carries just the detail's own POI.
        assertEquals(List.of("N Seoul Tower"), titles());
        device.back();
        device.back();
        device.link(HOST + "/wifi/list?_sharetype=wifilist");
        device.waitFor(3000);
        device.click("map_button");
        device.waitFor(1500);
        // The spots passed in the intent's extra are the ones the map must show, one pin for each.
        List<?> spots = (List<?>) device.top().getIntent().getSerializableExtra("wifi_list");
        assertEquals(spots.size(), titles().size());
        MapPins.tap(device, 0);
        device.click("wifi_info_layout");
        assertTrue(device.top() instanceof WifiDetailActivity);
    }

    /**
     * Waits 2000 ms for the list to load and 2500 ms for the map to place its pins; fails unless
     * each screen comes up.
     */
    private MapActivity openTourMap() throws Exception {
        device.link(HOST + "/poi/list?_sharetype=poilist&grouping=all");
        assertTrue(device.waitForScreen(PoiListActivity.class, 5000));
        device.waitFor(2000);
        device.click("map_button");
        assertTrue(device.top() instanceof MapActivity);
        device.waitFor(2500);
        return (MapActivity) device.top();
    }

    private MapView mapView() {
        // The MapView is the first child of the container whose id is map.
        return (MapView) ((ViewGroup) device.view("map")).getChildAt(0);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Marker m : MapPins.markers(device)) {
            out.add(m.getTitle());
        }
        return out;
    }

    /**
     * button1 confirms the dialog that the directions button opens.
     */
    private String directions() {
        device.click("directionsButton");
        device.click("button1");
        return lastExternal();
    }

    private String lastExternal() {
        List<Intent> sent = device.externalIntents();
        // Throws if no intent has left the app yet.
        return sent.get(sent.size() - 1).getDataString();
    }
}
