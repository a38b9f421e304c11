/*
 * Robolectric tests of the coupon detail screen, each run against its own server on port 3000. The
 * first test reaches the screen through the main screen and the coupon list. It then calls the
 * page's JavaScript interfaces directly and checks what each call stores or starts. The other
 * tests cover a coupon link opened from a POI page, a CouponDetailActivity built straight from an
 * intent for POI 999, and the my-position button on the shop's map when no location has been set.
 */
package com.d2.tripnbuy.library.coupon;

import static com.d2.tripnbuy.library.coupon.CouponScreens.installDb;
import static com.d2.tripnbuy.library.coupon.CouponScreens.launchToMain;
import static com.d2.tripnbuy.library.coupon.CouponScreens.openCoupons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.component.ShareWebViewClient;
import com.d2.tripnbuy.library.base.component.WebBridge;
import com.d2.tripnbuy.library.database.DataBaseForTripNBuy;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;

import java.nio.file.Paths;
import java.util.ArrayList;

import kr.co.d2.jdm.testing.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 10: the coupon detail page, its bridges; a POI that is not in poi_g. */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
    }

    @After
    public void stopServer() {
        // Each test starts its own server on port 3000, so stopping it here frees the port for the
        // next @Before.
        server.stop();
    }

    @Test
    public void detailPageLoadsItsFilledUrlAndAnswersThePageBridges() throws Exception {
        Device device = launchToMain();
        // This fix shows up in the page URL below: 37.5690 is sent as lati=37.569, and the
        // distance to POI 121 as distance=226m.
        device.location(37.5690, 127.0095);
        // At this fix row 0 is shop 7 with POI 121, because shop 7 is fixed-top.
        openCoupons(device).click("listview#0");
        CouponDetailActivity detail = (CouponDetailActivity) device.top();
        WebView page = device.webView();
        // Compared as one exact string, so the parameter order counts as much as each value.
        assertEquals("http://app.example:3000/shop/detail_v2/7?uid=02:00:00:00:00:00&distance=226m&poi_id=121&os=15"
                + "&lati=37.569&long=127.0095&lang=en&appname=jitong&appver=1.0", shadowOf(page).getLastLoadedUrl());

        ShareWebViewClient.JitongAppInterface app = (ShareWebViewClient.JitongAppInterface) shadowOf(page).getJavascriptInterface("AppInterface");
        // The answers are the strings "true" and "false", not booleans. The app's own package
        // counts as installed; a package never registered does not.
        assertEquals("false", app.isInstalledApp("com.tencent.mm"));
        assertEquals("true", app.isInstalledApp(detail.getPackageName()));

        // addBookmark toggles: the first call stores POI 121 as a favourite and the second removes
        // it.
        device.js("addBookmark");
        assertTrue(DataBaseForTripNBuy.getInstance(detail).isFavoritesDuplicate("121"));
        device.js("addBookmark");
        assertFalse(DataBaseForTripNBuy.getInstance(detail).isFavoritesDuplicate("121"));

        device.js("goShopInfo");
        assertTrue(device.top() instanceof PoiDetailActivity);
        assertEquals("121", device.top().getIntent().getStringExtra("poi_id"));
        assertTrue(device.top().getIntent().getBooleanExtra("popup", false));
        device.back();

        // the map screen (job 16) is only asked for here: its intent is taken before the host starts it
        WebBridge bridge = (WebBridge) shadowOf(page).getJavascriptInterface("jitong");
        bridge.goMap();
        // getNextStartedActivity takes each intent off the application's queue, so the second read
        // sees only the goMap_poi intent. goMap maps the coupon's own POI; goMap_poi maps the id
        // it is given.
        assertEquals("[121]", mapPois(shadowOf(detail.getApplication()).getNextStartedActivity()));
        bridge.goMap_poi("101");
        assertEquals("[101]", mapPois(shadowOf(detail.getApplication()).getNextStartedActivity()));
    }

    /**
     * Checks that the intent targets MapActivity in ONE_TOUR mode, then returns the ids of its
     * tour_list POIs as a list string, such as "[121]".
     */
    private static String mapPois(Intent intent) {
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MapType.ONE_TOUR, intent.getSerializableExtra("map_type"));
        ArrayList<String> ids = new ArrayList<>();
        for (PoiData poi : intent.<PoiData>getParcelableArrayListExtra("tour_list")) {
            ids.add(String.valueOf(poi.getPoiId()));
        }
        return ids.toString();
    }

    /** A coupon link in a page opens the coupon of its shop's nearest POI; a later link to a shop with no POIs opens nothing. */
    @Test
    public void aCouponLinkWithoutPoisOpensNothingAfterAnEarlierOne() throws Exception {
        Device device = launchToMain();
        device.link("http://app.example:3000/poi/detail_v6/101?_sharetype=poi");
        assertTrue(device.top() instanceof PoiDetailActivity);
        device.link("http://app.example:3000/shop/detail_v2/7?_sharetype=coupon");
        // Gives the link two seconds to bring up the coupon screen before checking.
        device.waitFor(2000);
        assertTrue(device.top() instanceof CouponDetailActivity);
        device.back();
        // Shop 999 has no POIs, so after the wait the POI detail from the first link is still on
        // top.
        device.link("http://app.example:3000/shop/detail_v2/999?_sharetype=coupon");
        device.waitFor(2000);
        assertTrue(device.top() instanceof PoiDetailActivity);
    }

    @Test
    public void aPoiThatIsNotInPoiGFinishesTheScreen() throws Exception {
        // Nothing is launched in this test, so the database is copied in by hand before the screen
        // is built.
        installDb();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CouponDetailActivity.class);
        intent.putExtra("detailUrl", "http://app.example:3000/shop/detail_v2/7");
        intent.putExtra("poiId", "999");
        // setup() runs create, start and resume. isFinishing() is true only if the screen called
        // finish() along the way, here for POI 999.
        assertTrue(Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get().isFinishing());
        // the same id handed to a shown detail screen (a coupon link on its page)
        ActivityController<CouponDetailActivity> shown = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(intent).putExtra("poiId", "121")).setup();
        shown.newIntent(intent);
        assertTrue(shown.get().isFinishing());
    }

    /** Job 16 from a coupon shop: before the first GPS fix, my-position says the signal is weak. */
    @Test
    public void theShopsMapSaysTheGpsIsWeakBeforeTheFirstFix() throws Exception {
        // No location is set in this test, so the map has no fix when my-position is tapped.
        Device device = launchToMain();
        openCoupons(device).click("listview#0");
        device.click("map_button");
        assertTrue(device.waitForScreen(MapActivity.class, 5000));
        device.click("currentLocationButton");
        assertEquals(device.top().getString(R.string.msg_gps_weak), ShadowToast.getTextOfLatestToast());
    }
}
