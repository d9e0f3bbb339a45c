/*
 * Builds the JSON that every events batch starts from. The app's identity comes from the config
 * file. The plugin fields, app user id and stored dates are added on top, together with the
 * device, user info and privacy objects from the three held sources.
 */
package com.ironsource.analyticssdk;

import com.ironsource.analyticssdk.model.DeviceInfo;
import com.ironsource.analyticssdk.repository.ISAnalyticsPreInitConfigRepository;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsUserPrivacyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data sent with every batch of events, read when the batch is built.
 */
public class ISAnalyticsEventBaseDao {

    /**
     * The four sources are fixed at construction and read again on each getBaseData call, so each
     * batch carries their values as they stand when it is built.
     */
    private final ISAnalyticsConfigFile mConfigFile;
    private final DeviceInfo mDeviceInfo;
    private final ISAnalyticsPreInitConfigRepository mPreInitConfigRepo;
    private final ISAnalyticsUserPrivacyManager mUserPrivacyManager;

    ISAnalyticsEventBaseDao(ISAnalyticsConfigFile configFile, DeviceInfo deviceInfo,
                            ISAnalyticsPreInitConfigRepository preInitConfigRepo,
                            ISAnalyticsUserPrivacyManager userPrivacyManager) {
        mConfigFile = configFile;
        mDeviceInfo = deviceInfo;
        mPreInitConfigRepo = preInitConfigRepo;
        mUserPrivacyManager = userPrivacyManager;
    }

    /**
     * The app's identity, as the init request and the init data carry it too.
     */
    public static JSONObject getIdentityJson(ISAnalyticsConfigFile configFile) throws JSONException {
        // Static so the init request and the init data can carry the same identity keys without a
        // DAO instance. If a getter returns null, that key is left out, since org.json's put
        // removes a key given a null value.
        return new JSONObject()
                .put("appKey", configFile.getApplicationKey())
                .put("auid", configFile.getAuId())
                .put("bundleId", configFile.getBundleId())
                .put("appVersion", configFile.getAppVersion())
                .put("sdkVersion", configFile.getSdkVersion());
    }

    public JSONObject getBaseData() throws JSONException {
        // put returns the same JSONObject, so the chain adds every key to the fresh object that
        // getIdentityJson made. A new object per call means one batch's JSON never leaks into the
        // next.
        return getIdentityJson(mConfigFile)
                .put("pluginType", mConfigFile.getPluginType())
                .put("pluginVersion", mConfigFile.getPluginVersion())
                .put("pluginFrameworkVersion", mConfigFile.getPluginFrameworkVersion())
                .put("appUserId", mConfigFile.getAppUserId())
                .put("firstOpenDate", mConfigFile.getFirstOpenDate())
                .put("firstPurchaseDate", mConfigFile.getUserFirstPurchaseDate())
                .put("lastPurchaseDate", mConfigFile.getLastUserPurchaseDate())
                .put("deviceInfo", mDeviceInfo.toJson())
                .put("userInfo", mPreInitConfigRepo.getUserInfoJson())
                .put("userPrivacy", mUserPrivacyManager.getUserPrivacyJson());
    }
}
