package com.ironsource.analyticssdk;

import android.content.Context;

import com.ironsource.analyticssdk.appActivity.ISAnalyticsUserActivity;
import com.ironsource.analyticssdk.appProgress.ISAnalyticsUserProgress;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceUpdate;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchase;
import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;
import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsPrivacyRestriction;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsReason;

import java.util.List;

import org.json.JSONObject;

public class IronSourceAnalytics {

    /**
     * singleton instance getter
     *
     * @return ISAnalyticsObject
     */
    private static ISAnalyticsObject getInstance() {
        return ISAObjectHolder.INSTANCE;
    }

    /**
     * holder of the singleton instance
     */
    private static class ISAObjectHolder {
        static volatile ISAnalyticsObject INSTANCE =
                new ISAnalyticsObject();
    }

    /**
     * initialize the analytics sdk
     *
     * @param appContext {@link Context}
     * @param appKey {@link String}
     *
     */
    public static void initWithAppKey(Context appContext, String appKey) {
        getInstance().initWithAppKey(appContext, appKey);
    }

    /**
     * set app user id, before init
     *
     * @param appUserId {@link String}
     *
     */
    public static void setAppUserId(String appUserId) {
        getInstance().setAppUserId(appUserId);
    }

    /**
     * set app resources, before init
     *
     * @param userResourceType {@link ISAnalyticsResourceType}
     * @param userResources {@link List<String>}
     *
     */
    public static void setAppResources(ISAnalyticsResourceType userResourceType, List<String> userResources) {
        getInstance().setAppResources(userResourceType, userResources);
    }

    /**
     * to set initial user information
     *
     * @param userInfoList {@link List<ISAnalyticsMetadata>}
     *
     */
    public static void setUserInfo(List<ISAnalyticsMetadata> userInfoList) {
        getInstance().setUserInfo(userInfoList);
    }

    /**
     * set user privacy permissions
     *
     * @param restriction {@link ISAnalyticsPrivacyRestriction}
     * @param isEnabled {@link Boolean}
     * @param reason {@link ISAnalyticsReason}
     *
     */
    public static void setUserPrivacy(ISAnalyticsPrivacyRestriction restriction, boolean isEnabled, ISAnalyticsReason reason) {
        getInstance().setUserPrivacy(restriction, isEnabled, reason);
    }

    /**
     * set the in-app purchase settings, before init
     *
     * @param purchasingType {@link ISAnalyticsPurchasingType}
     * @param itemList {@link List<String>}
     *
     */
    public static void setIAPSettings(ISAnalyticsPurchasingType purchasingType, List<String> itemList) {
        getInstance().setIAPSettings(purchasingType, itemList);
    }

    /**
     * to update the sdk on resources balance details
     *
     * @param resourceUpdate {@link ISAnalyticsResourceUpdate}
     *
     */
    public static void updateUserResources(ISAnalyticsResourceUpdate resourceUpdate) {
        getInstance().updateUserResources(resourceUpdate);
    }

    /**
     * to update the sdk on the new progress of the user
     *
     * @param userProgress {@link ISAnalyticsUserProgress}
     *
     */
    public static void updateProgress(ISAnalyticsUserProgress userProgress) {
        getInstance().updateProgress(userProgress);
    }

    /**
     * to update the sdk with ironSource IAP model, IAP settings must be set before the sdk init
     *
     * @param purchaseUpdate {@link ISAnalyticsInAppPurchase}
     *
     */
    public static void updateUserPurchase(ISAnalyticsInAppPurchase purchaseUpdate) {
        getInstance().updateUserPurchase(purchaseUpdate);
    }

    /**
     * update sdk with the impression obtained throughout the session
     *
     * @param mediationName {@link ISAnalyticsMediationName}
     * @param impressionData {@link JSONObject}
     *
     */
    public static void updateImpressionData(ISAnalyticsMediationName mediationName, JSONObject impressionData) {
        getInstance().updateImpressionData(mediationName, impressionData);
    }

    /**
     * to update the sdk on the user activity over the session
     *
     * @param userActivity {@link ISAnalyticsUserActivity}
     *
     */
    public static void updateCustomActivity(ISAnalyticsUserActivity userActivity) {
        getInstance().updateCustomActivity(userActivity);
    }

    /**
     * get sdk version
     *
     * @return sdkVersion {@link String}
     *
     */
    public static String getSdkVersion() {
        return "0.1.0.0";
    }
}
