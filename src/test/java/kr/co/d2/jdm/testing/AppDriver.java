package kr.co.d2.jdm.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire skips the name): the start command's driver. Starts the launcher and reads commands on stdin:
 * shot NAME | dump | click ID[:N] | type ID TEXT | enter ID | back | link URL | js NAME [ARGS] | location LAT LNG | wait MS | quit.
 * Also: scroll ID (a list to its end) | pull ID (pull to refresh) | home | notifications | notification N (tap it).
 * Screenshots (PNG + view tree) go to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppDriver {

    @Test
    public void drive() throws Exception {
        PrintWriter out = new PrintWriter(System.out, true);
        Device device = new Device().launch();
        out.println("launched; now on " + name(device));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            try {
                switch (w[0]) {
                    case "quit":
                        return;
                    case "shot":
                        out.println("wrote " + device.shot(w.length > 1 ? w[1] : "shot"));
                        break;
                    case "dump":
                        Device.dump(device.top().getWindow().getDecorView(), "", out);
                        if (device.dialog() != null) {
                            out.println("-- dialog " + device.dialog().getClass().getName());
                            Device.dump(device.dialog().getWindow().getDecorView(), "", out);
                        }
                        break;
                    case "click":
                        device.click(w[1]);
                        break;
                    case "type":
                        device.type(w[1], w.length > 2 ? w[2] : "");
                        break;
                    case "enter":
                        device.enter(w[1]);
                        break;
                    case "back":
                        device.back();
                        break;
                    case "link":
                        device.link(w[1]);
                        break;
                    case "js":
                        String[] args = w.length > 2 ? w[2].split("\\s+") : new String[0];
                        out.println("js " + w[1] + Arrays.toString(args) + " -> " + device.js(w[1], args));
                        break;
                    case "location":
                        device.location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                        break;
                    case "scroll":
                        device.scroll(w[1]);
                        break;
                    case "pull":
                        device.pull(w[1]);
                        break;
                    case "home":
                        device.home();
                        break;
                    case "notifications":
                        out.println(device.notifications().size() + " notification(s)");
                        for (int i = 0; i < device.notifications().size(); i++) {
                            Notification n = device.notifications().get(i);
                            Intent target = shadowOf(n.contentIntent).getSavedIntent();
                            out.println("notification " + i + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " -> " + target.getComponent().getClassName()
                                    + " " + (target.getExtras() == null ? "[]" : new TreeSet<>(target.getExtras().keySet())));
                        }
                        break;
                    case "notification":
                        device.openNotification(Integer.parseInt(w[1]));
                        break;
                    case "wait":
                        device.waitFor(Long.parseLong(w[1]));
                        break;
                    default:
                        out.println("unknown command " + w[0]);
                        continue;
                }
                if (device.top() == null) {
                    out.println("app closed");
                    return;
                }
                out.println("now on " + name(device));
            } catch (Exception | AssertionError e) {
                out.println("error: " + e);
            }
        }
    }

    private static String name(Device device) {
        String s = device.top() == null ? "(none)" : device.top().getClass().getName();
        return device.dialog() == null ? s : s + " + dialog " + device.dialog().getClass().getSimpleName();
    }
}
