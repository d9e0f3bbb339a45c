package com.ironsource.analyticssdk.userPrivacy;

/**
 * The privacy regulation a restriction is set under. getValue gives its int code.
 */
public enum ISAnalyticsPrivacyRestriction {

    GDPR(0),
    CCPA(1),
    COPPA(2);

    private final int mValue;

    ISAnalyticsPrivacyRestriction(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
