/*
 * Pairs a metadata key with a value. Each public constructor accepts one value type and passes it
 * to the single private constructor, so the stored value is only ever a Boolean, String, Integer,
 * a Long of epoch milliseconds, or an enum name.
 */
package com.ironsource.analyticssdk.userInfo;

import java.util.Date;

/**
 * One user info entry. Dates are kept as epoch milliseconds, gender and login type as their names.
 */
public class ISAnalyticsMetadata {

    public enum GENDER { MALE, FEMALE }

    public enum LOGIN_TYPE_VALUE { FACEBOOK, GOOGLE, EMAIL }

    private final ISAnalyticsMetadataKey mKey;
    private final Object mValue;

    private ISAnalyticsMetadata(ISAnalyticsMetadataKey key, Object value) {
        mKey = key;
        mValue = value;
    }

    public ISAnalyticsMetadata(ISAnalyticsMetadataKey key, boolean value) { this(key, (Object) value); }
    public ISAnalyticsMetadata(ISAnalyticsMetadataKey key, String value) { this(key, (Object) value); }
    public ISAnalyticsMetadata(ISAnalyticsMetadataKey key, int value) { this(key, (Object) value); }
    /**
     * getTime() boxes to a Long, so a date value is stored as a Long, unlike the Integer stored by
     * the int constructor; a null date throws here.
     */
    public ISAnalyticsMetadata(ISAnalyticsMetadataKey key, Date value) { this(key, (Object) value.getTime()); }
    /**
     * Gender and login type always take their fixed key, so callers cannot pair them with another
     * key.
     */
    public ISAnalyticsMetadata(GENDER gender) { this(ISAnalyticsMetadataKey.GENDER, gender.name()); }
    public ISAnalyticsMetadata(LOGIN_TYPE_VALUE loginType) { this(ISAnalyticsMetadataKey.LOGIN_TYPE, loginType.name()); }

    public ISAnalyticsMetadataKey getKey() { return mKey; }
    public Object getValue() { return mValue; }
}
