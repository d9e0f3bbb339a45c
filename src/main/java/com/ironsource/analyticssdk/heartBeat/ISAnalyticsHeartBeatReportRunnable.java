/*
 * Logs one heartbeat event, tagged with the session id that is current when the task runs. It is
 * meant to be run repeatedly.
 */
package com.ironsource.analyticssdk.heartBeat;

import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventIds;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventsManager;
import com.ironsource.analyticssdk.session.ISAnalyticsSessionManager;
import com.ironsource.analyticssdkeventsmodule.EventData;

/**
 * Logs one heartbeat event for the current session.
 */
public class ISAnalyticsHeartBeatReportRunnable implements Runnable {

    private final ISAnalyticsSessionManager mSessionManager;
    private final ISAnalyticsEventsManager mEventsManager;

    public ISAnalyticsHeartBeatReportRunnable(ISAnalyticsSessionManager sessionManager, ISAnalyticsEventsManager eventsManager) {
        mSessionManager = sessionManager;
        mEventsManager = eventsManager;
    }

    @Override
    public void run() {
        // The session id is read on every run, so a heartbeat after a session change carries the
        // new id. log only queues the event, so run returns without waiting for storage.
        mEventsManager.log(new EventData(ISAnalyticsEventIds.HB_EVENT, mSessionManager.getCurrentSessionId()));
    }
}
