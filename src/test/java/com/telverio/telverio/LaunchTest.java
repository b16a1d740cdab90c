/*
 * Follows the real start path: it reads the launcher activity from the manifest through the
 * package manager, builds it, checks that it starts BrowserActivity, finishes and logs its screen
 * name, then builds the browser from that same intent and checks that the site loads.
 */
package com.telverio.telverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.telverio.telverio.Activities.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's start, from the manifest's launcher. The README's start command. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    
    @Test
    public void launcherOpensBrowserAndLoadsSite() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is looked up rather than named, so a manifest change that points elsewhere
        // breaks this test.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The launcher logs its screen name via Class.toString(), which equals
        // launcher.toString().
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(launcher.toString())));
        
        // Reusing the captured intent starts the browser exactly as the launcher requested.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        WebView webView = browser.findViewById(R.id.webview);
        assertEquals(browser.getString(R.string.url_web), shadowOf(webView).getLastLoadedUrl());
    }
}
