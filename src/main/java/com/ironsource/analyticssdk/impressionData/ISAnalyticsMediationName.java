/*
 * Lists the known mediation names; there is one.
 */
package com.ironsource.analyticssdk.impressionData;

public enum ISAnalyticsMediationName {
    IRONSOURCE
}
