/*
 * Robolectric tests of the coupon list opened from the main screen's category bar, each run
 * against its own server on port 3000. Rows are read through CouponScreens.rows() as shopId:poiId,
 * so each assertion checks both the order of the shops and the POI chosen for each. The tests
 * cover category and region filters, the empty view, a pull that redraws once, and the detail
 * intent. They also cover a shop list that never arrives, the nearest-POI rule at two fixes, and
 * the start-up banner unless it is hidden for today.
 */
package com.d2.tripnbuy.library.coupon;

import static com.d2.tripnbuy.library.coupon.CouponScreens.launchToMain;
import static com.d2.tripnbuy.library.coupon.CouponScreens.openCoupons;
import static com.d2.tripnbuy.library.coupon.CouponScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;

import com.d2.tripnbuy.library.base.component.BannerDialog;
import com.d2.tripnbuy.library.http.response.data.BannerData;
import com.d2.tripnbuy.library.preferences.Config;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import kr.co.d2.jdm.testing.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 9: the coupon list from the main screen; then its rules (nearest linked POI, fixed-top then distance). */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listFromTheMainBarNarrowsByCategoryAndRegionAndOpensTheDetail() throws Exception {
        Device device = launchToMain();
        device.location(37.5690, 127.0095); // Dongdaemun
        openCoupons(device);
        // shop 7 is fixed-top, so it leads although shop 9 is nearer
        assertEquals(Arrays.asList("7:121", "9:124", "8:102", "10:104", "11:203", "12:202"), rows(device));
        device.click("button_layout#1"); // shopping
        assertEquals(Arrays.asList("7:121", "11:203"), rows(device));
        device.click("currentButton");
        // Polls up to 50 times at 100 ms until the listview has at least three rows, so that row 2
        // exists when it is clicked.
        for (int i = 0; i < 50 && ((ListView) device.view("listview")).getCount() < 3; i++) {
            device.waitFor(100); // the region dialog asks the server for its regions
        }
        device.click("listview#2"); // region dialog: Seoul / Myeong-dong
        // Shopping and Myeong-dong together leave only shop 7, so the two filters combine.
        assertEquals(Arrays.asList("7:121"), rows(device));
        device.click("button_layout#3"); // cafe: no coupon shop
        assertEquals(Arrays.asList(), rows(device));
        // With no rows, the empty view replaces the list instead of showing an empty list.
        assertEquals(View.VISIBLE, device.view("empty_layout").getVisibility());
        assertEquals(View.GONE, device.view("listview").getVisibility());
        device.click("button_layout#0"); // all, still Myeong-dong
        assertEquals(Arrays.asList("7:121", "9:124", "8:102", "10:104"), rows(device));
        // A one-element array, because the anonymous observer can only capture an effectively
        // final local but still has to count.
        int[] redrawn = {0};
        ((ListView) device.view("listview")).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0]++;
            }
        });
        device.pull("listview"); // rebuilt from the same shops and position (GPS is off on this screen)
        assertEquals(Arrays.asList("7:121", "9:124", "8:102", "10:104"), rows(device));
        // Exactly one onChanged: the rebuilt rows reach the adapter in a single notification.
        assertEquals(1, redrawn[0]);

        device.click("listview#1");
        assertTrue(device.top() instanceof CouponDetailActivity);
        // Row 1 is shop 9, so the intent carries shop 9's detail URL and its POI 124 as poiId.
        Intent started = device.top().getIntent();
        assertEquals("http://app.example:3000/shop/detail_v2/9", started.getStringExtra("detailUrl"));
        assertEquals("124", started.getStringExtra("poiId"));
    }

    @Test
    public void aShopListThatDoesNotArriveClosesTheProgressDialog() throws Exception {
        Device device = launchToMain();
        // Stopped once the main screen is up, so only the shop list request fails. The list screen
        // still opens and must not leave its progress dialog behind.
        server.stop();
        device.click("button_layout#0");
        assertTrue(device.waitForScreen(CouponListActivity.class, 10000));
        device.waitFor(1000);
        assertEquals(null, device.dialog());
    }

    @Test
    public void eachShopTakesItsNearestLinkedPoiAndFollowsTheFixedTopShops() throws Exception {
        Device device = launchToMain();
        device.location(33.2500, 126.5630); // Seogwipo: shop 12 is at its branch 212
        openCoupons(device);
        // At this fix shop 12 is listed under its branch POI 212, which puts it right after
        // fixed-top shop 7.
        assertEquals(Arrays.asList("7:101", "12:212", "11:203", "10:104", "8:102", "9:105"), rows(device));
        device.back();
        device.location(33.5120, 126.5280); // Jeju City: shop 12 moves to its branch 202, behind shop 11
        openCoupons(device);
        // The nearest branch is now 202, which is farther than shop 11's POI 203, so shops 11 and
        // 12 swap places.
        assertEquals(Arrays.asList("7:101", "11:203", "12:202", "10:104", "8:102", "9:105"), rows(device));
    }

    @Test
    public void bannerPopsUpWhenStartedWithOneUnlessHiddenForToday() throws Exception {
        Device device = launchToMain();
        Intent intent = new Intent(device.top(), CouponListActivity.class);
        intent.putExtra("banner", device.top().getIntent().<BannerData>getParcelableExtra("banner"));
        // Built directly with the main screen's banner extra. setup() runs the whole start-up,
        // during which the banner dialog appears.
        Robolectric.buildActivity(CouponListActivity.class, intent).setup();
        assertTrue(bannerShown());

        // Clears Robolectric's record of shown dialogs, so the next check sees only the second
        // screen's dialogs.
        ShadowDialog.reset();
        // Today's date in yyyyMMdd form marks the banner as hidden for today.
        Config.setFullPopupBannerDate(device.top(), new SimpleDateFormat("yyyyMMdd").format(new Date()));
        Robolectric.buildActivity(CouponListActivity.class, intent).setup();
        assertFalse(bannerShown());
    }

    private static boolean bannerShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BannerDialog && d.isShowing());
    }
}
