/*
 * Maps the device's active network to the connection codes defined on NoNetworkActivity, so
 * callers compare against those codes instead of ConnectivityManager types.
 */
package com.telverio.telverio.Modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telverio.telverio.Activities.NoNetworkActivity;

public class Tools {
    
    /**
     * Method getConnectivityStatus
     * Description: The active network's type as NoNetworkActivity.TYPE_WIFI, TYPE_MOBILE or
     * TYPE_NOT_CONNECTED
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network and a network that exists but is not connected both fall through
        // to TYPE_NOT_CONNECTED.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return NoNetworkActivity.TYPE_WIFI;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NoNetworkActivity.TYPE_MOBILE;
            }
        }
        // A connected network of any other type, such as ethernet, is also reported as not
        // connected.
        return NoNetworkActivity.TYPE_NOT_CONNECTED;
    }
}
