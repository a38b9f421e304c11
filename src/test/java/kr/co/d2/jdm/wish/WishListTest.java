/*
 * Runs the wish-card list screen against the stub server. Each test gets to the main screen the
 * first-run way through WebScreens.mainScreen(), opens the list by its app link, then checks the
 * rows, the pages asked for, pull-to-refresh and how failed requests end. The server is started
 * and stopped around every test; some tests stop it and start it again midway so that requests
 * fail. rows() counts only data rows, and pagesAsked() gives the page parameter of each wish-card
 * request in the order it arrived.
 */
package kr.co.d2.jdm.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import kr.co.d2.jdm.curation.CurationActivity;
import kr.co.d2.jdm.customer.CustomerDetailActivity;
import kr.co.d2.jdm.testing.Device;
import kr.co.d2.jdm.testing.WebScreens;
import kr.co.d2.jdm.wish.component.WishCardGuideDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WishListTest {
    /**
     * Its port matches the one the stub server listens on.
     */
    private static final String WISH_LIST = "http://app.example:3000/wishcard/list?_sharetype=wishcardlist";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int rows(Device device) {
        ListView list = (ListView) device.view("listview");
        // getCount includes header and footer views, so both are subtracted; for example, 17 with
        // one header and one footer gives 15 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private List<String> pagesAsked() {
        List<String> pages = new ArrayList<>();
        // Requests come back in the order they reached the server, so a refresh shows as a later
        // "1".
        for (String r : server.requests("/curation/json/wishcard")) {
            pages.add(StubServer.params(r).get("page"));
        }
        return pages;
    }

    /** J28: the wish-card link shows the guide and the first page; an item opens its link, the write button the write page. */
    @Test
    public void wishCardListShowsCardsAndOpensThem() throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(WISH_LIST);
        assertTrue(device.top() instanceof WishListActivity);
        // The first visit shows the guide dialog over the list.
        assertTrue(device.dialog() instanceof WishCardGuideDialog);
        device.click("closeButton");
        device.waitFor(1000);
        // The first page holds 15 cards.
        assertEquals(15, rows(device));
        device.clickItem("listview", 0);
        assertTrue(device.top() instanceof CurationActivity);
        // The first card opens its curation page, with its index as a string extra.
        assertEquals("1", device.top().getIntent().getStringExtra("curation_index"));
        assertTrue(server.awaitRequests("/util/applog", 1, 3000).stream().anyMatch(r -> r.contains("menu=wishcard_main")));
        device.back();
        device.click("wish_card_button");
        assertTrue(device.top() instanceof CustomerDetailActivity);
        String url = device.webView().getUrl();
        // The write button opens a web view on the write page, which carries a uid parameter.
        assertTrue(url, url.startsWith("http://app.service.example:3000/curation_v1/html/wishcard_write.html?uid="));
        // The page is fetched directly, because the web view draws nothing in these tests.
        assertTrue(WebScreens.page(url).contains("<title>Write a wish card</title>"));
    }

    /** Load-more asks the next page until one comes back empty, then stops; a pull refreshes from page 1. */
    @Test
    public void listPagesToTheEndAndRefreshes() throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(WISH_LIST);
        // Back closes the guide dialog but leaves the list open.
        device.back();
        device.waitFor(1000);
        device.scroll("listview", true);
        device.waitFor(1000);
        // The first scroll to the end loads page 2, which takes 15 rows to 18, so page 2 holds 3
        // cards.
        assertEquals(18, rows(device));
        device.scroll("listview", true);
        device.waitFor(1000);
        device.scroll("listview", true);
        device.waitFor(1000);
        // The second scroll asks for page 3, which comes back empty; the third asks for nothing
        // more.
        assertEquals(List.of("1", "2", "3"), pagesAsked());
        assertEquals(18, rows(device));
        // Goes back to the top first, because a pull starts a refresh only from there.
        device.scroll("listview", false);
        device.waitFor(500);
        device.pull("refresh_layout");
        device.waitFor(1000);
        // The refresh asks for page 1 again and replaces the rows, leaving its 15.
        assertEquals(List.of("1", "2", "3", "1"), pagesAsked());
        assertEquals(15, rows(device));
    }

    /** A failed pull ends its spinner and the next page is added to the rows; a failed load-more ends its footer. */
    @Test
    public void aFailedRefreshOrLoadMoreEndsItsSpinnerAndKeepsTheRows() throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(WISH_LIST);
        device.back();
        device.waitFor(1000);
        // With the server down, the pull's request fails; the spinner must still stop.
        server.stop();
        device.pull("refresh_layout");
        device.waitFor(1000);
        assertFalse(((SwipeRefreshLayout) device.view("refresh_layout")).isRefreshing());
        // Started again so the next load-more succeeds and adds page 2.
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
        device.scroll("listview", true);
        device.waitFor(1000);
        assertEquals(18, rows(device));
        server.stop();
        device.scroll("listview", true);
        device.waitFor(1000);
        // After the failed load-more, its footer is taken off the list.
        assertEquals(0, ((ListView) device.view("listview")).getFooterViewsCount());
    }

    /** A language change (from the settings screen) takes the rows off the list at once; with the server down none stay. */
    @Test
    public void aLanguageChangeTakesTheOldRowsOff() throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(WISH_LIST);
        device.back();
        device.waitFor(1000);
        device.click("menu_button");
        device.waitFor(500);
        // Opens the settings screen on top of the list by its link.
        device.link("http://app.example:3000/setting?_sharetype=settings");
        device.waitFor(500);
        // Stopped before the change, so the list cannot load new rows afterwards.
        server.stop();
        device.click("korean");
        device.back();
        device.waitFor(1000);
        assertTrue(device.top() instanceof WishListActivity);
        // Back on the list, no rows are left from before the change.
        assertEquals(0, ((ListView) device.view("listview")).getChildCount());
    }
}
