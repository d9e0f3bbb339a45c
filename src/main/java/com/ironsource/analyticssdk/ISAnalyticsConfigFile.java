/*
 * Gathers the identity and date values that describe this app install at start-up and caches them
 * for building events. The constructor reads the bundle id and app version from the device status
 * helper, resolves the analytics user id, and loads the first-open and purchase dates through the
 * shared-preference helpers, creating a date only when the stored one is zero. It then registers
 * itself for live preference changes, so the two purchase dates follow later writes while the
 * other values stay fixed. The plugin fields are static and shared by all instances.
 */
package com.ironsource.analyticssdk;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.analyticssdk.repository.ISAnalyticsPreInitConfigRepository;

public class ISAnalyticsConfigFile implements ILiveISADataSharedPreferences {


    /**
     * Set to true only inside getAUID when no analytics-specific id is stored, so the constructor
     * must call getAUID before isNewUser is read; it is never reset.
     */
    private boolean mIsNewUser = false;
    private String mAppUserId;
    private String mApplicationKey;
    private String mAppVersion;
    private String mBundleId;
    private String mAUID;
    private long mFirstOpenDate;
    private long mFirstUserPurchase;
    private long mLastUserPurchase;

    /**
     * Static, so setPluginData can run before any instance exists, and every instance reports the
     * same values.
     */
    private static String mPluginFrameworkVersion;
    private static String mPluginType;
    private static String mPluginVersion;



    public ISAnalyticsConfigFile(Context context, String applicationKey, ISAnalyticsPreInitConfigRepository preInitRepo) {

        mApplicationKey = applicationKey;
        mBundleId = ISAnalyticsDeviceStatus.getBundleId(context);
        mAppVersion = ISAnalyticsDeviceStatus.getPublisherApplicationVersion(context, mBundleId);
        mAUID = getAUID(context);
        mFirstOpenDate = getFirstOpenDate(context);
        // The repository is filled by the pre-init setters, so a purchaser flag given before init
        // can turn a missing stored date into a freshly saved one.
        mLastUserPurchase = getLastUserPurchase(context, preInitRepo);
        mFirstUserPurchase = getFirstPurchaseDate(context);

        // register to shared pref changes;
        ISAnalyticsUtils.registerToSharedPrefsChanges(this);
    }

    private long getLastUserPurchase(Context context, ISAnalyticsPreInitConfigRepository preInitRepo) {
        long userLastPurchaseDate = ISAnalyticsUtils.loadLastUserPurchaseDate(context);

        // Zero means nothing is stored. Example: on a fresh install the stored date is 0; if the
        // repository marks a purchaser, a date is saved now and the value returned by the save is
        // used, otherwise 0 is kept.
        if (userLastPurchaseDate == 0 && preInitRepo.isPurchasedUser()) {
            userLastPurchaseDate = ISAnalyticsUtils.saveLastUserPurchaseDate(context);
        }

        return userLastPurchaseDate;
    }

    void setAppUserId(String appUserId) {
        mAppUserId = appUserId;
    }

    public String getAppUserId() {
        return mAppUserId;
    }

    private long getFirstOpenDate(Context context) {
        long result = ISAnalyticsUtils.loadFirstOpenDate(context);
        // A zero stored value marks the first run: the current time is returned and a first-open
        // timestamp is persisted so later runs load that instead.
        if (result == 0) {
            result = System.currentTimeMillis();
            ISAnalyticsUtils.saveFirstOpenTimestamp(context);
        }
        return result;
    }

    private long getFirstPurchaseDate(Context context) {
        return ISAnalyticsUtils.loadFirstPurchaseDate(context);
    }

    /**
     * Resolution order is the analytics id, then the general id, then a newly generated one;
     * reaching the fallback at all flags the user as new, even when a general id is found and
     * copied into the analytics slot.
     */
    private String getAUID(Context context) {

        // get ISA auid
        String result = ISAnalyticsUtils.getISAnalyticsAUID(context);

        // if exist in preferences, return auid
        if (TextUtils.isEmpty(result)) {
            // mark as a new users
            mIsNewUser = true;

            // fall back to the general auid
            result = ISAnalyticsUtils.getAUID(context);

            // if not exist, generate a new auid
            if (result.isEmpty()) {
                // generate new isa id
                result = ISAnalyticsUtils.generateAUID(context);
            } else {
                // save for next time
                ISAnalyticsUtils.saveAUID(context, result);
            }
        }

        return result;
    }

    public static synchronized void setPluginData(String pluginType, String pluginVersion, String pluginFrameworkVersion) {
        if (pluginType != null) {
            // The pattern accepts only ASCII letters and digits, including the empty string; any
            // other character clears the stored type instead of keeping the previous one, while a
            // null argument leaves its field unchanged.
            if (pluginType.matches("^[a-zA-Z0-9]*$")) {
                mPluginType = pluginType;
            } else {
                mPluginType = null;
            }
        }
        if (pluginVersion != null) {
            mPluginVersion = pluginVersion;
        }
        if (pluginFrameworkVersion != null) {
            mPluginFrameworkVersion = pluginFrameworkVersion;
        }
    }

    public String getPluginType(){
        return mPluginType;
    }
    public String getPluginVersion(){
        return mPluginVersion;
    }
    public String getPluginFrameworkVersion(){
        return mPluginFrameworkVersion;
    }
    public String getSdkVersion() {
        return "0.1.0.0";
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getBundleId() {
        return mBundleId;
    }

    public String getApplicationKey() {
        return mApplicationKey;
    }

    public String getAuId() {
        return mAUID;
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }

    public long getFirstOpenDate() {
        return mFirstOpenDate;
    }

    public long getLastUserPurchaseDate() {
        return mLastUserPurchase;
    }

    public long getUserFirstPurchaseDate() {
        return mFirstUserPurchase;
    }

    @Override
    public void onLiveSharedPreferencesChanged(String key, long value) {
        // Only the last-purchase and first-purchase keys update the cached values; any other key
        // is ignored.
        if (key.equals("lup")) {
            mLastUserPurchase = value;
        } else if (key.equals("fp")){
            mFirstUserPurchase = value;
        }
    }
}
