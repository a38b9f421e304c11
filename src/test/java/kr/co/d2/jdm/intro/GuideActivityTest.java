/*
 * Launches the app on a first run with the StubServer up and waits up to 30 s for the guide, which
 * must carry the banner the intro passed on. The guide's button stays hidden on pages 1 to 4 and
 * shows only on the last page. Clicking it opens the main screen with the same banner, and
 * network-disabled mode stays off.
 */
package kr.co.d2.jdm.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.d2.tripnbuy.library.base.Jitong;

import java.nio.file.Paths;

import kr.co.d2.jdm.main.MainWebActivity;
import kr.co.d2.jdm.testing.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Job 2: the first-run guide (its offline branch is in IntroActivityTest, server down). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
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
    public void onlineTheButtonOnTheLastPageOpensTheMainScreenWithTheBanner() throws Exception {
        Device device = new Device().launch();
        assertTrue(device.waitForScreen(GuideActivity.class, 30000));
        Object banner = device.top().getIntent().getParcelableExtra("banner");
        assertNotNull(banner);
        // Four swipes move from page 1 to page 5, and the button is checked before each swipe, so
        // it must be hidden on every page before the last.
        for (int page = 1; page < 5; page++) {
            assertEquals(View.INVISIBLE, device.view("button").getVisibility());
            device.swipe("pager");
        }
        assertEquals(View.VISIBLE, device.view("button").getVisibility());
        device.click("button");
        assertTrue(device.top() instanceof MainWebActivity);
        assertEquals(banner, device.top().getIntent().getParcelableExtra("banner"));
        // The online path must leave the application out of network-disabled mode, which only the
        // offline branch turns on.
        assertFalse(((Jitong) RuntimeEnvironment.getApplication()).isNetworkDisableMode());
    }
}
