/*
 * Supplies the configuration. Defaults are 30 s for sessions and 60 s for the heartbeat, with the
 * server url from a system property. fetchInitParams posts the app identity and session id to the
 * server's /init path on the pool. Interval values in the reply override the defaults before the
 * listener is told. With no url, or on any failure, the listener is never called and callers keep
 * the defaults.
 */
package com.ironsource.analyticssdk.repository;

import android.text.TextUtils;
import android.util.Log;

import com.ironsource.analyticssdk.IInitResponseParamsListener;
import com.ironsource.analyticssdk.ISAnalyticsConfigFile;
import com.ironsource.analyticssdk.ISAnalyticsConstants;
import com.ironsource.analyticssdk.ISAnalyticsEventBaseDao;
import com.ironsource.analyticssdk.ISAnalyticsUtils;
import com.ironsource.analyticssdk.appResources.ISAnalyticsAppResourcesManager;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchaseSettingsManager;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class ISAnalyticsInitConfigurationRepository {

    /** The setting that holds the analytics server's address; unset, nothing is sent. */
    public static final String SERVER_URL_PROPERTY = "isa.server.url";
    /**
     * Defaults of 30000 ms for sessions and 60000 ms for the heartbeat.
     */
    private static final long DEFAULT_SESSION_INTERVAL_MS = 30000;
    private static final long DEFAULT_HEART_BEAT_INTERVAL_MS = 60000;
    private static final String SESSION_INTERVAL_KEY = "sessionIntervalMS";
    private static final String HEART_BEAT_INTERVAL_KEY = "heartBeatIntervalMS";

    private final ISAnalyticsConfigFile mConfigFile;
    private final ExecutorService mThreadsPool;

    /**
     * The app resources and IAP settings reach the server with the init data, not the init request.
     */
    public ISAnalyticsInitConfigurationRepository(ISAnalyticsConfigFile configFile, ExecutorService threadsPool,
                                                  ISAnalyticsAppResourcesManager appResourcesManager,
                                                  ISAnalyticsInAppPurchaseSettingsManager iapSettingsManager) {
        mConfigFile = configFile;
        mThreadsPool = threadsPool;
    }

    /**
     * Each call returns a new object, so changes made to one copy never reach another.
     */
    public ISAnalyticsInitResponseData getDefaultConfiguration() {
        ISAnalyticsInitResponseData configuration = new ISAnalyticsInitResponseData();
        configuration.sessionIntervalMS = DEFAULT_SESSION_INTERVAL_MS;
        configuration.heartBeatIntervalMS = DEFAULT_HEART_BEAT_INTERVAL_MS;
        // null when the property is unset.
        configuration.serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        return configuration;
    }

    /**
     * Sends the init request on the pool; a reply reaches the listener, a failure leaves the defaults in force.
     */
    public void fetchInitParams(final String sessionId, final IInitResponseParamsListener listener) {
        // A fresh default object per fetch: the reply changes only this copy, which is then handed
        // to the listener.
        final ISAnalyticsInitResponseData configuration = getDefaultConfiguration();
        // With a null or empty url, no request is made and the listener is never called.
        if (TextUtils.isEmpty(configuration.serverUrl)) {
            return;
        }
        mThreadsPool.execute(() -> {
            try {
                JSONObject request = ISAnalyticsEventBaseDao.getIdentityJson(mConfigFile).put("sessionId", sessionId);
                JSONObject reply = new JSONObject(ISAnalyticsUtils.postJson(configuration.serverUrl + "/init", request));
                // optLong keeps the default when a key is missing or not a number. For example, a
                // reply of {"heartBeatIntervalMS":120000} gives a 120000 ms heartbeat and keeps
                // the 30000 ms session interval.
                configuration.sessionIntervalMS = reply.optLong(SESSION_INTERVAL_KEY, configuration.sessionIntervalMS);
                configuration.heartBeatIntervalMS = reply.optLong(HEART_BEAT_INTERVAL_KEY, configuration.heartBeatIntervalMS);
            } catch (Exception e) {
                Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "init request failed: " + e);
                // The early return skips the listener, so a failed request reports nothing.
                return;
            }
            // The listener runs on the pool thread, not the caller's.
            listener.fetchInitParamsSucceeded(configuration);
        });
    }
}
