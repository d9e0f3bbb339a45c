/*
 * The keys under which a user info entry is stored and sent.
 */
package com.ironsource.analyticssdk.userInfo;

public enum ISAnalyticsMetadataKey {
    IS_SUBSCRIBED,
    IAP_USER,
    FIRST_LOGIN,
    CREATION_DATE,
    LOGIN_TYPE,
    GENDER,
    AGE,
    ACHIEVEMENT
}
