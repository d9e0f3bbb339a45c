package com.ironsource.analyticssdk.userPrivacy;

/**
 * Why a privacy restriction was set. getValue gives its int code.
 */
public enum ISAnalyticsReason {

    USER_CONSENT(0),
    USER_OPT_OUT(1);

    private final int mValue;

    ISAnalyticsReason(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
