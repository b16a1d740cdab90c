/*
 * Keeps a "no network" screen open until Tools.getConnectivityStatus reports anything other than
 * TYPE_NOT_CONNECTED, then closes it with finish(). Each onResume checks the status first and
 * either finishes at once or registers CustomNetworkReceiver for connectivity and Wi-Fi state
 * broadcasts. The receiver, the retry button and onResume all apply the same test. onPause
 * unregisters the receiver only when onResume registered it. TelveRioActivity skips its own
 * receiver for this class, so this screen does not relaunch itself while offline.
 */
package com.telverio.telverio.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.telverio.telverio.Modules.Tools;
import com.telverio.telverio.R;

/**
 * Shows that there is no network connection, also attempts to verify connectivity,
 * once there is connectivity, finishes this activity
 */
public class NoNetworkActivity extends TelveRioActivity implements View.OnClickListener {
    
    /**
     * These values are compared with Tools.getConnectivityStatus results. Only TYPE_NOT_CONNECTED
     * is checked in this app.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_NOT_CONNECTED = 0;
    
    
    private CustomNetworkReceiver _mCustomNetworkReceiver;
    /**
     * Set only on the branch of onResume that registers the receiver. onPause needs it because
     * when onResume finishes early nothing was registered, and unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean registered = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_network_activity);
        findViewById(R.id.retryButton).setOnClickListener(this);
        application.setScreenName(NoNetworkActivity.class.toString());
        _mCustomNetworkReceiver = new CustomNetworkReceiver();
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        application.setScreenName(NoNetworkActivity.class.toString());
        
        if(_mCustomNetworkReceiver == null){
            _mCustomNetworkReceiver = new CustomNetworkReceiver();
        }
        if (Tools.getConnectivityStatus(this) != TYPE_NOT_CONNECTED) {
            finish();
        } else {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            IntentFilter intentFilter2 = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // One receiver instance is registered under two filters, so the single
            // unregisterReceiver call in onPause removes both registrations.
            registerReceiver(_mCustomNetworkReceiver, intentFilter);
            registerReceiver(_mCustomNetworkReceiver, intentFilter2);
            registered = true;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        if(registered){
            unregisterReceiver(_mCustomNetworkReceiver);
        }
        registered = false;
    }
    
    
    @Override
    public void onClick(View v) {
        // Nothing happens while still offline, so the user stays on this screen until a check
        // passes.
        if (Tools.getConnectivityStatus(this) != TYPE_NOT_CONNECTED) {
            finish();
        }
    }
    
    
    class CustomNetworkReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any status other than 0 closes the screen, for example 1 for Wi-Fi or 2 for mobile.
            if (Tools.getConnectivityStatus(context) != TYPE_NOT_CONNECTED) {
                NoNetworkActivity.this.finish();
            }
        }
    }
    
    
}
