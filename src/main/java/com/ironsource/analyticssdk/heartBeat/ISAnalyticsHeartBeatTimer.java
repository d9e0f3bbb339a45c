/*
 * Schedules the report task at a fixed rate on a java.util.Timer. The timer starts when the app
 * comes to foreground and is cancelled when it goes to background. The interval comes from the
 * configuration, and an init reply restarts a running timer with its new value.
 */
package com.ironsource.analyticssdk.heartBeat;

import com.ironsource.analyticssdk.IInitResponseParamsListener;
import com.ironsource.analyticssdk.lifecycle.IApplicationBackgroundListener;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the heartbeat report every heartbeat interval while the app is in foreground.
 */
public class ISAnalyticsHeartBeatTimer implements IApplicationBackgroundListener, IInitResponseParamsListener {

    private final Runnable mReportTask;
    /**
     * 0 until updateInitResponse sets it. Timer rejects a period of zero or less, so startTimer
     * must follow a positive interval.
     */
    private long mIntervalMS;
    private Timer mTimer;

    public ISAnalyticsHeartBeatTimer(Runnable reportTask) {
        mReportTask = reportTask;
    }

    public synchronized void updateInitResponse(ISAnalyticsInitResponseData initResponseData) {
        mIntervalMS = initResponseData.heartBeatIntervalMS;
    }

    public synchronized void startTimer() {
        // Cancelling first keeps at most one timer running.
        stopTimer();
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mReportTask.run();
            }
        }, mIntervalMS, mIntervalMS);
    }

    private synchronized void stopTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is cleared and startTimer
            // builds a new one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void appMovedToForeground() {
        startTimer();
    }

    @Override
    public void appMovedToBackground() {
        stopTimer();
    }

    /**
     * Takes the server's interval; a running timer restarts with it.
     */
    @Override
    public synchronized void fetchInitParamsSucceeded(ISAnalyticsInitResponseData initResponseData) {
        updateInitResponse(initResponseData);
        // Only a running timer restarts; in background the new interval waits for the next
        // foreground.
        if (mTimer != null) {
            startTimer();
        }
    }
}
