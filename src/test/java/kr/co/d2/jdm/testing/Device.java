package kr.co.d2.jdm.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.AdapterView;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import com.d2.tripnbuy.library.database.DataBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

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

    /** The device with the app not yet started: a new process (see {@link #newProcess}). */
    public Device() {
        newProcess();
    }

    /** Grants what a person grants in the permission prompts, then starts the launcher in a new process (closing the screens of an earlier start). */
    public Device launch() {
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        ShadowDialog.reset();
        newProcess();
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

    /** The app's process-wide singletons, which a start in a new process finds empty. */
    private static final String[] SINGLETONS = {
        "com.d2.tripnbuy.library.preferences.SettingPreference#mSettingPreference",
        "com.d2.tripnbuy.library.gps.GpsInfo#instance",
        "com.d2.tripnbuy.library.gps.GpsInfo#sWakeLock",
        "com.d2.tripnbuy.library.database.DataBaseForJitong#instance",
        "com.d2.tripnbuy.library.database.DataBaseForTripNBuy#instance",
        "com.d2.tripnbuy.library.http.HttpManager#instance",
        "com.d2.tripnbuy.library.observer.location.LocationChange#instance",
        "com.d2.tripnbuy.library.observer.language.LanguageChange#instance",
        "com.d2.tripnbuy.library.util.Util#progressDialog",
    };
    private static final int JITONG_VERSION = jitongVersion(null);

    private static int jitongVersion(Integer set) {
        try {
            Field f = DataBase.class.getDeclaredField("version");
            f.setAccessible(true);
            if (set != null) {
                f.set(DataBase.JITOING, set);
            }
            return f.getInt(DataBase.JITOING);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric runs every test in one process and keeps static fields; a new process of the app starts without
     * its singletons (context, preferences object, database handles, observers) and with the enum's default DB version,
     * and without the old one's background tasks, which would otherwise make the singletons again on the old context.
     */
    private static void newProcess() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 500 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        for (String s : SINGLETONS) {
            try {
                Field f = Class.forName(s.substring(0, s.indexOf('#'))).getDeclaredField(s.substring(s.indexOf('#') + 1));
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        jitongVersion(JITONG_VERSION);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Starts a declared screen by class name, as the host's activity manager would (am start -n). */
    public void startScreen(String className) {
        start(new Intent().setClassName(app, className));
        settle();
    }

    /** Starts a declared screen by an explicit intent, as another app would (e.g. the Weibo app with its result). */
    public void startScreen(Intent intent) {
        start(intent.setPackage(app.getPackageName()));
        settle();
    }

    public List<Intent> externalIntents() {
        return external;
    }

    /** An intent with its extras (a chooser's target intent with its own). */
    public static String describe(Intent intent) {
        Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent + " " + intent.getExtras() + (target == null ? "" : " -> " + describe(target));
    }

    /** The dialog on top of the screen, if one is showing (a dialog of a screen underneath is hidden by it). */
    public Dialog dialog() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && (!(c instanceof Activity) || c == top())) {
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
        long start = System.currentTimeMillis();
        long clock = 0;
        do {
            long step = Math.max(20, System.currentTimeMillis() - start - clock);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            clock += step;
            if (top() != null) {
                slideDrawers(top().getWindow().getDecorView());
            }
            settle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < start + millis || clock < millis);
    }

    /** What a drawn frame does for a sliding drawer (no frames are drawn here): moves it on with the clock. */
    private static void slideDrawers(View v) {
        if (v instanceof android.support.v4.widget.DrawerLayout) {
            v.computeScroll();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                slideDrawers(((ViewGroup) v).getChildAt(i));
            }
        }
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

    /** ID, or ID#N: the Nth child of view ID (for views the code makes without an id, e.g. category buttons). */
    public View view(String idName) {
        int child = idName.contains("#") ? Integer.parseInt(idName.substring(idName.indexOf('#') + 1)) : -1;
        idName = child < 0 ? idName : idName.substring(0, idName.indexOf('#'));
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
        if (v != null && !v.isShown() && top() != null) {
            v = shown(top().getWindow().getDecorView(), id, v);
        }
        if (v == null && d != null) {
            v = named(d.getWindow().getDecorView(), idName);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view with id " + idName);
        }
        return child < 0 ? v : ((ViewGroup) v).getChildAt(child);
    }

    /** ID#N (or ID:N) taps the N-th row of a list (or the N-th child of a layout) with that id. */
    public void click(String idName) {
        String[] w = idName.split("[#:]");
        View v = view(w[0]);
        if (w.length > 1 && v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            int n = Integer.parseInt(w[1]);
            list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            settle();
            return;
        } else if (w.length > 1) {
            v = ((ViewGroup) v).getChildAt(Integer.parseInt(w[1]));
        }
        if (!v.performClick()) {
            v.callOnClick();
        }
        settle();
    }

    /** A swipe to the next page of a pager. */
    public void swipe(String idName) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view(idName);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        settle();
    }

    /** A tap on row N (0 = the first row after the header rows) of a list. */
    public void clickItem(String idName, int row) {
        AbsListView list = (AbsListView) view(idName);
        int position = row + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** A fling to the last row of a list (or, toEnd false, back to its first row). */
    public void scroll(String idName, boolean toEnd) {
        AbsListView list = (AbsListView) view(idName);
        list.setSelection(toEnd ? list.getCount() - 1 : 0);
        settle();
    }

    /** A finger pulling the view down by 200dp from its top edge (pull to refresh). */
    public void pull(String idName) {
        View v = view(idName);
        if (v instanceof AbsListView && ((AbsListView) v).getFirstVisiblePosition() > 0) {
            ((AbsListView) v).setSelection(0);
            settle();
        }
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float step = 20 * v.getResources().getDisplayMetrics().density;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 1 + i * step, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 1 + 10 * step, 0));
        endViewAnimations(v);
        settle();
    }

    /** View animations advance only while frames are drawn, which Robolectric does not do: the started ones end here. */
    private static void endViewAnimations(View v) {
        if (v.getAnimation() != null) {
            ReflectionHelpers.callInstanceMethod(v, "onAnimationEnd");
            v.clearAnimation();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                endViewAnimations(g.getChildAt(i));
            }
        }
    }

    /** The keyboard's action key (search, go, done ...) in a text field. */
    public void enter(String idName) {
        TextView v = (TextView) view(idName);
        v.onEditorAction(v.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        settle();
    }

    /** A long press on a view; {@code ID:N} on item N of a list. A context menu shows as Android shows it. */
    public void longClick(String idName) {
        String[] part = idName.split(":");
        View v = view(part[0]);
        if (part.length > 1) {
            int n = Integer.parseInt(part[1]);
            v = ((ViewGroup) v).getChildAt(v instanceof AdapterView ? n - ((AdapterView<?>) v).getFirstVisiblePosition() : n);
        }
        v.performLongClick();
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    /** The back key, once the page's loading indicator is gone (a person waits for the page, then goes back). */
    public void back() throws InterruptedException {
        for (int i = 0; i < 60 && dialog() instanceof com.d2.tripnbuy.library.util.CustomProgressDialog; i++) {
            waitFor(50);
        }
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
        List<WebView> all = new ArrayList<>();
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), WebView.class, all);
        }
        collect(top().getWindow().getDecorView(), WebView.class, all);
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

    /** The notifications the app has posted and not cancelled (the status bar). */
    public List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A tap on a posted notification: its content intent is sent; an auto-cancel one clears the bar (the app posts one at a time). */
    public void tapNotification(int n) throws Exception {
        Notification notification = notifications().get(n);
        notification.contentIntent.send();
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
        settle();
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

    /** The home key: another app comes to the front, the app's screen is paused and stopped, its process lives on. */
    public void home() {
        if (top() != null && !background) {
            stack.peek().pause().stop();
            background = true;
        }
        settle();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            intent = new Intent(intent);
            if (intent.resolveActivity(app.getPackageManager()) == null
                    || !app.getPackageName().equals(intent.resolveActivity(app.getPackageManager()).getPackageName())) {
                external.add(intent);
                System.out.println("external intent: " + describe(intent));
                return;
            }
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            external.add(intent);
            System.out.println("external intent: " + describe(intent));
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

    /**
     * What a new process starts with: Robolectric keeps static fields from one test to the next in a JVM, so the
     * app's singletons, and the dialogs and contexts its classes keep in static fields, are dropped before a launch.
     */
    private static void freshProcess() {
        Path root = Paths.get("target/classes");
        for (String pkg : new String[] {"com/d2", "com/zennora", "kr"}) {
            try (Stream<Path> files = Files.walk(root.resolve(pkg))) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    try {
                        Class<?> c = Class.forName(name, false, Device.class.getClassLoader());
                        for (Field f : c.getDeclaredFields()) {
                            int m = f.getModifiers();
                            if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == c
                                    || Dialog.class.isAssignableFrom(f.getType()) || Context.class.isAssignableFrom(f.getType()))) {
                                f.setAccessible(true);
                                f.set(null, null);
                            }
                        }
                    } catch (ReflectiveOperationException | LinkageError ignored) {
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The first shown view with this id, else the one found. */
    private static View shown(View root, int id, View found) {
        List<View> all = new ArrayList<>();
        collect(root, View.class, all);
        for (View v : all) {
            if (v.getId() == id && v.isShown()) {
                return v;
            }
        }
        return found;
    }

    /** A view whose id has this name (ids internal to the platform, e.g. a list in a platform dialog), or null. */
    private static View named(View root, String idName) {
        List<View> all = new ArrayList<>();
        collect(root, View.class, all);
        for (View v : all) {
            try {
                if (v.getId() > 0 && idName.equals(v.getResources().getResourceEntryName(v.getId()))) {
                    return v;
                }
            } catch (RuntimeException ignored) {
            }
        }
        return null;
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
        if (v instanceof android.support.v4.view.ViewPager) {
            text = " page=" + ((android.support.v4.view.ViewPager) v).getCurrentItem();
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
