package com.d2.tripnbuy.library.coupon;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import com.d2.tripnbuy.library.http.response.data.ShopData;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import kr.co.d2.jdm.testing.Device;
import kr.co.d2.jdm.testing.WebScreens;

import org.robolectric.RuntimeEnvironment;

/** Steps the coupon tests share: the app DB in place, the way to the main screen and to the coupon list. */
final class CouponScreens {
    private CouponScreens() {
    }

    /** Puts the asset jitong.sqlite into the app's databases dir, as the intro's copyDBFile does on a fresh install. */
    static void installDb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File db = new File(app.getApplicationInfo().dataDir + "/databases/jitong.sqlite");
        db.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("jitong.sqlite")) {
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Launcher → guide (first run) → its button → main screen, with the main screen's popups closed. */
    static Device launchToMain() throws Exception {
        installDb();
        return WebScreens.mainScreen();
    }

    /** Main category bar index 0 → the coupon list, once it is filled. */
    static Device openCoupons(Device device) throws Exception {
        device.click("button_layout#0");
        assertTrue(device.waitForScreen(CouponListActivity.class, 10000));
        for (int i = 0; i < 100 && (device.dialog() != null || ((ListView) device.view("listview")).getCount() == 0); i++) {
            device.waitFor(100);
        }
        return device;
    }

    /** The rows shown once the list is rebuilt (in the background), as shopId:poiId (the shop id ends its detail URL). */
    static List<String> rows(Device device) throws Exception {
        device.waitFor(800);
        ListView list = (ListView) device.view("listview");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ShopData shop = (ShopData) list.getAdapter().getItem(i);
            String url = shop.getDetailUrl();
            rows.add(url.substring(url.lastIndexOf('/') + 1) + ":" + shop.getPoiId());
        }
        return rows;
    }
}
