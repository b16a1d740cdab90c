package com.telverio.telverio.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telverio.telverio.R;

import java.util.Locale;

/**
 * Provides a web view of the actual website, with minor adjustments
 */
public class BrowserActivity extends TelveRioActivity {
    
    private final String TAG = BrowserActivity.class.toString();
    private WebView webView;
    private RelativeLayout loadingView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_browser);
        
        webView = findViewById(R.id.webview);
        loadingView = findViewById(R.id.loadingView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The page's scripts reach WebViewInterface through the global name "Android", for example
        // Android.showToast('Saved'). Only methods marked @JavascriptInterface are callable from
        // the page.
        webView.addJavascriptInterface(new WebViewInterface(this), "Android");
        webView.setWebChromeClient(new FlexWebChromeClient());
        webView.setWebViewClient(new FlexWebViewClient());
        
        application.setScreenName(getClass().toString());
    
        // The overlay stays up until onPageFinished hides it.
        showLoad();
        webView.loadUrl(getString(R.string.url_web));
    }
    
    private void showLoad(){
        loadingView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onBackPressed() {
        // Go back in the web view history if there is any
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        } else {
            // No web page history, fall back to the default system behavior
            super.onBackPressed();
        }
    }
    
    private void hideLoad(){
        loadingView.setVisibility(View.GONE);
    }
    
    /**
     * Method cleanPage
     * Description: After pageFinishes loading, run javascript on page to change
     * header size as well as remove some of the store view navigation sections
     */
    private void cleanPage() {
        // This runs after every page finish, so it has to work on pages where the selectors match
        // nothing. jQuery calls on an empty match do nothing. If the page lacks jQuery or
        // bootCordovaChanges, the call throws and the statements after it in this function are
        // skipped.
        webView.loadUrl(
                "javascript:(function(){" +
                        "window.device = {};" +
                        "window.device.platform = 'android';" +
                        "jQuery('.container_24.hero-wrapper').parent().find('style').remove();" +
                        "jQuery('.box-panel').css('padding', '0px');" +
                        "jQuery('.box-panel').css('margin', '12px');" +
                        "jQuery('.pg-section.sec-apps.box-lg-fullwidth').css('margin', '0px');" +
                        "jQuery('.row.mobile-nav-callouts').remove();" +
                        "jQuery('.ccs-ds-zoomGallery-main-scroll.ccs-ds-zoomGallery-class-scroll.ccs-ds-zoomGallery-image-large').css({left:'5px',width: 'auto'});" +
                        "jQuery('.ccs-ds-zoomGallery-main-scroll.ccs-ds-zoomGallery-class-scroll.ccs-ds-zoomGallery-image-large ul').css({width: '17000px'});" +
                        "bootCordovaChanges('android');" +
                        "jQuery('.ccs-ds-zoomGallery-image-large li').css('width', '294px');" +
                        "var widthImage = jQuery('.ccs-gallery').width();" +
                        "jQuery('.ccs-ds-zoomGallery-main-scroll.ccs-ds-zoomGallery-class-scroll.ccs-ds-zoomGallery-image-large li').css({width: widthImage + 'px'});" +
                        // Push the main content below the app header
                        "jQuery('.box-panel.box-main-content, .box-panel').css({'margin-top': '61px'});" +
                                        "})();");
    }
    
    private class FlexWebChromeClient extends WebChromeClient {
    
        //Allows WebView javascript console logs to output to logcat
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks the message as handled.
            Log.d("ShowMote", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return true;
        }
        
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Log.d("ShowMote", message + " -- From line "
                    + lineNumber + " of "
                    + sourceID);
        }
    }
    
    private class FlexWebViewClient extends WebViewClient {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + url);
            boolean result;
            // A URL with no host, such as mailto: or tel:, also counts as outside the site. It
            // goes to whatever app handles ACTION_VIEW (or is dropped if none does), and returning
            // true stops the WebView from loading it.
            if (!isTelveRioHost(url)) {
                Intent externalLink = new Intent(Intent.ACTION_VIEW);
                externalLink.setData(Uri.parse(url));
                try {
                    startActivity(externalLink);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "No app handles " + url, e);
                }
                result = true;
            } else {
                // For site hosts the overlay is shown again and the WebView loads the page itself,
                // because super returns false.
                showLoad();
                result = super.shouldOverrideUrlLoading(view, url);
            }
            
            return result;
        }
        
        private boolean isTelveRioHost(String url) {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.US);
            return host.equals("telverio.com") || host.endsWith(".telverio.com");
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse to load pages with invalid SSL certificates
            handler.cancel();
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            
        }
    
        @Override
        public void onPageFinished(WebView view, String url) {
            //Run the javascript once the page is done loading
            cleanPage();
            // The URL is appended so that each page is recorded under its own screen name.
            application.setScreenName(BrowserActivity.class.toString() + " " + url);
            Log.d(TAG, "onPageFinished: " + url);
            hideLoad();
            super.onPageFinished(view, url);
        }
        
    }
    
    private class WebViewInterface {
        Context mContext;
        
        /**
         * Instantiate the interface and set the context
         */
        WebViewInterface(Context c) {
            mContext = c;
        }
        
        /**
         * Show a toast from the web page
         */
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }
    
}
