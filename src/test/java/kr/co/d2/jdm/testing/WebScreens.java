package kr.co.d2.jdm.testing;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kr.co.d2.jdm.intro.GuideActivity;
import kr.co.d2.jdm.main.MainWebActivity;

/** For tests of the screens reached from the main page's links. */
public final class WebScreens {
    private WebScreens() {
    }

    /** First run: launcher, guide's start button, main screen; the guides and the banner closed as a person would. */
    public static Device mainScreen() throws Exception {
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(GuideActivity.class, 20000));
        device.click("button");
        assertTrue(device.waitForScreen(MainWebActivity.class, 10000));
        device.waitFor(1500);
        for (int i = 0; i < 5 && device.dialog() != null; i++) {
            device.back();
            device.waitFor(300);
        }
        return device;
    }

    /** The page a web view was given, as the server answers it (the web view itself draws nothing here). */
    public static String page(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
