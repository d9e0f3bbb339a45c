/*
 * Two resource actions, consumed and gained, with integer codes 0 and 1 returned by getValue.
 */
package com.ironsource.analyticssdk.appResources;

public enum ISAnalyticsResourceAction  {

    CONSUMED(0),
    GAINED(1);

    private int mValue;

    ISAnalyticsResourceAction(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
};
