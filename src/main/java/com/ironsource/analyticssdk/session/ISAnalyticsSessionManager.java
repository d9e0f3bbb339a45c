/*
 * Tracks app sessions from foreground and background changes and reports them to the events
 * manager and to registered listeners. Going to the foreground keeps the current session id if the
 * app was in the background for less than the configured interval, and otherwise makes a new id.
 * It then starts a session: it resets times, starts a one-millisecond tick timer, logs a start
 * event and notifies listeners. Going to the background ends the session and logs two end events,
 * one with the wall-clock duration and one with the timer's tick count. The interval comes from
 * the init response parameters.
 */
package com.ironsource.analyticssdk.session;

import com.ironsource.analyticssdk.IInitResponseParamsListener;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventIds;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventsManager;
import com.ironsource.analyticssdk.lifecycle.IApplicationBackgroundListener;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdkeventsmodule.EventData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ISAnalyticsSessionManager implements ISessionListener, IApplicationBackgroundListener, IInitResponseParamsListener {

    private String mCurrentSessionId;

    // params
    private long mSessionIntervalMS;

    // session times
    private long mSessionStartTimeMS;
    private long mSessionEndTimeMS;
    private long mSessionDurationMS;
    /**
     * Set when the app goes to the background and read on the next return to the foreground; until
     * then it is zero, so the first foreground gap always reaches the interval.
     */
    private long mMovedToBackgroundTimeMS;

    // timer variables
    private volatile long mSessionTimerDurationMS;
    private Timer mTimer;
    private TimerTask mTimerTask;

    // session listeners
    private List<ISessionListener> mSessionListeners;

    private final ISAnalyticsEventsManager mEventsManager;


    public ISAnalyticsSessionManager(ISAnalyticsEventsManager analyticsEventsManager) {
        mSessionListeners = new ArrayList<>();
        mEventsManager = analyticsEventsManager;

        // The id is created here, so getCurrentSessionId returns a value even before the first
        // session starts.
        resetSessionId();
    }

    private static long currentTimeMS() {
        return System.currentTimeMillis();
    }

    private void resetSessionTime() {
        // The timer is started before the start time is taken, and the start and end times are set
        // to the same moment, so the duration is zero until endSession.
        startTimer();

        mSessionDurationMS = 0L;
        mSessionStartTimeMS = ISAnalyticsSessionManager.currentTimeMS();
        mSessionEndTimeMS = ISAnalyticsSessionManager.currentTimeMS();
    }

    private void resetSessionId() {
        mCurrentSessionId = UUID.randomUUID().toString();
    }

    public void startSession() {
        resetSessionTime();

        // session start event
        EventData data = new EventData(ISAnalyticsEventIds.START_SESSION_EVENT, mCurrentSessionId);
        mEventsManager.log(data);

        onSessionStarted(mCurrentSessionId);
    }

    private void endSession() {
        mSessionEndTimeMS = currentTimeMS();
        // For example, a start at 1000 and a move to the background at 61000 give a duration of
        // 60000 ms.
        mSessionDurationMS =  mSessionEndTimeMS - mSessionStartTimeMS;
        // session end event, extended with end time and duration
        EventData data = new EventData(ISAnalyticsEventIds.END_SESSION_EVENT, mCurrentSessionId, mSessionDurationMS);
        data.extend("et", String.valueOf(mSessionEndTimeMS));
        data.extend("sd", String.valueOf(mSessionDurationMS));
        mEventsManager.log(data);

        // The timer is cancelled before its counter is read, so no further ticks are scheduled
        // after this session ends.
        stopTimer();
        // session end event carrying the timer-measured duration
        EventData dataSecondary = new EventData(ISAnalyticsEventIds.END_SESSION_WITH_TIMER_EVENT, mCurrentSessionId, mSessionTimerDurationMS);
        mEventsManager.log(dataSecondary);

        onSessionEnded(mCurrentSessionId);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void startTimer() {
        mSessionTimerDurationMS = 0L;

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mSessionTimerDurationMS++;
            }
        };
        // There is no initial delay and the period is 1 ms, so the counter roughly tracks elapsed
        // milliseconds on the timer's own thread; the field is volatile so endSession reads the
        // latest count.
        mTimer.scheduleAtFixedRate(mTimerTask, 0, 1);
    }

    public String getCurrentSessionId() {
        return mCurrentSessionId;
    }

    public void registerSessionListener(ISessionListener sessionListener) {
        mSessionListeners.add(sessionListener);
    }

    public void unregisterSessionListener(ISessionListener sessionListener) {
        mSessionListeners.remove(sessionListener);
    }

    public void unregisterAllSessionListeners() {
        mSessionListeners.clear();
    }


    @Override
    public void onSessionStarted(String sessionId) {
        // Listeners are called in registration order on the caller's thread, and null entries are
        // skipped.
        for (ISessionListener sessionListener : mSessionListeners) {
            if (sessionListener != null) {
                sessionListener.onSessionStarted(sessionId);
            }
        }
    }

    @Override
    public void onSessionEnded(String sessionId) {
        for (ISessionListener sessionListener : mSessionListeners) {
            if (sessionListener != null) {
                sessionListener.onSessionEnded(sessionId);
            }
        }
    }

    @Override
    public void appMovedToForeground() {
        // With an interval of 30000, a background time of 100000 and a return at 120000, the gap
        // is 20000, so the id is kept; a return at 140000 makes a new id. While the interval is
        // still zero, every return makes a new id.
        if (currentTimeMS() - mMovedToBackgroundTimeMS >= mSessionIntervalMS) {
            resetSessionId();
        }

        startSession();
    }

    @Override
    public void appMovedToBackground() {
        // The background time is recorded first so the next foreground check can measure the gap.
        mMovedToBackgroundTimeMS = currentTimeMS();
        endSession();
    }

    public void updateInitParams(ISAnalyticsInitResponseData initResponseData) {
        mSessionIntervalMS = initResponseData.sessionIntervalMS;
    }

    @Override
    public void fetchInitParamsSucceeded(ISAnalyticsInitResponseData initResponseData) {
        updateInitParams(initResponseData);
    }
}
