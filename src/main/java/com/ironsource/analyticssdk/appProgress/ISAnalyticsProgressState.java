/*
 * Lists four progress states, each with a fixed integer code from 0 to 3 that getValue returns.
 */
package com.ironsource.analyticssdk.appProgress;

public enum  ISAnalyticsProgressState {
    BEGIN(0),
    IN_PROGRESS(1),
    COMPLETE(2),
    FAILED(3);

    private final int mValue;

    ISAnalyticsProgressState(int stateValue) {
        mValue = stateValue;
    }

    public int getValue() {
        return mValue;
    }
};
