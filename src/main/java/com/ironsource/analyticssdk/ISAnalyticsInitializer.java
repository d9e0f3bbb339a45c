/*
 * Starts the library's first contact with the server. performInit logs the new-user event when the
 * config file marks a new user, then asks the configuration repository for the init parameters,
 * passing itself as the receiver. When a reply arrives, fetchInitParamsSucceeded hands it to every
 * listener added so far, in the order they were added.
 */
package com.ironsource.analyticssdk;

import android.content.Context;

import com.ironsource.analyticssdk.appResources.ISAnalyticsAppResourcesManager;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventIds;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventsManager;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdk.repository.ISAnalyticsInitConfigurationRepository;
import com.ironsource.analyticssdkeventsmodule.EventData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs the new-user event and sends the init request; its reply goes to every listener added.
 */
class ISAnalyticsInitializer implements IInitResponseParamsListener {

    private final ISAnalyticsConfigFile mConfigFile;
    private final ISAnalyticsInitConfigurationRepository mInitConfigRepository;
    private final ISAnalyticsEventsManager mEventsManager;
    /**
     * Copy-on-write because the reply is delivered on a pool thread while listeners may still be
     * added; each loop walks a snapshot. A listener added after delivery never sees that reply.
     */
    private final List<IInitResponseParamsListener> mListeners = new CopyOnWriteArrayList<>();

    ISAnalyticsInitializer(ISAnalyticsConfigFile configFile,
                           ISAnalyticsInitConfigurationRepository initConfigRepository,
                           ISAnalyticsEventsManager eventsManager) {
        mConfigFile = configFile;
        mInitConfigRepository = initConfigRepository;
        mEventsManager = eventsManager;
    }

    void addInitResponseParamsListener(IInitResponseParamsListener listener) {
        mListeners.add(listener);
    }

    /**
     * The app resources reach the server with the init data, whose manager holds them already.
     */
    void performInit(Context context, String sessionId, ISAnalyticsAppResourcesManager appResourcesManager) {
        // The new-user event is queued before the init request, so it does not wait for the
        // server's reply.
        if (mConfigFile.isNewUser()) {
            mEventsManager.log(new EventData(ISAnalyticsEventIds.NEW_USER_EVENT, sessionId));
        }
        // Passing this routes the reply through the fan-out below; if no reply comes, the
        // listeners are never called.
        mInitConfigRepository.fetchInitParams(sessionId, this);
    }

    @Override
    public void fetchInitParamsSucceeded(ISAnalyticsInitResponseData initResponseData) {
        // Runs on whatever thread the repository delivers the reply on, not the caller of
        // performInit.
        for (IInitResponseParamsListener listener : mListeners) {
            listener.fetchInitParamsSucceeded(initResponseData);
        }
    }
}
