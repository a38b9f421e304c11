/*
 * Runs the theme screens on a simulated device against a local stub HTTP server. Each test starts
 * on the main screen in a second-run state, opens the theme list or a theme detail through an app
 * link, then taps, types or fires page bridge calls. It checks the screen on top, its intent
 * extras, the shown list titles, the favorites database or the logged requests. Setup starts the
 * server and puts the asset database in place before launch; teardown stops the server so the next
 * test can bind the same port again.
 */
package kr.co.d2.jdm.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.d2.tripnbuy.library.database.DataBaseForTripNBuy;
import com.d2.tripnbuy.library.http.response.data.PoiData;
import com.d2.tripnbuy.library.http.response.data.ThemeData;
import com.d2.tripnbuy.library.map.MapActivity;
import com.d2.tripnbuy.library.map.component.MapType;
import com.d2.tripnbuy.library.poi.PoiDetailActivity;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.theme.ThemeDetailActivity;
import com.d2.tripnbuy.library.theme.component.ThemeSummraryData;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Jobs 13-15: theme list (category/region), theme search, theme detail pages; from the main screen's links. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    /**
     * Base of the links the tests open; its port matches the one the stub server is started on in
     * setup.
     */
    private static final String HOST = "http://app.example:3000";
    /**
     * Theme titles as the stub data serves them, in the list's order; the list assertions compare
     * against these.
     */
    private static final String PALACE = "Palace and Insa-dong day", MYEONGDONG = "Myeong-dong shopping tour",
            DONGDAEMUN = "A night in Dongdaemun", JEJU = "Jeju east to west";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Device device;

    /** A second run (intro → main screen; English and "no banner today" chosen before) with the asset DB in place as the intro's copyDBFile puts it, in Myeong-dong. */
    @Before
    public void startOnTheMainScreen() throws Exception {
        // Serves the files under stubs/server/data on port 3000; stopServer frees the port after
        // each test.
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
        // mkdirs is needed because the databases folder may not exist yet. REPLACE_EXISTING keeps
        // Files.copy from throwing FileAlreadyExistsException when a copy is already there.
        File db = new File(app.getApplicationInfo().dataDir + "/databases/jitong.sqlite");
        db.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/assets/jitong.sqlite"), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        device = new Device();
        // These preferences are written before launch, so the app starts past the first-run guide
        // and the main guide, in English. A banner date of today, formatted as yyyyMMdd, holds
        // back the full-screen banner.
        Config.setFirstExcute(app, false);
        Config.setMainGuideVisible(app, false);
        Config.setLanguage(app, "en");
        Config.setFullPopupBannerDate(app, new SimpleDateFormat("yyyyMMdd").format(new Date()));
        device.launch();
        assertTrue(device.waitForScreen(MainWebActivity.class, 20000));
        device.waitFor(1500);
        // At most three back presses, so a dialog that never closes cannot keep the loop going.
        for (int i = 0; i < 3 && device.dialog() != null; i++) {
            device.back();
        }
        // Puts the device in Myeong-dong; the region filter checks further down run from this
        // position.
        device.location(37.5636, 126.9826);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void themeListFromTheMenuLinkOpensTheDetailOfATappedTheme() throws Exception {
        Activity list = openList();
        assertEquals(List.of(PALACE, MYEONGDONG, DONGDAEMUN, JEJU), titles(list.findViewById(R.id.listview)));
        // The search header row sits at position 0, so position 2 is the second theme, the
        // Myeong-dong one.
        device.click("listview:2");
        assertTrue(device.top() instanceof ThemeDetailActivity);
        // The detail screen gets the tapped theme as the parcelable "theme_data" extra.
        ThemeData theme = device.top().getIntent().getParcelableExtra("theme_data");
        assertEquals(MYEONGDONG, theme.getTitle());
    }

    @Test
    public void aTapOnTheSearchHeaderRowOpensNoTheme() throws Exception {
        openList();
        device.click("listview:0");
        // The header row opens nothing, so the list stays on top.
        assertTrue(device.top() instanceof ThemeListActivity);
    }

    @Test
    public void searchFindsAThemeByPartOfItsTitleOpensItAndSaysWhenNothingMatches() throws Exception {
        openList();
        device.click("search_button");
        assertEquals(List.of(MYEONGDONG), search("shopping"));
        // An empty result hides the list, and titles() turns a hidden list into an empty one.
        assertEquals(List.of(), search("nothing like this"));
        TextView message = (TextView) device.view("search_result");
        assertTrue(message.isShown());
        assertEquals(app.getString(R.string.search_no_data_text), message.getText().toString());
        // Brings the single match back; in the search results position 0 is the first match, not a
        // header.
        search("shopping");
        device.click("listview:0");
        assertTrue(device.top() instanceof ThemeDetailActivity);
        assertEquals(MYEONGDONG, ((ThemeData) device.top().getIntent().getParcelableExtra("theme_data")).getTitle());
    }

    @Test
    public void themeDetailFromALinkPagesOnAndAnswersItsPagesBridgeCalls() throws Exception {
        // Opens the detail of theme 2 straight from a link, without the list.
        device.link(HOST + "/theme/main/2?_sharetype=theme");
        ViewPager pager = openDetail();
        device.js("goNextPage");
        device.waitFor(300);
        assertEquals(1, pager.getCurrentItem());
        device.js("goPrevPage");
        device.waitFor(300);
        assertEquals(0, pager.getCurrentItem());
        // Ends on page 1, the first stop, so the next bridge calls act on POI 101.
        device.js("goNextPage");
        device.waitFor(300);

        device.js("goShopInfo");
        assertTrue(device.top() instanceof PoiDetailActivity);
        assertEquals("101", device.top().getIntent().getStringExtra("poi_id"));
        assertTrue(device.top().getIntent().getBooleanExtra("popup", false));
        device.back();

        // addBookmark toggles: the first call adds POI 101 to the favorites and the second removes
        // it again.
        device.js("addBookmark");
        assertTrue(DataBaseForTripNBuy.getInstance(app).isFavoritesDuplicate("101"));
        device.js("addBookmark");
        assertFalse(DataBaseForTripNBuy.getInstance(app).isFavoritesDuplicate("101"));

        device.js("goMap");
        // Read before the type check, from whichever screen the call left on top.
        Intent map = device.top().getIntent();
        assertTrue(device.top() instanceof MapActivity);
        assertEquals(MapType.ONE_TOUR, map.getSerializableExtra("map_type"));
        assertEquals(101, ((PoiData) map.getParcelableArrayListExtra("tour_list").get(0)).getPoiId());
    }

    @Test
    public void theMapButtonOnTheLastStopOpensTheThemeMapWithEveryStopAndThatOneSelected() throws Exception {
        device.link(HOST + "/theme/main/2?_sharetype=theme");
        openDetail();
        // From the main page, four presses reach the last of this theme's four stops.
        for (int i = 0; i < 4; i++) {
            device.js("goNextPage");
            device.waitFor(300);
        }
        device.click("map_button");
        assertTrue(device.top() instanceof MapActivity);
        Intent map = device.top().getIntent();
        assertEquals(MapType.THEME, map.getSerializableExtra("map_type"));
        List<String> stops = new ArrayList<>();
        // Each stop becomes its POI id, with "*" added when it is the selected one, so "105*"
        // means the last stop is selected.
        for (Object o : map.getParcelableArrayListExtra("theme_list")) {
            ThemeSummraryData stop = (ThemeSummraryData) o;
            stops.add(stop.getTour().getPoiId() + (stop.isSelected() ? "*" : ""));
        }
        assertEquals(List.of("101", "102", "103", "105*"), stops);
    }

    // ---- rules ----

    @Test
    public void categoryButtonsAndRegionFilterByEachThemesNearestStop() throws Exception {
        Activity list = openList();
        ListView lv = list.findViewById(R.id.listview);
        // button_layout:n taps the nth category button. Each category keeps the themes whose
        // nearest stop falls in it; category 4 leaves no theme, so the empty layout shows.
        device.click("button_layout:1");
        assertEquals(List.of(MYEONGDONG), titles(lv));
        device.click("button_layout:6");
        assertEquals(List.of(DONGDAEMUN), titles(lv));
        device.click("button_layout:4");
        assertTrue(list.findViewById(R.id.empty_layout).isShown());
        device.click("button_layout:2");
        assertEquals(List.of(PALACE), titles(lv));
        // The region chooser filters on top of the category. With region row 2, category 2 shows
        // nothing and category 0 shows only Myeong-dong. Region row 0 brings all four back.
        device.click("currentButton");
        device.waitFor(500);
        device.click("listview:2");
        assertTrue(list.findViewById(R.id.empty_layout).isShown());
        device.click("button_layout:0");
        assertEquals(List.of(MYEONGDONG), titles(lv));
        device.click("currentButton");
        device.click("listview:0");
        assertEquals(4, titles(lv).size());
    }

    @Test
    public void searchIgnoresCaseAndSpacesMatchesStopNamesAndSearchesTheShownList() throws Exception {
        openList();
        device.click("search_button");
        // "DONG DAE" still finds Dongdaemun, so case and spaces are ignored; "karaoke" finds it
        // through a stop name, not its title.
        assertEquals(List.of(DONGDAEMUN), search("DONG DAE"));
        assertEquals(List.of(DONGDAEMUN), search("karaoke"));
        // Back leaves the search. Category 1 then shows only Myeong-dong, so "dongdae" finds
        // nothing: search covers only the shown list.
        device.back();
        device.click("button_layout:1");
        device.click("search_button");
        assertEquals(List.of(), search("dongdae"));
    }

    @Test
    public void pagesRunMainPageFirstThenTheStopsInOrderStopAtBothEndsAndAreTrackedEach() throws Exception {
        openList();
        // With the header at position 0, position 3 is the third theme.
        device.click("listview:3");
        ViewPager pager = openDetail();
        assertEquals(4, pager.getAdapter().getCount());
        // On the first page, goPrevPage leaves the pager where it is.
        device.js("goPrevPage");
        device.waitFor(300);
        assertEquals(0, pager.getCurrentItem());
        // Four presses from page 0 stop at index 3, the last page; the extra press does nothing.
        for (int i = 0; i < 4; i++) {
            device.js("goNextPage");
            device.waitFor(300);
        }
        assertEquals(3, pager.getCurrentItem());
        List<String> pages = new ArrayList<>();
        // Waits up to 3 s for five log requests and keeps only the theme pages, each as its menu
        // and wifiidx. Each page is expected exactly once and in order, with no entry for the
        // press past the end.
        for (String call : server.awaitRequests("/util/applog", 5, 3000)) {
            String menu = StubServer.params(call).get("menu");
            if (menu.startsWith("theme_")) {
                pages.add(menu + " " + StubServer.params(call).get("wifiidx"));
            }
        }
        assertEquals(List.of("theme_main 3", "theme_detail 121", "theme_detail 122", "theme_detail 123"), pages);
    }

    private Activity openList() throws Exception {
        // The link opens the list; the extra second gives its rows time to load.
        device.link(HOST + "/theme/list?_sharetype=themelist");
        assertTrue(device.waitForScreen(ThemeListActivity.class, 5000));
        device.waitFor(1000);
        return device.top();
    }

    /** The detail screen once its theme and tour POIs are loaded and its pages have loaded. */
    private ViewPager openDetail() throws Exception {
        assertTrue(device.waitForScreen(ThemeDetailActivity.class, 5000));
        ViewPager pager = device.top().findViewById(R.id.pager);
        // Polls for up to 50 × 100 ms = 5 s until the pager has a page view, then waits 1.2 s more
        // for the pages to load.
        for (int i = 0; i < 50 && pager.getChildCount() == 0; i++) {
            device.waitFor(100);
        }
        device.waitFor(1200);
        return pager;
    }

    private List<String> search(String text) throws Exception {
        // Enter submits the search; the short wait lets the list update before it is read.
        device.type("search_edit_text", text);
        device.enter("search_edit_text");
        device.waitFor(300);
        return titles((ListView) device.view("listview"));
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Starts after the header rows, so the search header row is never cast to ThemeData.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            titles.add(((ThemeData) adapter.getItem(i)).getTitle());
        }
        // A hidden list counts as empty even if its adapter still holds earlier rows.
        return list.getVisibility() == View.VISIBLE ? titles : List.of();
    }
}
