package com.d2.tripnbuy.library.coupon;

import static com.d2.tripnbuy.library.coupon.CouponScreens.launchToMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.d2.tripnbuy.library.gps.GpsInfo;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.setting.SettingActivity;

import java.nio.file.Paths;
import java.time.Duration;

import kr.co.d2.jdm.main.MainWebActivity;
import kr.co.d2.jdm.testing.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import stubserver.StubServer;

/** Job 24, coupon part: GpsInfo's nearby-coupon notification; then its range setting and 24-hour throttle. */
@RunWith(RobolectricTestRunner.class)
public class CouponNotificationTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts seen since the last call (the status bar is cleared, as a person swiping them away). */
    private static int posted(Device device) {
        int n = device.notifications().size();
        ((NotificationManager) device.top().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return n;
    }

    /** The app asks for fixes at most every 2 minutes, so the next one comes later. */
    private static void later(Device device) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        device.settle();
    }

    @Test
    public void aFixNearACouponShopNotifiesOnceAndTheNotificationOpensItsCoupon() throws Exception {
        Device device = launchToMain();
        device.location(33.5130, 126.5292); // 157 m from Dongmun Market (shop 11, POI 203)
        Notification n = device.notifications().get(0);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Dongmun Market"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        device.tapNotification(0);
        assertTrue(device.top() instanceof CouponDetailActivity);
        assertEquals("203", device.top().getIntent().getStringExtra("poiId"));
        assertEquals("http://app.example:3000/shop/detail_v2/11", device.top().getIntent().getStringExtra("detailUrl"));
        device.back(); // back on the main screen, which asks for fixes again
        device.location(33.5131, 126.5292);
        assertEquals(33.5131, GpsInfo.getInstance(device.top()).getLatitude(), 1e-9); // the fix reached the app
        assertEquals(0, posted(device));

        // coupon notifications off in the settings (side menu → settings)
        device.click("menu_button");
        device.link("http://app.example:3000/setting?_sharetype=settings");
        device.waitFor(500);
        assertTrue(device.top() instanceof SettingActivity);
        device.click("couponOnOff");
        for (int i = 0; i < 3 && !(device.top() instanceof MainWebActivity); i++) {
            device.back(); // a back may first close the page's progress dialog
        }
        assertTrue(device.top() instanceof MainWebActivity);
        device.location(33.5094, 126.5248); // 157 m from Jeju Black Pork (shop 12, POI 202)
        assertEquals(33.5094, GpsInfo.getInstance(device.top()).getLatitude(), 1e-9);
        assertEquals(0, posted(device));
    }

    @Test
    public void theRangeFollowsTheCouponDistanceSetting() throws Exception {
        Device device = launchToMain();
        Activity main = device.top();
        device.location(33.5156, 126.5280); // 400 m from POI 203, 607 m from POI 202
        assertEquals(0, posted(device)); // setting 0: 300 m
        Config.setCouponRange(main, 1);
        later(device);
        device.location(33.5156, 126.5281);
        assertEquals(1, posted(device)); // 500 m
        later(device);
        device.location(33.5183, 126.5280); // 701 m from POI 203, 898 m from POI 202
        assertEquals(0, posted(device));
        Config.setCouponRange(main, 2);
        later(device);
        device.location(33.5183, 126.5281);
        assertEquals(1, posted(device)); // 1000 m
    }

    @Test
    public void eachShopIsNotifiedAtMostOnceIn24Hours() throws Exception {
        Device device = launchToMain();
        long now = System.currentTimeMillis(), hour = 3600000L;
        Config.setCouponAlertData(device.top(), "[{\"poi_id\":101,\"noti_time\":" + (now - 30 * hour) + "},"
                + "{\"poi_id\":102,\"noti_time\":" + (now - 30 * hour) + "},{\"poi_id\":202,\"noti_time\":" + (now - hour) + "},"
                + "{\"poi_id\":203,\"noti_time\":" + (now - 25 * hour) + "}]");
        device.location(33.5130, 126.5292); // POI 203, last told 25 h ago
        assertEquals(1, posted(device));
        later(device);
        device.location(33.5131, 126.5292); // POI 203 again, just told
        assertEquals(0, posted(device));
        later(device);
        device.location(33.5094, 126.5248); // POI 202, told an hour ago
        assertEquals(0, posted(device));
    }
}
