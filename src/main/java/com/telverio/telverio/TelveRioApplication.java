/*
 * Receives screen names from the activities and writes each one to the debug log.
 */
package com.telverio.telverio;

import android.app.Application;
import android.util.Log;

/**
 * The application object that every activity reaches through getApplication(). No analytics
 * service is wired in, so each screen name is recorded as a log line.
 */
public class TelveRioApplication extends Application {
    
    /**
     * Class.toString() yields "class " plus the qualified name, so the tag carries that prefix.
     */
    private final String TAG = TelveRioApplication.class.toString();
    
    public void setScreenName(String name) {
        Log.d(TAG, "setScreenName: " + name);
    }
}
