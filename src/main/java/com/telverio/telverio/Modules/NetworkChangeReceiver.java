/*
 * Starts NoNetworkActivity from the activity it was built with whenever a received broadcast finds
 * Tools.getConnectivityStatus equal to TYPE_NOT_CONNECTED. Any other status is ignored.
 */
package com.telverio.telverio.Modules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telverio.telverio.Activities.NoNetworkActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {
    
    private Activity _mActivity;
    
    public NetworkChangeReceiver(Activity activity) {
        _mActivity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        int status = Tools.getConnectivityStatus(context);
        if (status == NoNetworkActivity.TYPE_NOT_CONNECTED) {
            Intent noNetworkIntent = new Intent(_mActivity, NoNetworkActivity.class);
            _mActivity.startActivity(noNetworkIntent);
        }
    }
}
