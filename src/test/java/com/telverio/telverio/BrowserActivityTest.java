/*
 * Robolectric tests that drive BrowserActivity through its WebView shadow: setUp builds a fully
 * resumed activity for each test, and each test then fires WebViewClient or WebChromeClient
 * callbacks directly and checks the loaded URLs, overlay visibility, started intents, log lines
 * and toasts.
 */
package com.telverio.telverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telverio.telverio.Activities.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The browser screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    
    /**
     * Rebuilt by setUp before every test, so no state carries from one test to the next.
     */
    private BrowserActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private View loadingView;
    
    @Before
    public void setUp() {
        // setup() runs create, start and resume, so onCreate has already loaded the site before
        // any test body runs.
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        shadowWebView = shadowOf(webView);
        loadingView = activity.findViewById(R.id.loadingView);
    }
    
    @Test
    public void loadsSiteWithOverlay() {
        assertEquals(activity.getString(R.string.url_web), shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Page scripts reach the bridge under the name Android; pageBridgeShowsToast calls it.
        assertNotNull(shadowWebView.getJavascriptInterface("Android"));
        assertEquals(View.VISIBLE, loadingView.getVisibility());
    }
    
    @Test
    public void pageFinishedCleansPageRecordsScreenAndHidesOverlay() {
        String url = "https://www.telverio.com/shop";
        // Calling the client directly stands in for a real page load; no network is used.
        shadowWebView.getWebViewClient().onPageFinished(webView, url);
        // The page is cleaned by loading a javascript: URL, which then becomes the last loaded
        // URL.
        assertTrue(shadowWebView.getLastLoadedUrl().startsWith("javascript:(function(){"));
        assertEquals(View.GONE, loadingView.getVisibility());
        assertTrue(ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.contains(BrowserActivity.class.toString() + " " + url)));
    }
    
    @Test
    public void siteLinksStayInsideOthersOpenOutside() {
        WebViewClient client = shadowWebView.getWebViewClient();
        // A finished page hides the overlay first, so the VISIBLE check below shows that the
        // in-site link brought it back.
        client.onPageFinished(webView, "https://www.telverio.com/");
        
        // A subdomain with mixed case still counts as the site: false lets the WebView load it,
        // and no outside activity starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://Shop.TELVERIO.com/item"));
        assertEquals(View.VISIBLE, loadingView.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        
        // A host that only ends in the site name and a non-web scheme both go outside: true stops
        // the WebView, an ACTION_VIEW intent carries the exact URL, and the last loaded URL is
        // unchanged.
        for (String url : new String[]{"https://nottelverio.com/", "mailto:info@telverio.com"}) {
            String loaded = shadowWebView.getLastLoadedUrl();
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent external = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, external.getAction());
            assertEquals(Uri.parse(url), external.getData());
            assertEquals(loaded, shadowWebView.getLastLoadedUrl());
        }
        
        // No installed app handles the link: it is dropped and the screen stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, an intent that nothing resolves throws
        // ActivityNotFoundException, so this passing shows the client absorbs it and still returns
        // true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:info@telverio.com"));
        assertFalse(activity.isFinishing());
    }
    
    @Test
    public void backGoesBackInHistoryThenFinishes() {
        // With history, Back calls goBack once and keeps the screen; without it, Back finishes and
        // the goBack count stays at 1.
        shadowWebView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        
        shadowWebView.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void pageBridgeShowsToast() throws Exception {
        Object bridge = shadowWebView.getJavascriptInterface("Android");
        // The method is found on the registered object, so the test needs no compile-time
        // reference to the bridge type, and setAccessible lets the call through even if that type
        // is not public.
        Method showToast = bridge.getClass().getMethod("showToast", String.class);
        showToast.setAccessible(true);
        showToast.invoke(bridge, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
    
    @Test
    public void sslErrorIsCancelled() {
        // A one-element array lets the anonymous handler record the cancel, since a captured local
        // must be effectively final.
        boolean[] cancelled = new boolean[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // The error is null, so the test passes only if the client cancels without dereferencing
        // it.
        shadowWebView.getWebViewClient().onReceivedSslError(webView, handler, null);
        assertTrue(cancelled[0]);
    }
    
    @Test
    public void consoleMessageIsLogged() {
        // True marks the message handled; the log line joins message, line number and source under
        // the tag ShowMote.
        assertTrue(shadowWebView.getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("hello", "app.js", 12, ConsoleMessage.MessageLevel.LOG)));
        assertEquals("hello -- From line 12 of app.js", ShadowLog.getLogsForTag("ShowMote").get(0).msg);
    }
}
