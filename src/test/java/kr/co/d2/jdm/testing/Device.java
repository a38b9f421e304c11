package kr.co.d2.jdm.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part for the app under Robolectric: starts activities the app asks for (with CLEAR_TOP/SINGLE_TOP),
 * finishes the ones that finish, runs the main looper while background work goes on, and acts as a person would
 * (tap, type, back, a link tapped in a page, a call from a page's script, a GPS fix). Used by the start driver
 * and by the tests.
 */
public class Device {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<Intent> external = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /** True after the home key, until the app starts a screen again. */
    private boolean background = false;

    /** Grants what a person grants in the permission prompts, then starts the launcher. */
    public Device launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** As launch(), but starts the screen the intent names, with the extras the app itself passes to it. */
    public Device open(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        start(intent);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public List<Intent> externalIntents() {
        return external;
    }

    /** The dialog on top of the screen, if one is showing. */
    public Dialog dialog() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Runs what is due on the main thread, follows started activities and drops finished ones. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
                changed = true;
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Lets time pass: real time for background threads, the same on the main looper's clock. */
    public void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Waits (up to the limit) until the top screen is of the given class. */
    public boolean waitForScreen(Class<? extends Activity> screen, long limitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + limitMillis;
        while (System.currentTimeMillis() < end) {
            if (screen.isInstance(top())) {
                return true;
            }
            waitFor(50);
        }
        return screen.isInstance(top());
    }

    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        View v = null;
        Dialog d = dialog();
        if (d != null && id != 0) {
            v = d.getWindow().getDecorView().findViewById(id);
        }
        if (v == null && id != 0 && top() != null) {
            v = top().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + idName);
        }
        return v;
    }

    /** A tap on a view; {@code ID:N} taps item N of a list (AdapterView, headers counted) or child N of a layout. */
    public void click(String idName) {
        String[] part = idName.split(":");
        View v = view(part[0]);
        if (part.length > 1 && v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            int n = Integer.parseInt(part[1]);
            list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            settle();
            return;
        }
        if (part.length > 1) {
            v = ((ViewGroup) v).getChildAt(Integer.parseInt(part[1]));
        }
        if (!v.performClick()) {
            v.callOnClick();
        }
        settle();
    }

    /** The keyboard's action key (search, go, done ...) in a text field. */
    public void enter(String idName) {
        TextView v = (TextView) view(idName);
        v.onEditorAction(v.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    public void back() {
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /** The page's web view: the open side menu's, else the first shown one. */
    public WebView webView() {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        List<WebView> all = new ArrayList<>();
        collect(root, WebView.class, all);
        WebView pick = null;
        for (WebView w : all) {
            boolean menu = w.getId() != View.NO_ID
                    && "menu_webview".equals(w.getResources().getResourceEntryName(w.getId()));
            if (menu && isDrawerOpen(w)) {
                return w;
            }
            if (!menu && pick == null && w.isShown()) {
                pick = w;
            }
        }
        if (pick == null) {
            throw new IllegalStateException("no web view on " + top());
        }
        return pick;
    }

    private static boolean isDrawerOpen(View v) {
        for (View p = v; p != null && p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof android.support.v4.widget.DrawerLayout) {
                return ((android.support.v4.widget.DrawerLayout) p.getParent()).isDrawerOpen(p);
            }
        }
        return false;
    }

    /** A tap on a link in the current page: the web view's client decides, else the view loads it. */
    public void link(String url) {
        WebView w = webView();
        if (!shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url)) {
            w.loadUrl(url);
        }
        settle();
    }

    /** A call from the page's script to its bridge object, as window.jitong.NAME(args...). */
    public Object js(String name, String... args) throws Exception {
        WebView w = webView();
        Object bridge = shadowOf(w).getJavascriptInterface("jitong");
        if (bridge == null) {
            throw new IllegalStateException("the page has no jitong bridge");
        }
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                Object r = m.invoke(bridge, (Object[]) args);
                settle();
                return r;
            }
        }
        throw new IllegalArgumentException("no bridge call " + name + "/" + args.length);
    }

    /** A GPS fix, as the location service reports it to the app's listeners. */
    public void location(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(5);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
        }
        settle();
    }

    /** A swipe up through a list until its last row is in view. */
    public void scroll(String idName) throws InterruptedException {
        AbsListView list = (AbsListView) view(idName);
        list.setSelection(list.getCount() - 1);
        waitFor(100);
    }

    /** A swipe down to the list's top, then a finger pulling it further down and letting go (pull to refresh). */
    public void pull(String idName) throws InterruptedException {
        View v = view(idName);
        if (v instanceof AbsListView && ((AbsListView) v).getFirstVisiblePosition() > 0) {
            ((AbsListView) v).setSelection(0);
            waitFor(100);
        }
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float dy = 200 * v.getResources().getDisplayMetrics().density;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 1 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, 1 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 1 + dy, 0));
        settle();
    }

    /** The home key: another app comes to the front, the app's screen is paused and stopped, its process lives on. */
    public void home() {
        if (top() != null && !background) {
            stack.peek().pause().stop();
            background = true;
        }
        settle();
    }

    /** The app's notifications in the status bar. */
    public List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A tap on notification N: its content intent is sent. */
    public void openNotification(int n) throws Exception {
        notifications().get(n).contentIntent.send();
        settle();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            intent = new Intent(intent);
            if (intent.resolveActivity(app.getPackageManager()) == null
                    || !app.getPackageName().equals(intent.resolveActivity(app.getPackageManager()).getPackageName())) {
                external.add(intent);
                System.out.println("external intent: " + intent);
                return;
            }
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            external.add(intent);
            System.out.println("external intent: " + intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            boolean present = stack.stream().anyMatch(c -> c.get().getClass() == cls);
            while (present && top().getClass() != cls) {
                stack.pop().pause().stop().destroy();
            }
            if (present) {
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    stack.peek().pause().newIntent(intent).resume();
                    return;
                }
                stack.pop().pause().stop().destroy();
            }
        }
        if (!stack.isEmpty() && !background) {
            stack.peek().pause().stop();
        }
        background = false;
        stack.push(Robolectric.buildActivity(cls, intent).setup().visible());
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    /** The screen (and a dialog over it) as a PNG, with its view tree as text beside it. */
    public File shot(String name) throws Exception {
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        dir.mkdirs();
        View root = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        StringWriter tree = new StringWriter();
        PrintWriter out = new PrintWriter(tree, true);
        dump(root, "", out);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
            out.println("-- dialog " + d.getClass().getName());
            dump(dv, "", out);
        }
        File png = new File(dir, name + ".png");
        try (FileOutputStream f = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        Files.writeString(new File(dir, name + ".txt").toPath(), tree.toString());
        return png;
    }

    public static void dump(View v, String indent, PrintWriter out) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        String id = "-";
        try {
            id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        } catch (RuntimeException ignored) {
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof WebView) {
            text = " url=" + ((WebView) v).getUrl();
        }
        out.printf("%s%s id=%s [%d,%d %dx%d]%s%n", indent, v.getClass().getSimpleName(), id, v.getLeft(), v.getTop(),
                v.getWidth(), v.getHeight(), text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
