/*
 * Robolectric tests of POI lists, search, POI detail pages, favourites and their map, each
 * starting from the main screen of a second run. The @Before sets the preferences an earlier run
 * would leave, copies the POI database in place, launches the app and gives it a fix in
 * Myeong-dong. Distances and nearest-first orders are therefore measured from that fix. Each test
 * taps views through Device and waits with until(), which polls a condition and fails the test if
 * the condition never holds. rows() reads POI ids from whichever list is on top.
 */
package com.d2.tripnbuy.library.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.d2.tripnbuy.library.coupon.CouponDetailActivity;
import com.d2.tripnbuy.library.coupon.CouponListActivity;
import com.d2.tripnbuy.library.database.DataBaseForTripNBuy;
import com.d2.tripnbuy.library.favorites.FavoritesListActivity;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.poi.component.SearchTourDialog;
import com.d2.tripnbuy.library.preferences.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.d2.jdm.main.MainWebActivity;
import kr.co.d2.jdm.testing.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 6, 7, 8, 11 and 12 from the main screen of a second run, at a GPS fix in Myeong-dong. */
@RunWith(RobolectricTestRunner.class)
public class PoisAndFavouritesTest {
    private StubServer server;
    private Device device;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mainScreenOfASecondRun() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
        device = new Device();
        // guide, main-screen guide and today's banner already seen
        Config.setFirstExcute(app, false);
        Config.setLanguage(app, "en");
        Config.setMainGuideVisible(app, false);
        Config.setFullPopupBannerDate(app, new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // jitong.sqlite put in place from the asset, as IntroActivity.copyDBFile does
        File db = app.getDatabasePath("jitong.sqlite");
        db.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("jitong.sqlite")) {
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        device.launch();
        // The page URLs checked later carry this fix as lati=37.5636 and long=126.9826.
        device.location(37.5636, 126.9826);
        assertTrue(device.waitForScreen(MainWebActivity.class, 20000));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mainCategoryListsItsPoisNearestFirstAndARegionNarrowsThem() throws Exception {
        openPoiList(2); // food
        assertEquals(List.of(102, 112, 122, 202, 212), rows());
        // Position 0 is the search header row, so the nearest POI sits at position 1.
        PoiData first = (PoiData) list().getItemAtPosition(1);
        assertTrue(first.isCoupon());
        assertFalse(((PoiData) list().getItemAtPosition(2)).isCoupon());
        assertEquals("292m", text("distance_view"));
        // A tap on the header must leave the list screen on top instead of opening a detail.
        device.click("listview:0"); // the search header row opens no POI
        assertTrue(device.top() instanceof PoiListActivity);

        pickRegion(2); // Seoul / Myeong-dong
        // The Myeong-dong region keeps only 102 of the five food POIs.
        assertEquals(List.of(102), rows());

        device.click("listview:1");
        assertTrue(device.waitForScreen(PoiDetailActivity.class, 5000));
        // A tap on a list row passes the whole PoiData as poi_data.
        assertEquals(102, ((PoiData) device.top().getIntent().getParcelableExtra("poi_data")).getPoiId());
        // uid may be any value without '&'. Every other parameter is fixed, and lati and long come
        // from the fix set in @Before.
        assertTrue(pageUrl().matches("http://poi-server\\.example:3000/poi/detail_v6/102\\?lang=en&sid=8&uid=[^&]*"
                + "&lati=37\\.5636&long=126\\.9826&os=15&appname=jitong&appver=1\\.0"));
    }

    @Test
    public void searchFindsAPoiByPartOfItsNameAndOpensItsDetailById() throws Exception {
        openPoiList(2);
        search("noodle");
        // The hits are in the SearchTourDialog's list, which rows() reads because the dialog is on
        // top; it has no header row.
        assertEquals(List.of(102), rows());
        assertTrue(((PoiData) list().getItemAtPosition(0)).isCoupon()); // 102 has a coupon shop
        device.click("listview:0");
        assertTrue(device.waitForScreen(PoiDetailActivity.class, 5000));
        // Opened from a search hit, the detail gets the id string poi_id instead of poi_data.
        assertEquals("102", device.top().getIntent().getStringExtra("poi_id"));
        // The page loads after the screen appears, so its URL stays null until then.
        until(() -> pageUrl() != null);
        assertTrue(pageUrl().startsWith("http://poi-server.example:3000/poi/detail_v6/102?"));
    }

    @Test
    public void detailOpensAsPopupFromACouponPageAndCloses() throws Exception {
        device.click("button_layout:0");
        assertTrue(device.waitForScreen(CouponListActivity.class, 5000));
        until(() -> list().getCount() > 0);
        device.click("listview:0");
        assertTrue(device.waitForScreen(CouponDetailActivity.class, 5000));
        device.js("goShopInfo");
        assertTrue(device.waitForScreen(PoiDetailActivity.class, 5000));
        until(() -> pageUrl() != null);
        // The id depends on the coupon that was opened, and the page must belong to that POI.
        String poiId = device.top().getIntent().getStringExtra("poi_id");
        assertTrue(pageUrl().startsWith("http://poi-server.example:3000/poi/detail_v6/" + poiId + "?"));
        // As a popup, the detail shows a close button and no title bar.
        assertEquals(View.VISIBLE, device.view("close_layout").getVisibility());
        assertEquals(View.GONE, device.view("title_bar").getVisibility());
        device.click("close_layout");
        assertTrue(device.waitForScreen(CouponDetailActivity.class, 5000));
    }

    @Test
    public void aDetailThatTheServerDoesNotListClosesAndOneWithoutAServerStaysOpen() throws Exception {
        // The server does not list POI 999, so the detail closes and the main screen returns.
        device.open(new Intent(app, PoiDetailActivity.class).putExtra("poi_id", "999").putExtra("popup", false));
        until(() -> device.top() instanceof MainWebActivity);
        server.stop();
        // With the server stopped, the detail for 102 stays open after 1.5 s instead of closing.
        device.open(new Intent(app, PoiDetailActivity.class).putExtra("poi_id", "102"));
        device.waitFor(1500);
        assertTrue(device.top() instanceof PoiDetailActivity);
    }

    @Test
    public void failedRequestsCloseTheProgressDialogEndThePullAndFindNothing() throws Exception {
        openPoiList(2);
        server.stop();
        search("noodle"); // the hit's details do not arrive
        assertEquals(View.VISIBLE, device.view("search_result_layout").getVisibility());
        // Back closes the search dialog before the pull.
        device.back();
        device.pull("listview");
        until(() -> device.dialog() == null);
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
        device.pull("listview"); // the failed pull has ended, so this one asks again
        // Exactly one poi_list request within 3 s shows that the second pull asked again, so the
        // failed pull had ended.
        assertEquals(1, server.awaitRequests("/poi/json/poi_list", 1, 3000).size());
        device.back();
        server.stop();
        // Only the shop list request fails now. The list screen still opens, and its progress
        // dialog must close.
        device.click("button_layout:2"); // the shop list does not arrive
        assertTrue(device.waitForScreen(PoiListActivity.class, 5000));
        until(() -> device.dialog() == null);
    }

    @Test
    public void addBookmarkAddsThePoiAndASecondCallRemovesIt() throws Exception {
        openPoiList(2);
        // Row 1 of the food list is POI 102.
        openDetail(1);
        DataBaseForTripNBuy favourites = DataBaseForTripNBuy.getInstance(app);
        device.js("addBookmark");
        // Each call toggles the bookmark and announces the result in a toast.
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        assertTrue(favourites.isFavoritesDuplicate("102"));
        device.js("addBookmark");
        assertEquals("Removed from bookmarks", ShadowToast.getTextOfLatestToast());
        assertFalse(favourites.isFavoritesDuplicate("102"));
    }

    @Test
    public void favouritesListBookmarkedPoisOpensThemDeletesOnLongPressAndMapsThem() throws Exception {
        openPoiList(2);
        openDetail(2);
        device.js("addBookmark");
        // Up to three backs, because the first back may only close a dialog.
        for (int i = 0; i < 3 && !(device.top() instanceof PoiListActivity); i++) {
            device.back(); // a back may first close the page's progress dialog
        }
        openDetail(1);
        device.js("addBookmark");
        device.click("menu_button");
        device.link("http://app.service.example:3000/bookmark/list?_sharetype=bookmark");
        assertTrue(device.waitForScreen(FavoritesListActivity.class, 5000));
        until(() -> list().getCount() == 2);
        // 112 was bookmarked first, yet the list shows 102 before it.
        assertEquals(List.of(102, 112), rows());

        device.click("listview:1");
        assertTrue(device.waitForScreen(PoiDetailActivity.class, 5000));
        assertEquals(112, ((PoiData) device.top().getIntent().getParcelableExtra("poi_data")).getPoiId());
        for (int i = 0; i < 3 && !(device.top() instanceof FavoritesListActivity); i++) {
            device.back(); // a back may first close the page's progress dialog
        }
        until(() -> list().getCount() == 2);

        // The long press opens a dialog whose first item deletes the favourite from both the list
        // and the database.
        device.longClick("listview:0");
        device.click("select_dialog_listview:0");
        assertEquals(List.of(112), rows());
        assertFalse(DataBaseForTripNBuy.getInstance(app).isFavoritesDuplicate("102"));

        device.click("map_button");
        assertTrue(device.waitForScreen(MapActivity.class, 5000));
        Intent map = device.top().getIntent();
        assertEquals(MapType.FAVORITES_TOUR, map.getSerializableExtra("map_type"));
        // The map receives its POIs as a string of quoted ids, here "'112'".
        assertEquals("'112'", map.getStringExtra("poi_list"));
    }

    @Test
    public void aPageLinkOpensAGroupAndCategoryAndRegionFiltersCombine() throws Exception {
        device.link("http://app.example:3000/poi/list?_sharetype=poilist&grouping=cafe");
        assertTrue(device.waitForScreen(PoiListActivity.class, 5000));
        until(() -> rows().equals(List.of(103, 113, 205)));
        device.click("button_layout:6"); // entertainment
        until(() -> rows().equals(List.of(108, 123, 213)));
        pickRegion(4); // Seoul / Dongdaemun
        assertEquals(List.of(123), rows());
        // Switching the category keeps the region, and Dongdaemun has no cafe.
        device.click("button_layout:3"); // cafe: none in Dongdaemun
        until(() -> device.view("empty_layout").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());
        pickRegion(3); // Seoul / Jongno
        assertEquals(List.of(113), rows());
        // Row 0 of the region dialog is current location, which clears the region and brings back
        // the unfiltered cafe rows.
        pickRegion(0); // current location: no region
        assertEquals(List.of(103, 113, 205), rows());
    }

    @Test
    public void moreListsTheNextPageAtTheEndAndAPullReloadsTheFirst() throws Exception {
        openPoiList(2);
        device.click("button_layout:0"); // all
        until(() -> rows().size() == 15);
        device.scroll("listview", true);
        // Scrolling to the end loads the next page, adding 13 rows to the first 15.
        until(() -> rows().size() == 28);
        device.scroll("listview", true); // page 3 is empty
        // The empty third page must add nothing, so a fixed wait checks that no rows turn up late.
        device.waitFor(1000);
        assertEquals(28, rows().size());
        device.scroll("listview", false);
        device.pull("listview");
        // A pull drops the extra pages and reloads only the first 15.
        until(() -> rows().size() == 15);
    }

    @Test
    public void searchIgnoresSpacesAndCaseMatchesEveryLanguageAndSaysWhenNothingIsFound() throws Exception {
        openPoiList(2);
        // Spaces and case are ignored, so this finds 102 just as "noodle" does.
        search("myeong-dong NOODLE");
        assertEquals(List.of(102), rows());
        // Names in other languages are matched too.
        search("面馆");
        assertEquals(List.of(102), rows());
        search("경복");
        assertEquals(List.of(114), rows());
        search("zzz");
        assertEquals(List.of(), rows());
        assertEquals(View.VISIBLE, device.view("search_result_layout").getVisibility());
        assertEquals("No results found.", text("search_result"));
    }

    private void openPoiList(int mainCategory) throws Exception {
        device.click("button_layout:" + mainCategory);
        assertTrue(device.waitForScreen(PoiListActivity.class, 5000));
        // Ready once no dialog remains and the list holds more than the header row.
        until(() -> device.dialog() == null && list().getCount() > 1);
    }

    private void openDetail(int row) throws Exception {
        device.click("listview:" + row);
        assertTrue(device.waitForScreen(PoiDetailActivity.class, 5000));
    }

    /**
     * currentButton opens the region dialog. The helper waits for its list, taps the row, then
     * waits until the dialog has closed.
     */
    private void pickRegion(int row) throws Exception {
        device.click("currentButton");
        until(() -> list().getCount() > 1);
        device.click("listview:" + row);
        until(() -> device.dialog() == null);
    }

    private void search(String words) throws Exception {
        // Reuses an open search dialog, so consecutive searches type into it instead of tapping
        // search again.
        if (device.dialog() == null) {
            device.click("search_button");
        }
        device.type("search_edit_text", words);
        device.enter("search_edit_text");
        until(() -> device.dialog() instanceof SearchTourDialog);
    }

    private AdapterView<?> list() {
        return (AdapterView<?>) device.view("listview");
    }

    /** POI ids of the rows in the list on top (screen or dialog). */
    private List<Integer> rows() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list().getCount(); i++) {
            // Skips the header and any other row that is not PoiData.
            if (list().getItemAtPosition(i) instanceof PoiData) {
                ids.add(((PoiData) list().getItemAtPosition(i)).getPoiId());
            }
        }
        return ids;
    }

    private String text(String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    private String pageUrl() {
        return device.webView().getUrl();
    }

    /**
     * Polls up to 200 times with 50 ms waits, about 10 s in all, then asserts once more so that a
     * condition that never held fails the test.
     */
    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            device.waitFor(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
