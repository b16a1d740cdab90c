/*
 * Logs its class as the screen name, then hands off to the browser screen on the first create.
 */
package com.telverio.telverio.Activities;

import android.content.Intent;
import android.os.Bundle;

/**
 * The app's launcher: opens BrowserActivity and finishes
 */
public class SplashActivity extends TelveRioActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application.setScreenName(SplashActivity.class.toString());
        startActivity(new Intent(this, BrowserActivity.class));
        // Finishing removes this screen from the back stack, so Back from the browser leaves the
        // app.
        finish();
    }
}
