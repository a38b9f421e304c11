package kr.co.d2.jdm.shoppingmall;

import static kr.co.d2.jdm.testing.WebScreens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Paths;

import com.d2.tripnbuy.library.base.Jitong;

import kr.co.d2.jdm.main.MainWebActivity;
import kr.co.d2.jdm.shoppingmall.component.ShoppingGuideDialog;
import kr.co.d2.jdm.testing.Device;
import kr.co.d2.jdm.testing.WebScreens;
import kr.co.d2.jdm.wish.WishListActivity;
import kr.co.d2.jdm.wish.component.WishCardGuideDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingMallTest {
    private static final String MALL = "http://shop.example:3000";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(3000, Paths.get("stubs/server/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** J27: the shop root link opens the mall home on the shop URL that shoppingmall/geturls gave. */
    @Test
    public void shopRootLinkOpensTheMallHome() throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(MALL + "/shop/?_sharetype=shop");
        assertTrue(device.top() instanceof ShoppingMallMainActivity);
        assertEquals(MALL + "/shop/", device.top().getIntent().getStringExtra("shopDetailUrl"));
        device.back();
        String url = device.webView().getUrl();
        assertTrue(url, url.startsWith(MALL + "/shop/?&uid=") && url.contains("&lang=en"));
        assertTrue(page(url).contains("<title>Shopping mall</title>"));
    }

    /** Cart, my account, wish card and any other shop page go to the detail screen with their page; the home URL there goes back to the mall home. */
    @Test
    public void eachShopUrlKindOpensItsPage() throws Exception {
        Device device = WebScreens.mainScreen();
        String[][] kinds = {
                { "/cart", "cart", "/cart?&uid=", "Cart" },
                { "/my-account", "my-account", "/my-account?&uid=", "My account" },
                { "/wishcard", "wishcard", "/wishcard?&uid=", "Wish cards" },
                { "/shop/item/7", "agree", "/shop/item/7?&uid=", "Seoul Style" } };
        for (String[] kind : kinds) {
            device.link(MALL + kind[0] + "?_sharetype=shop");
            assertTrue(kind[1], device.top() instanceof ShoppingMallDetailActivity);
            assertEquals(kind[1], device.top().getIntent().getStringExtra("type"));
            String url = device.webView().getUrl();
            assertTrue(url, url.startsWith(MALL + kind[2]));
            assertTrue(kind[1], page(url).contains("<title>" + kind[3] + "</title>"));
            device.back();
            assertTrue(device.top() instanceof MainWebActivity);
        }
        device.link(MALL + "/cart?_sharetype=shop");
        device.link(MALL + "/en");
        assertTrue(device.top() instanceof ShoppingMallMainActivity);
        device.back();
        assertTrue(device.webView().getUrl().startsWith(MALL + "/en?&uid="));
    }

    /** The cart screen, then links followed in its page, kept in the page's history as a device keeps it (Robolectric's web view keeps none). */
    private static Device cartThen(String... links) throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(MALL + "/cart?_sharetype=shop");
        shadowOf(device.webView()).pushEntryToHistory(device.webView().getUrl());
        for (String url : links) {
            device.link(url);
            shadowOf(device.webView()).pushEntryToHistory(url);
        }
        return device;
    }

    /** Back on the order-received page goes to the page the screen opened with, in cart mode too. */
    @Test
    public void backFromTheOrderReceivedPageGoesToTheCart() throws Exception {
        Device device = cartThen(MALL + "/checkout/order-received/1");
        device.back();
        assertTrue(device.top() instanceof ShoppingMallDetailActivity);
        assertEquals(((Jitong) RuntimeEnvironment.getApplication()).getShoppingMallUrl().getCart(), device.webView().getUrl());
    }

    /** Back skips the card payment pages just behind the page, not ones passed earlier. */
    @Test
    public void backSkipsOnlyThePaymentPagesJustBehind() throws Exception {
        Device device = cartThen("http://mobile.inicis.com.example:3000/smart/pay", MALL + "/shop/item/7", MALL + "/shop/item/8");
        device.back();
        assertEquals(MALL + "/shop/item/7", device.webView().getUrl());
    }

    /** Without the mall's URLs a link to another site opens as it is: the device id and position go to the mall alone. */
    @Test
    public void withoutMallDataAnOutsideLinkGetsNoDeviceData() throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(MALL + "/cart?_sharetype=shop");
        ((Jitong) RuntimeEnvironment.getApplication()).setShoppingMallUrl(null);
        device.link("http://www.app-host.example:3000/about");
        assertEquals("http://www.app-host.example:3000/about", device.webView().getUrl());
        device.link(MALL + "/my-account");
        assertTrue(device.webView().getUrl(), device.webView().getUrl().startsWith(MALL + "/my-account?&uid="));
    }

    /** The shopping guide shows until "don't show again" is ticked, under its own flag: the wish-card guide still shows. */
    @Test
    public void shoppingGuideShowsUntilSilencedUnderItsOwnFlag() throws Exception {
        Device device = WebScreens.mainScreen();
        device.link(MALL + "/shop/?_sharetype=shop");
        assertTrue(device.dialog() instanceof ShoppingGuideDialog);
        device.click("checkButton");
        device.click("closeButton");
        assertNull(device.dialog());
        device.back();
        device.link(MALL + "/shop/?_sharetype=shop");
        assertTrue(device.top() instanceof ShoppingMallMainActivity);
        assertNull(device.dialog());
        device.back();
        device.link("http://app.example:3000/wishcard/list?_sharetype=wishcardlist");
        assertTrue(device.top() instanceof WishListActivity);
        assertTrue(device.dialog() instanceof WishCardGuideDialog);
    }
}
