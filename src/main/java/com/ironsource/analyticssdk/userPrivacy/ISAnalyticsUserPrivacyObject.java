/*
 * Holds one privacy setting: the regulation, whether the user is restricted under it, and the
 * reason, all fixed at construction.
 */
package com.ironsource.analyticssdk.userPrivacy;

class ISAnalyticsUserPrivacyObject {

    final ISAnalyticsPrivacyRestriction mPrivacyRestriction;
    final boolean mIsRestricted;
    final ISAnalyticsReason mReason;

    ISAnalyticsUserPrivacyObject(ISAnalyticsPrivacyRestriction privacyRestriction, boolean isRestricted, ISAnalyticsReason reason) {
        mPrivacyRestriction = privacyRestriction;
        mIsRestricted = isRestricted;
        mReason = reason;
    }
}
