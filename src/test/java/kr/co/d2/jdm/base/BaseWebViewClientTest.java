/*
 * Drives the app's web client under Robolectric against a StubServer on port 3000, which is
 * started before and stopped after each test. Each test starts from the device returned by
 * MainWebActivityTest.secondRun(false). It then follows links, either through the Device helper or
 * by calling shouldOverrideUrlLoading and checkType directly on the client that shadowOf reports
 * for a WebView. The outcome is read from one of three places: the application shadow's queue of
 * started activities, the latest shown dialog, or the device's external intents. Table-driven
 * tests pair each _sharetype URL with the screen or dialog it must open and the extras or page URL
 * it must carry.
 */
package kr.co.d2.jdm.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.d2.tripnbuy.library.base.component.BaseSideMenuWebClient;
import com.d2.tripnbuy.library.coupon.CouponListActivity;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;
import com.d2.tripnbuy.library.poi.PoiListActivity;
import com.d2.tripnbuy.library.setting.SettingActivity;
import com.d2.tripnbuy.library.subway.SubWayWebActivity;
import com.d2.tripnbuy.library.subway.component.SubWayDialog;
import com.d2.tripnbuy.library.theme.ThemeDetailActivity;
import com.d2.tripnbuy.library.widget.ReservationDialog;
import com.d2.tripnbuy.library.wifi.WifiListActivity;

import kr.co.d2.jdm.R;
import kr.co.d2.jdm.curation.CurationActivity;
import kr.co.d2.jdm.customer.CustomerActivity;
import kr.co.d2.jdm.main.MainWebActivity;
import kr.co.d2.jdm.main.MainWebActivityTest;
import kr.co.d2.jdm.shoppingmall.ShoppingMallDetailActivity;
import kr.co.d2.jdm.shoppingmall.ShoppingMallMainActivity;
import kr.co.d2.jdm.testing.Device;
import kr.co.d2.jdm.theme.ThemeListActivity;
import kr.co.d2.jdm.wish.WishListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 4 (side menus), job 33 (pop), job 34 (home) and the _sharetype routing of the app's web client. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewClientTest {
    /**
     * Every app link in the tables is built on this base, so its port must stay equal to the one
     * passed to StubServer.start.
     */
    private static final String APP = "http://app.example:3000";
    /**
     * The shop rows use this host, so routing is also checked on URLs whose host differs from
     * APP's.
     */
    private static final String SHOP = "http://shop.example:3000";
    private StubServer server;
    /**
     * Its Robolectric shadow records the activities started from the web client, and
     * getNextStartedActivity hands them out one at a time in order; the table loops rely on taking
     * exactly one per handled row.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sideMenuLoadsTheMenuPageAndOpensTheScreenOfALink() throws Exception {
        // The menu WebView loads its page without any click, and the short wait lets that load be
        // recorded before its URL is read.
        Device device = MainWebActivityTest.secondRun(false);
        device.waitFor(300);
        WebView menu = (WebView) device.view("menu_webview");
        // The pattern fixes both the order and the form of the query: lang as word characters, uid
        // as any non-empty value, lati and long as digits and dots, os as digits, then
        // appname=jitong and appver. A query such as
        // lang=en&uid=abc&lati=37.5&long=127.0&os=28&appname=jitong&appver=1.0 matches, while a
        // reordered or missing parameter fails. The URL is passed as the message so a failure
        // shows it.
        assertTrue(shadowOf(menu).getLastLoadedUrl(), shadowOf(menu).getLastLoadedUrl().matches(
                "http://app\\.example:3000/curation/menu\\?lang=\\w+&uid=[^&]+&lati=[\\d.]+&long=[\\d.]+&os=\\d+&appname=jitong&appver=[\\d.]+"));
        device.click("menu_button");
        device.waitFor(500);
        device.link(APP + "/theme/list?_sharetype=themelist");
        device.waitFor(500);
        assertTrue(device.top() instanceof ThemeListActivity);
        // The usage record may arrive after the screen change, so awaitRequests waits up to 5000
        // ms for at least one /util/applog call; the test passes if any of them carries
        // menu=theme.
        assertTrue(server.awaitRequests("/util/applog", 1, 5000).stream().anyMatch(r -> r.contains("menu=theme")));
    }

    @Test
    public void libraryScreenSideMenuReloadsAfterAFailedHostLookupAndRoutesItsLinks() throws Exception {
        Device device = MainWebActivityTest.secondRun(false);
        // The first child of button_layout leads to the library's coupon list, whose side menu is
        // checked next.
        device.click("button_layout#0");
        device.waitFor(1000);
        assertTrue(device.top() instanceof CouponListActivity);
        WebView menu = (WebView) device.view("menu_webview");
        BaseSideMenuWebClient client = (BaseSideMenuWebClient) shadowOf(menu).getWebViewClient();
        String menuUrl = shadowOf(menu).getLastLoadedUrl();
        // The library screen's menu is loaded from a different host than APP, with the same path
        // and lang parameter first.
        assertTrue(menuUrl, menuUrl.startsWith("http://app.service.example:3000/curation/menu?lang="));
        // Replacing the menu page makes any reload visible: if the menu URL is loaded again,
        // getLastLoadedUrl changes back from about:blank.
        menu.loadUrl("about:blank"); // what the menu shows now

        device.click("menu_button");
        device.waitFor(500);
        // Opening the menu while no error is recorded leaves about:blank in place, so the menu is
        // not reloaded on every open.
        assertEquals("about:blank", shadowOf(menu).getLastLoadedUrl());
        device.click("menu_button");
        device.waitFor(500);
        // This feeds the client a host-lookup failure for the menu URL, which it keeps as its
        // error code until the next open.
        client.onReceivedError(menu, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", menuUrl);
        device.click("menu_button");
        device.waitFor(500);
        // The menu is opened after the error, so it now loads menuUrl again, and the error code is
        // cleared back to 0 once that reload is issued.
        assertEquals(menuUrl, shadowOf(menu).getLastLoadedUrl());
        assertEquals(0, client.getErrorCode());

        // A home link followed from a library screen's menu still leads back to MainWebActivity.
        device.link(APP + "/curation/list_v2?_sharetype=home");
        device.waitFor(500);
        assertTrue(device.top() instanceof MainWebActivity);
    }

    @Test
    public void popOpensTheLinkOutsideTheApp() throws Exception {
        Device device = MainWebActivityTest.secondRun(false);
        device.click("menu_button");
        device.waitFor(500);
        device.link(APP + "/event/1?_sharetype=pop");
        // A pop link leaves the app, so it shows up among the external intents and not in the
        // application's started activities.
        Intent view = device.externalIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URL is handed on unchanged, _sharetype part included.
        assertEquals(Uri.parse(APP + "/event/1?_sharetype=pop"), view.getData());
        // The mask checks only the NEW_TASK bit, so other flags on the intent do not fail the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void homeReturnsToTheMainScreen() throws Exception {
        Device device = MainWebActivityTest.secondRun(false);
        // This reference is kept so that the home link can later be shown to return to this very
        // activity.
        Activity main = device.top();
        device.link(APP + "/theme/list?_sharetype=themelist");
        assertTrue(device.top() instanceof ThemeListActivity);
        device.waitFor(1000);
        device.click("menu_button");
        device.waitFor(500);
        device.link(APP + "/curation/list_v2?_sharetype=home");
        device.waitFor(500);
        // assertSame requires the same instance, so following home brings back the existing main
        // screen instead of creating another one.
        assertSame(main, device.top());
    }

    /** url, the screen it opens, then its extras as name, value pairs. */
    private static Object[] row(String url, Class<?> screen, Object... extras) {
        // The varargs arrive as one Object[] in slot 2; a row with no extras stores an empty
        // array, which yields an empty expected map.
        return new Object[] { url, screen, extras };
    }

    @Test
    public void everyShareTypeOpensItsScreenWithItsExtras() throws Exception {
        // Each expected url extra is the link with its _sharetype part removed, and the theme_main
        // row also drops lang. A query value can become an extra under another name, as
        // grouping=food becomes group=food, and a poilist link without grouping gets no extras. A
        // shop link picks its screen and type from its path: an item path gives
        // ShoppingMallDetailActivity with type agree and the url, while cart gives type cart.
        Object[][] table = {
            row(APP + "/curation/list_v2?_sharetype=home", MainWebActivity.class),
            row(APP + "/shop/list?_sharetype=couponlist", CouponListActivity.class),
            row(APP + "/theme/list?_sharetype=themelist", ThemeListActivity.class),
            row(APP + "/theme/main/3?_sharetype=theme", ThemeDetailActivity.class, "url", APP + "/theme/main/3"),
            row(APP + "/theme/main/2?_sharetype=theme_main&lang=en", ThemeDetailActivity.class, "url", APP + "/theme/main/2"),
            row("http://poi-server.example:3000/poi/detail_v6/107?_sharetype=poi", PoiDetailActivity.class, "poi_id", "107", "popup", false),
            row(APP + "/poi/list?_sharetype=poilist&grouping=food", PoiListActivity.class, "group", "food"),
            row(APP + "/poi/list?_sharetype=poilist", PoiListActivity.class),
            row(APP + "/wifi/list?_sharetype=wifi", WifiListActivity.class),
            row(APP + "/wifi/list?_sharetype=wifilist", WifiListActivity.class),
            row(APP + "/setting?_sharetype=settings", SettingActivity.class),
            row(SHOP + "/shop/?_sharetype=shop", ShoppingMallMainActivity.class, "shopDetailUrl", SHOP + "/shop/"),
            row(SHOP + "/shop/item/3?_sharetype=shop", ShoppingMallDetailActivity.class, "type", "agree", "url", SHOP + "/shop/item/3"),
            row(SHOP + "/cart?_sharetype=shop", ShoppingMallDetailActivity.class, "type", "cart"),
            row(SHOP + "/my-account?_sharetype=shop", ShoppingMallDetailActivity.class, "type", "my-account"),
            row(SHOP + "/wishcard?_sharetype=shop", ShoppingMallDetailActivity.class, "type", "wishcard"),
            row(APP + "/curation/2?_sharetype=curation", CurationActivity.class, "curation_index", "2"),
            row(APP + "/wishcard/list?_sharetype=wishcardlist", WishListActivity.class),
            row(APP + "/curation_v1/html/cs_menu.html?_sharetype=customer", CustomerActivity.class),
            row(APP + "/curation_v1/html/subway_info.html?_sharetype=subwayinfo&code=0424", SubWayWebActivity.class,
                    "url", APP + "/curation_v1/html/subway_info.html?code=0424"),
        };
        Device device = MainWebActivityTest.secondRun(false);
        WebView page = (WebView) device.view("webview");
        WebViewClient client = shadowOf(page).getWebViewClient();
        for (Object[] r : table) {
            String url = (String) r[0];
            // True means the client handled the link itself rather than letting the page load it.
            assertTrue(url, client.shouldOverrideUrlLoading(page, url));
            Intent started = shadowOf(app).getNextStartedActivity();
            // The URL is passed as the message of each assertion so that a failure names its row.
            assertEquals(url, ((Class<?>) r[1]).getName(), started.getComponent().getClassName());
            // This is an exact comparison, so the intent must carry CLEAR_TOP and SINGLE_TOP and
            // no other flag.
            assertEquals(url, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
            Object[] extras = (Object[]) r[2];
            Map<String, Object> expected = new HashMap<>();
            // Stepping by two turns the extras into pairs: for example { "poi_id", "107", "popup",
            // false } becomes {poi_id=107, popup=false}.
            for (int i = 0; i < extras.length; i += 2) {
                expected.put((String) extras[i], extras[i + 1]);
            }
            Map<String, Object> actual = new HashMap<>();
            Bundle b = started.getExtras();
            // A missing bundle counts as no extras, so a row without extras compares equal to an
            // intent that carries none.
            for (String k : b == null ? java.util.Collections.<String>emptySet() : b.keySet()) {
                actual.put(k, b.get(k));
            }
            // Comparing whole maps catches both missing and unexpected extras, and it also checks
            // value types: a Boolean false differs from the String "false".
            assertEquals(url, expected, actual);
        }
    }

    @Test
    public void subwayMapTimetableAndReservationShowTheirPageInADialog() throws Exception {
        // Each row holds the link, the dialog class it must show, and the URL that dialog's
        // WebView must load, which is the link with _sharetype removed and every other parameter
        // kept.
        Object[][] table = {
            { APP + "/curation_v1/html/subway_map.html?_sharetype=subwaymap&type=map", SubWayDialog.class, APP + "/curation_v1/html/subway_map.html?type=map" },
            { APP + "/curation_v1/html/subway_time.html?_sharetype=subwaytime&code=0424", SubWayDialog.class, APP + "/curation_v1/html/subway_time.html?code=0424" },
            { APP + "/reservation/5?_sharetype=reservation&lang=en", ReservationDialog.class, APP + "/reservation/5?lang=en" },
        };
        Device device = MainWebActivityTest.secondRun(false);
        WebView page = (WebView) device.view("webview");
        WebViewClient client = shadowOf(page).getWebViewClient();
        for (Object[] r : table) {
            assertTrue(client.shouldOverrideUrlLoading(page, (String) r[0]));
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals(r[1], shown.getClass());
            // The dialog's page is read from its own WebView, found by R.id.webview and not
            // through the device.
            assertEquals(r[2], shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
            // Dismissing each dialog before the next row means only one dialog is showing at a
            // time.
            shown.dismiss();
        }
    }

    @Test
    public void aMailtoLinkIsLeftToThePageWithoutThrowing() throws Exception {
        Device device = MainWebActivityTest.secondRun(false);
        WebView page = (WebView) device.view("webview");
        // A mailto link returns false, so the page keeps it, and the call must not throw.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:help@app.example"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherTypesAndLinksWithoutAQueryAreLeftToThePage() throws Exception {
        Device device = MainWebActivityTest.secondRun(false);
        WebView page = (WebView) device.view("webview");
        BaseWebViewClient client = (BaseWebViewClient) shadowOf(page).getWebViewClient();
        // These types, and a type the client does not know, all return false, so the page loads
        // such links itself.
        for (String type : new String[] { "qna", "wishcard", "bbs", "coupon", "bookmark", "nosuch" }) {
            assertFalse(type, client.shouldOverrideUrlLoading(page, APP + "/x/1?_sharetype=" + type));
        }
        // A link without a query has no _sharetype to route on and is also left to the page.
        assertFalse(client.shouldOverrideUrlLoading(page, APP + "/theme/list"));
        // This one check covers every call above, because none of them may have started an
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // a link handed on with its type (curation and wish-card items) may have no query
        assertTrue(client.checkType("http://poi-server.example:3000/poi/detail_v6/107", "poi", null));
        // The poi_id extra comes from the last path segment of the link, so this link gives "107".
        assertEquals("107", shadowOf(app).getNextStartedActivity().getStringExtra("poi_id"));
        assertTrue(client.checkType(APP + "/theme/main/3", "theme", null));
        assertEquals(APP + "/theme/main/3", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
