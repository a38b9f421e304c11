package kr.co.d2.jdm.intro;

import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;

import kr.co.d2.jdm.testing.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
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
    public void launcherOpensAndMovesOnToTheGuideOnFirstRun() throws Exception {
        Device device = new Device().launch();
        assertTrue(device.top() instanceof IntroActivity || device.top() instanceof GuideActivity);
        assertTrue(device.waitForScreen(GuideActivity.class, 20000));
    }
}
