package kr.co.d2.jdm.testing;

import android.webkit.WebView;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A page handed to a WebView finishes loading, as on a device: Robolectric's ShadowWebView calls no client
 * callbacks unless asked, so screens that show a progress dialog until onPageFinished kept it forever.
 * Each load posts onPageStarted / onProgressChanged / onPageFinished on the main looper (Robolectric's own
 * "successful page load"). The page itself is not fetched or drawn. Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class ShadowWebViewPageLoads extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url, additionalHttpHeaders);
    }
}
