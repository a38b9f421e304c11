/*
 * Runs under Robolectric as an interactive session: it reads one command per line from standard
 * input, carries it out on a single Device, and then reports what changed. After each command that
 * succeeds, it prints any new log lines with tags in SNS_LOGS, the text of the latest toast if the
 * toast count rose, and the name of the screen now on top. The session ends on quit, at the end of
 * input, or when no screen is left on top. Each command runs inside its own try block, so a
 * failing command is printed as an error and the next line is still read.
 */
package kr.co.d2.jdm.testing;


import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test (surefire skips the name): the start command's driver. Starts the launcher and reads commands on stdin:
 * shot NAME | dump | click ID[:N] | longclick ID[:N] | type ID TEXT | enter ID | swipe ID | item ID N | scroll ID [top] |
 * pull ID | back | launch | start CLASS [KEY=VALUE...] | install PACKAGE | link URL | js NAME [ARGS] | location LAT LNG | home | notifications | notification N |
 * wait MS | quit.
 * Screenshots (PNG + view tree) go to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppDriver {

    @Test
    public void drive() throws Exception {
        // Autoflush sends each reply out at once, so whatever is feeding the input sees it before
        // writing the next line.
        PrintWriter out = new PrintWriter(System.out, true);
        Device device = new Device().launch();
        out.println("launched; now on " + name(device));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // High-water marks: the number of toasts and of log entries already reported, so only
        // newer ones are printed.
        int toasts = 0, logs = 0;
        for (String line; (line = in.readLine()) != null; ) {
            // Splits into at most three parts, so the last argument keeps its spaces: "type query
            // Cafe Bar" gives the command, "query" and "Cafe Bar".
            String[] w = line.trim().split("\\s+", 3);
            // Blank lines and lines starting with # are skipped without any report.
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            try {
                switch (w[0]) {
                    case "quit":
                        return;
                    case "shot":
                        // Without a name, the screenshot is written as "shot".
                        out.println("wrote " + device.shot(w.length > 1 ? w[1] : "shot"));
                        break;
                    case "dump":
                        out.println("intent " + device.top().getIntent() + " " + device.top().getIntent().getExtras());
                        // Prints the screen's intent and extras, then the view tree of the screen
                        // and of any dialog on top of it.
                        Device.dump(device.top().getWindow().getDecorView(), "", out);
                        if (device.dialog() != null) {
                            out.println("-- dialog " + device.dialog().getClass().getName());
                            Device.dump(device.dialog().getWindow().getDecorView(), "", out);
                        }
                        break;
                    case "click":
                        device.click(w[1]);
                        break;
                    case "marker":
                        // marker N taps the Nth map pin, in the order MapPins returns the markers.
                        MapPins.tap(device, Integer.parseInt(w[1]));
                        break;
                    case "swipe":
                        device.swipe(w[1]);
                        break;
                    case "launch":
                        device.launch();
                        break;
                    case "notifications":
                        for (android.app.Notification n : device.notifications()) {
                            out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                                    + " | " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                        }
                        out.println(device.notifications().size() + " notification(s)");
                        break;
                    case "notification":
                        device.tapNotification(Integer.parseInt(w[1]));
                        break;
                    case "type":
                        device.type(w[1], w.length > 2 ? w[2] : "");
                        break;
                    case "enter":
                        device.enter(w[1]);
                        break;
                    case "longclick":
                        device.longClick(w[1]);
                        break;
                    case "back":
                        device.back();
                        break;
                    case "link":
                        device.link(w[1]);
                        break;
                    case "js":
                        // The text after the function name is split on whitespace into separate
                        // string arguments; with none given, the call gets an empty array.
                        String[] args = w.length > 2 ? w[2].split("\\s+") : new String[0];
                        out.println("js " + w[1] + Arrays.toString(args) + " -> " + device.js(w[1], args));
                        break;
                    case "item":
                        device.clickItem(w[1], Integer.parseInt(w[2]));
                        break;
                    case "scroll":
                        // A second word "top" scrolls toward the top; anything else, or nothing,
                        // scrolls the other way.
                        device.scroll(w[1], !(w.length > 2 && w[2].equals("top")));
                        break;
                    case "pull":
                        device.pull(w[1]);
                        break;
                    case "start":
                        // The class name is resolved within the package of the screen currently on
                        // top.
                        android.content.Intent start = new android.content.Intent().setClassName(device.top(), w[1]);
                        for (String kv : w.length > 2 ? w[2].split("\\s+") : new String[0]) {
                            // Splits at the first '=', so a value may itself contain '='; a pair
                            // with no '=' throws, and the error is printed.
                            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
                            // Whole numbers become int extras: "id=42" gives the int 42,
                            // "name=a=b" gives the string "a=b"; a number too big for an int
                            // throws NumberFormatException.
                            if (v.matches("-?\\d+")) start.putExtra(k, Integer.parseInt(v)); else start.putExtra(k, v);
                        }
                        device.startScreen(start);
                        break;
                    case "install":
                        android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
                        pkg.packageName = w[1];
                        pkg.applicationInfo = new android.content.pm.ApplicationInfo();
                        pkg.applicationInfo.packageName = w[1];
                        // Registers the package with the shadow package manager, so the app's
                        // checks find it installed.
                        org.robolectric.Shadows.shadowOf(device.top().getPackageManager()).installPackage(pkg);
                        break;
                    case "location":
                        device.location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                        break;
                    case "home":
                        device.home();
                        break;
                    case "wait":
                        device.waitFor(Long.parseLong(w[1]));
                        break;
                    default:
                        out.println("unknown command " + w[0]);
                        // continue skips the reporting steps below for an unknown command.
                        continue;
                }
                // No top screen means the app has closed, so the session ends.
                if (device.top() == null) {
                    out.println("app closed");
                    return;
                }
                // Only the log entries added since the last report are scanned.
                for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs().subList(logs, org.robolectric.shadows.ShadowLog.getLogs().size())) {
                    if (SNS_LOGS.contains(l.tag)) {
                        out.println("log " + l.tag + ": " + l.msg);
                    }
                }
                logs = org.robolectric.shadows.ShadowLog.getLogs().size();
                // When several toasts appear during one command, only the latest text is printed,
                // but the counter moves past all of them.
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                out.println("now on " + name(device));
            } catch (Exception | AssertionError e) {
                // AssertionError is caught as well, so a failed wait inside Device reports an
                // error instead of ending the session.
                out.println("error: " + e);
            }
        }
    }

    /** Log tags printed after a command: the share helper, the Weibo result screen and the SNS SDK stand-ins. */
    private static final java.util.List<String> SNS_LOGS = java.util.Arrays.asList("SnsShareHelper", "WeiboEntryActivity",
            "WXAPI", "QQShare", "WPA", "WeiboShareAPI", "KakaoLink", "LoginManager");

    private static String name(Device device) {
        // The top screen's full class name, or (none), followed by the simple class name of any
        // dialog that is showing.
        String s = device.top() == null ? "(none)" : device.top().getClass().getName();
        return device.dialog() == null ? s : s + " + dialog " + device.dialog().getClass().getSimpleName();
    }
}
