/*
 * Fakes connectivity through Robolectric's ConnectivityManager shadow and sends real broadcasts:
 * setNetwork sets the active network, and broadcast sends an action, then drains the main looper
 * so registered receivers run before the assertions. Tests cover BrowserActivity opening
 * NoNetworkActivity only while resumed, NoNetworkActivity closing on a broadcast, on resume or on
 * retry once connected, and how Tools.getConnectivityStatus maps each network.
 */
package com.telverio.telverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.telverio.telverio.Activities.BrowserActivity;
import com.telverio.telverio.Activities.NoNetworkActivity;
import com.telverio.telverio.Modules.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connection watch, the no-network screen and the connectivity status. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    
    /**
     * Application context used both to reach the connectivity shadow and to send broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    
    /**
     * Null clears the active network, which reads as TYPE_NOT_CONNECTED; any other value installs
     * a connected, available network of that ConnectivityManager type.
     */
    private void setNetwork(Integer type) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
    
    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        // Receivers run on the main looper, so without idling it they would not have handled the
        // broadcast yet.
        ShadowLooper.idleMainLooper();
    }
    
    @Test
    public void lostConnectionOpensNoNetworkWhileResumed() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        setNetwork(null);
        // Both the connectivity action and the Wi-Fi state action must trigger the check;
        // getNextStartedActivity consumes each intent, so every round sees only its own.
        for (String action : new String[]{ConnectivityManager.CONNECTIVITY_ACTION, WifiManager.WIFI_STATE_CHANGED_ACTION}) {
            broadcast(action);
            Intent opened = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(NoNetworkActivity.class.getName(), opened.getComponent().getClassName());
        }
        // After pause a broadcast starts nothing, so the check runs only while the browser is
        // resumed.
        controller.pause();
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
    
    @Test
    public void noNetworkClosesOnBroadcastWithConnection() {
        setNetwork(null);
        NoNetworkActivity activity = Robolectric.buildActivity(NoNetworkActivity.class).setup().get();
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        // With no network, a broadcast leaves the screen open and starts nothing else.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The Wi-Fi action alone closes the screen once a network is connected.
        broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION);
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void noNetworkClosesOnResumeWhenConnected() {
        // Connected before creation, so the resume path finishes the screen with no broadcast at
        // all.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        ActivityController<NoNetworkActivity> controller = Robolectric.buildActivity(NoNetworkActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause();
    }
    
    @Test
    public void retryClosesOnlyWhenConnected() {
        setNetwork(null);
        NoNetworkActivity activity = Robolectric.buildActivity(NoNetworkActivity.class).setup().get();
        // Retry without a network leaves the screen open.
        activity.findViewById(R.id.retryButton).performClick();
        assertFalse(activity.isFinishing());
        
        setNetwork(ConnectivityManager.TYPE_WIFI);
        activity.findViewById(R.id.retryButton).performClick();
        assertTrue(activity.isFinishing());
    }
    
    @Test
    public void connectivityStatusFollowsActiveNetwork() {
        // Tools reads the active network on every call, so each fake takes effect right away.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(NoNetworkActivity.TYPE_WIFI, Tools.getConnectivityStatus(context));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(NoNetworkActivity.TYPE_MOBILE, Tools.getConnectivityStatus(context));
        setNetwork(null);
        assertEquals(NoNetworkActivity.TYPE_NOT_CONNECTED, Tools.getConnectivityStatus(context));
    }
}
