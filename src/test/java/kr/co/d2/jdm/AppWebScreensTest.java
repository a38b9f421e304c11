package kr.co.d2.jdm;

import static kr.co.d2.jdm.testing.WebScreens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.d2.tripnbuy.library.widget.ReservationDialog;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import kr.co.d2.jdm.curation.CurationActivity;
import kr.co.d2.jdm.customer.CustomerActivity;
import kr.co.d2.jdm.notice.NoticeListActivity;
import kr.co.d2.jdm.testing.Device;
import kr.co.d2.jdm.testing.WebScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The notice list, customer centre, curation set, reservation page and usage tracking (jobs 29-32, 35). */
@RunWith(RobolectricTestRunner.class)
public class AppWebScreensTest {
    private static final String APP = "http://app.example:3000";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String row(Device device, int index) {
        ListView list = (ListView) device.view("listview");
        return ((TextView) list.getAdapter().getView(index, null, list).findViewById(R.id.title_view)).getText().toString();
    }

    /** J29: nothing in the app starts the notice list; started as a declared screen, it shows the notices of page 1. */
    @Test
    public void noticeListOpensWithTheNotices() throws Exception {
        Device device = WebScreens.mainScreen();
        device.startScreen(NoticeListActivity.class.getName());
        assertTrue(device.top() instanceof NoticeListActivity);
        device.waitFor(1000);
        assertEquals(4, ((ListView) device.view("listview")).getAdapter().getCount());
        assertEquals("New Jeju theme", row(device, 0));
        assertEquals("1", StubServer.params(server.requests("/curation/json/bbs").get(0)).get("page"));
    }

    /** A pull on the notice list that fails ends its spinner and keeps the notices. */
    @Test
    public void aFailedNoticeRefreshEndsItsSpinner() throws Exception {
        Device device = WebScreens.mainScreen();
        device.startScreen(NoticeListActivity.class.getName());
        device.waitFor(1000);
        server.stop();
        device.pull("refresh_layout");
        device.waitFor(1000);
        assertFalse(((SwipeRefreshLayout) device.view("refresh_layout")).isRefreshing());
        assertEquals(4, ((ListView) device.view("listview")).getAdapter().getCount());
    }

    /** J30: the customer link opens the customer centre on its page. */
    @Test
    public void customerLinkOpensTheCustomerCentre() throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(APP + "/curation_v1/html/cs_menu.html?_sharetype=customer");
        assertTrue(device.top() instanceof CustomerActivity);
        String url = device.webView().getUrl();
        assertTrue(url, url.startsWith(APP + "/curation_v1/html/cs_menu.html?lang=en&uid="));
        assertTrue(page(url).contains("<title>Customer center</title>"));
    }

    /** J31: a curation link opens the set its index names: the head first, then its items. */
    @Test
    public void curationLinkShowsTheSet() throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(APP + "/curation/2?_sharetype=curation");
        assertTrue(device.top() instanceof CurationActivity);
        assertEquals("2", device.top().getIntent().getStringExtra("curation_index"));
        device.waitFor(1000);
        assertEquals("2", StubServer.params(server.requests("/curation/json/set").get(0)).get("idx"));
        assertEquals(4, ((ListView) device.view("listview")).getAdapter().getCount());
        assertEquals("Jeju food and views", row(device, 0));
        assertEquals("Jeju east to west", row(device, 1));
    }

    /** J32: a reservation link opens the booking page in a dialog, without the _sharetype part. */
    @Test
    public void reservationLinkOpensTheBookingPage() throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(APP + "/reservation/104?_sharetype=reservation&poi_id=104");
        device.waitFor(1500);
        assertTrue(device.dialog() instanceof ReservationDialog);
        assertEquals(APP + "/reservation/104?poi_id=104", device.webView().getUrl());
        assertTrue(page(device.webView().getUrl()).contains("<title>预订: 明洞中央酒店</title>"));
    }

    /** J35: the main screen sends the user record and a menu start its menu record, each with the device's parameters. */
    @Test
    public void trackingCallsReachTheServerWithTheirParameters() throws Exception {
        Device device = WebScreens.mainScreen();
        List<String> users = server.awaitRequests("/util/adduser", 1, 3000);
        assertEquals(1, users.size());
        Map<String, String> user = StubServer.params(users.get(0));
        assertEquals("jitong", user.get("appname"));
        assertEquals("1.0", user.get("appver"));
        assertEquals("en", user.get("lang"));
        assertTrue(!user.get("uid").isEmpty() && !user.get("os").isEmpty() && user.containsKey("lati") && user.containsKey("long"));
        server.clearRequests();
        device.link(APP + "/curation_v1/html/cs_menu.html?_sharetype=customer");
        Map<String, String> menu = StubServer.params(server.awaitRequests("/util/applog", 1, 3000).get(0));
        assertEquals("customer", menu.get("menu"));
        assertEquals("", menu.get("wifiidx"));
        assertEquals(user.get("uid"), menu.get("uid"));
    }
}
