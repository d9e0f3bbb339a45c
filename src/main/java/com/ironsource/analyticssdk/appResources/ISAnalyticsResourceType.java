/*
 * Names the three kinds of app resource lists.
 */
package com.ironsource.analyticssdk.appResources;

public enum ISAnalyticsResourceType {
    CURRENCIES,
    PLACEMENTS,
    USERACTIONS
}
