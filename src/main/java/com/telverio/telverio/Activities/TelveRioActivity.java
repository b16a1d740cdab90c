/*
 * Base activity that caches the cast TelveRioApplication in onCreate. While resumed, it listens
 * for connectivity and Wi-Fi state broadcasts through a NetworkChangeReceiver, which opens the
 * no-network screen when connectivity is lost. NoNetworkActivity and SplashActivity are left out
 * of this listening.
 */
package com.telverio.telverio.Activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telverio.telverio.TelveRioApplication;
import com.telverio.telverio.Modules.NetworkChangeReceiver;

public class TelveRioActivity extends AppCompatActivity {
    
    
    protected TelveRioApplication application;
    private NetworkChangeReceiver _mNetworkChangeReceiver;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        application = (TelveRioApplication) getApplication();
        _mNetworkChangeReceiver = new NetworkChangeReceiver(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // NoNetworkActivity is excluded so that an offline broadcast does not stack further copies
        // of it, and it manages its own receiver.
        if (!(this instanceof NoNetworkActivity) && !(this instanceof SplashActivity)) {
            if(_mNetworkChangeReceiver == null){
                _mNetworkChangeReceiver = new NetworkChangeReceiver(this);
            }
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            IntentFilter intentFilter2 = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(_mNetworkChangeReceiver, intentFilter);
            registerReceiver(_mNetworkChangeReceiver, intentFilter2);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // This test must match the one in onResume, because unregistering a receiver that was
        // never registered throws.
        if (!(this instanceof NoNetworkActivity) && !(this instanceof SplashActivity)) {
            unregisterReceiver(_mNetworkChangeReceiver);
        }
    }
}
