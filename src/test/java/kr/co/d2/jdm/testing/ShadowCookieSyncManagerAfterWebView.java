package kr.co.d2.jdm.testing;

import android.webkit.CookieSyncManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCookieSyncManager;

/**
 * On a device, creating a WebView allows CookieSyncManager.getInstance() without createInstance() (the
 * WebView constructor calls CookieSyncManager.setGetInstanceIsAllowed()); Robolectric's shadow throws
 * "createInstance must be called first" instead. Screens with a WebView call getInstance() in onResume.
 * Registered in robolectric.properties.
 */
@Implements(CookieSyncManager.class)
public class ShadowCookieSyncManagerAfterWebView extends ShadowCookieSyncManager {

    @Implementation
    protected static CookieSyncManager getInstance() {
        return createInstance(RuntimeEnvironment.getApplication());
    }
}
