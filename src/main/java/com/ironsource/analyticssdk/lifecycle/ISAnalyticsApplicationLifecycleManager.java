/*
 * Wraps the Application, taken from any context, so activity lifecycle callbacks can be registered
 * for the whole process.
 */
package com.ironsource.analyticssdk.lifecycle;

import android.app.Application;
import android.content.Context;

/**
 * Registers activity lifecycle listeners with the app's {@link Application}.
 */
public class ISAnalyticsApplicationLifecycleManager {

    private final Application mApplication;

    public ISAnalyticsApplicationLifecycleManager(Context context) {
        // The cast holds because an app's application context is its Application. Callbacks
        // registered on it fire for every activity.
        mApplication = (Application) context.getApplicationContext();
    }

    public void addListener(Application.ActivityLifecycleCallbacks listener) {
        mApplication.registerActivityLifecycleCallbacks(listener);
    }
}
