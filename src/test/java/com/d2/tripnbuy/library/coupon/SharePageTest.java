/*
 * Robolectric tests of the share links on shop 7's coupon page, each run against its own server on
 * port 3000. shareLinks() reads the links from the page HTML fetched straight from the server, and
 * share() taps one through the web view. Each result is checked either as the external intents the
 * device records or as the last log line a share wrapper writes under its tag. Packages added with
 * install() change which path a share takes. The last test feeds hand-built links to check how
 * link values are decoded.
 */
package com.d2.tripnbuy.library.coupon;

import static com.d2.tripnbuy.library.coupon.CouponScreens.launchToMain;
import static com.d2.tripnbuy.library.coupon.CouponScreens.openCoupons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.d2.tripnbuy.library.poi.PoiListActivity;
import com.d2.tripnbuy.library.wxapi.WeiboEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.d2.jdm.testing.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Jobs 25, 26: the share links of a coupon page per service, the Weibo result, and the link parameter rules. */
@RunWith(RobolectricTestRunner.class)
public class SharePageTest {
    /**
     * Shop 7's detail URL, which is row 0 of the coupon list at the fix openCouponPage sets;
     * shares that carry no surl report it as their URL.
     */
    private static final String PAGE = "http://app.example:3000/shop/detail_v2/7";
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
    public void mailSmsAppPopAndWeChatWithoutItOpenOtherApps() throws Exception {
        Device device = openCouponPage();
        Map<String, String> links = shareLinks(device);
        // With no WeChat package installed, all five of these leave the app through an intent, in
        // this order.
        for (String w : new String[] {"email", "sms", "android_app", "pop", "wechat"}) {
            share(device, links.get(w));
        }
        List<Intent> sent = device.externalIntents();
        assertEquals(5, sent.size());
        // The mail goes out wrapped in a chooser; the mail intent itself is the chooser's
        // EXTRA_INTENT.
        Intent mail = sent.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " message/rfc822 Seoul Style|10% off everything\n\n" + PAGE, sent.get(0).getAction() + " "
                + mail.getType() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + mail.getStringExtra(Intent.EXTRA_TEXT));
        // The SMS body differs from the mail text: title, blank line, contents, then the URL on
        // its own line.
        assertEquals("vnd.android-dir/mms-sms Seoul Style\n\n10% off everything\n" + PAGE, sent.get(1).getType() + " " + sent.get(1).getStringExtra("sms_body"));
        assertEquals("market://details?id=com.kakao.talk", sent.get(2).getDataString());
        // pop sends the share link itself as the intent data.
        assertEquals(links.get("pop"), sent.get(3).getDataString());
        assertEquals("http://app.weixin.qq.com/d", sent.get(4).getDataString());
    }

    @Test
    public void weChatQqKakaoFacebookAndWeiboGoToTheirSdksAndTheWeiboResultComesBack() throws Exception {
        Device device = openCouponPage();
        Map<String, String> links = shareLinks(device);
        install(device, "com.tencent.mm");
        for (String w : new String[] {"wechat", "qq", "send_qq", "kakaotalk", "facebook", "weibo"}) {
            share(device, links.get(w));
        }
        // The coupon image is fetched here only to learn its byte count, which the WXAPI log
        // reports as the thumbnail size.
        int png;
        try (InputStream in = new URL("http://app.example:3000/img/coupon7.png").openStream()) {
            png = in.readAllBytes().length;
        }
        assertEquals("sendReq not sent (no WeChat): scene=0 title=Seoul Style description=10% off everything url=" + PAGE + " thumb=" + png + " bytes", log("WXAPI"));
        for (String s : new String[] {"title=Seoul Style", "summary=10% off everything", "targetUrl=" + PAGE, "imageUrl=http://app.example:3000/img/coupon7.png", "appName=Jitong"}) {
            assertTrue(log("QQShare"), log("QQShare").contains(s));
        }
        assertEquals("startWPAConversation with 800012345 not opened (no QQ)", log("WPA"));
        // The JSON in the log escapes each '/' as '\/', so the page URL is escaped the same way
        // before searching for it.
        assertTrue(log("KakaoLink"), log("KakaoLink").contains("{\"text\":\"Seoul Style\\n10% off everything\",\"button\":{\"text\":\"" + PAGE.replace("/", "\\/")));
        assertTrue(log("LoginManager").startsWith("logInWithPublishPermissions"));
        assertEquals("registerApp failed (no Weibo app)", log("WeiboShareAPI"));

        // job 26: the Weibo app hands its result to the entry screen, which passes it on and closes
        device.startScreen(new Intent().setClassName(device.top(), WeiboEntryActivity.class.getName()).putExtra("weibo_resp_errcode", 1));
        assertTrue(device.top() instanceof CouponDetailActivity);
        assertEquals("Weibo share cancel!!!", log("SnsShareHelper"));
    }

    @Test
    public void linkValuesAreDecodedAndWithoutContentImgTheShareRunsAtOnce() throws Exception {
        Device device = openCouponPage();
        // no content_img, no surl: shared at once, with the decoded link itself as the URL
        String sms = PAGE + "?_sharetype=share&share=sms&title=Seoul+Style%21&contnets=10%25+off";
        device.link(sms);
        // Worked example: "Seoul+Style%21" decodes to "Seoul Style!" and "10%25+off" to "10% off".
        // With no surl, the decoded link itself ends the body.
        assertEquals("Seoul Style!\n\n10% off\n" + PAGE + "?_sharetype=share&share=sms&title=Seoul Style!&contnets=10% off",
                device.externalIntents().get(0).getStringExtra("sms_body"));
        // an encoded '&' stays inside its value
        device.link(PAGE + "?_sharetype=share&share=email&title=T&contnets=D&surl=http%3A%2F%2Fx.example%2Fp%3Fid%3D7%26lang%3Den");
        Intent mail = device.externalIntents().get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("D\n\nhttp://x.example/p?id=7&lang=en", mail.getStringExtra(Intent.EXTRA_TEXT));
        // an image that cannot be fetched still lets the share go, without a thumbnail
        install(device, "com.tencent.mm");
        // content_img points at port 3999, where this test starts no server, so the download fails
        // and the log ends in thumb=none.
        share(device, PAGE + "?_sharetype=share&share=wechat&title=T&contnets=D&content_img=http%3A%2F%2F127.0.0.1%3A3999%2Fimg%2Fx.png");
        assertTrue(log("WXAPI"), log("WXAPI").endsWith("url=" + PAGE + "?_sharetype=share&share=wechat&title=T&contnets=D&content_img=http://127.0.0.1:3999/img/x.png thumb=none"));
        // a character that is not legal in a URI ('|', left raw by the web view) still routes the link
        device.link("http://app.example:3000/poi/list?_sharetype=poilist&grouping=food&q=a|b");
        assertTrue(device.top() instanceof PoiListActivity);
        assertEquals("food", device.top().getIntent().getStringExtra("group"));
    }

    /**
     * Opens the first coupon at the fix the list tests use for Dongdaemun, and allows 1.5 s for
     * the page to load before checking the screen.
     */
    private static Device openCouponPage() throws Exception {
        Device device = launchToMain();
        device.location(37.5690, 127.0095);
        openCoupons(device).click("listview#0");
        device.waitFor(1500);
        assertTrue(device.top() instanceof CouponDetailActivity);
        return device;
    }

    /** The page's share links by share word, as the server serves the page. */
    private static Map<String, String> shareLinks(Device device) throws Exception {
        // The HTML is requested again from the server at the URL the web view last loaded, not
        // read out of the web view.
        String html;
        try (InputStream in = new URL(shadowOf(device.webView()).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> links = new HashMap<>();
        // Group 2 is the share word after share= and group 1 is the whole href. '&' appears as
        // &amp; in the HTML and is turned back before use. A word found twice keeps its last link.
        Matcher m = Pattern.compile("href=\"([^\"]*_sharetype=share&amp;share=(\\w+)[^\"]*)\"").matcher(html);
        while (m.find()) {
            links.put(m.group(2), m.group(1).replace("&amp;", "&"));
        }
        return links;
    }

    /** A tap on a share link, then time for its content_img to download. */
    private static void share(Device device, String link) throws Exception {
        device.link(link);
        device.waitFor(1000);
    }

    private static void install(Device device, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registers a bare PackageInfo with the shadow package manager, which is enough for the
        // app's installed-package checks.
        shadowOf(device.top().getPackageManager()).installPackage(info);
    }

    /** The last log line under this tag. */
    private static String log(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns an empty string when nothing was logged under the tag, so an assertion fails on
        // the text instead of an index error.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }
}
