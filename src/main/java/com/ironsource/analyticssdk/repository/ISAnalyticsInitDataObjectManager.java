/*
 * Runs when the init reply arrives. It builds a JSON object from the app identity, the IAP
 * settings and, when a manager exists, the app resources, then posts it to the server's /initData
 * path. Any failure is logged and dropped, and nothing retries the post.
 */
package com.ironsource.analyticssdk.repository;

import android.util.Log;

import com.ironsource.analyticssdk.IInitResponseParamsListener;
import com.ironsource.analyticssdk.ISAnalyticsConfigFile;
import com.ironsource.analyticssdk.ISAnalyticsConstants;
import com.ironsource.analyticssdk.ISAnalyticsEventBaseDao;
import com.ironsource.analyticssdk.ISAnalyticsUtils;
import com.ironsource.analyticssdk.appResources.ISAnalyticsAppResourcesManager;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchaseSettingsManager;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;

import org.json.JSONObject;

/**
 * On the init reply, posts the app's identity, app resources and IAP settings to the server.
 */
public class ISAnalyticsInitDataObjectManager implements IInitResponseParamsListener {

    private final ISAnalyticsAppResourcesManager mAppResourcesManager;
    private final ISAnalyticsConfigFile mConfigFile;
    private final ISAnalyticsInAppPurchaseSettingsManager mIAPSettingsManager;

    public ISAnalyticsInitDataObjectManager(ISAnalyticsAppResourcesManager appResourcesManager,
                                            ISAnalyticsConfigFile configFile,
                                            ISAnalyticsInAppPurchaseSettingsManager iapSettingsManager) {
        mAppResourcesManager = appResourcesManager;
        mConfigFile = configFile;
        mIAPSettingsManager = iapSettingsManager;
    }

    @Override
    public void fetchInitParamsSucceeded(ISAnalyticsInitResponseData initResponseData) {
        try {
            // Starts from the same identity keys the init request carries. If getIAPSettings
            // returns null, put leaves the key out.
            JSONObject initData = ISAnalyticsEventBaseDao.getIdentityJson(mConfigFile)
                    .put("iapSettings", mIAPSettingsManager.getIAPSettings());
            // no app resources set is not an error: the key is left out
            if (mAppResourcesManager != null) {
                initData.put("appResources", mAppResourcesManager.getResourceJson());
            }
            // Runs on the thread delivering the reply, and uses the url carried by that reply's
            // configuration.
            ISAnalyticsUtils.postJson(initResponseData.serverUrl + "/initData", initData);
        } catch (Exception e) {
            // Logged only; the reply's other listeners are unaffected.
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "init data not sent: " + e);
        }
    }
}
