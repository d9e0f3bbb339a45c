package com.ironsource.analyticssdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts started activities and tells its listeners when the app moves to background (none left
 * started) and back to foreground. The app counts as in foreground from init on, which may come
 * after its first activity started: that activity's stop is then the first one seen.
 */
public class ISAnalyticsBackgroundManager implements Application.ActivityLifecycleCallbacks {

    private final List<IApplicationBackgroundListener> mListeners = new CopyOnWriteArrayList<>();
    private int mStartedActivities;
    private boolean mInBackground;

    public ISAnalyticsBackgroundManager(Context context) {
    }

    public void addListener(IApplicationBackgroundListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
        if (mInBackground) {
            mInBackground = false;
            for (IApplicationBackgroundListener listener : mListeners) {
                listener.appMovedToForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities = Math.max(0, mStartedActivities - 1);
        if (mStartedActivities == 0 && !mInBackground) {
            mInBackground = true;
            for (IApplicationBackgroundListener listener : mListeners) {
                listener.appMovedToBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
