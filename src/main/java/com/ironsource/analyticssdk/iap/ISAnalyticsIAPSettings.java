/*
 * Holds the value list registered for one purchasing type. The key is the enum constant's name,
 * and the list can be replaced later.
 */
package com.ironsource.analyticssdk.iap;

import java.util.List;

/**
 * The values registered for one purchasing type; its key is the type's name.
 */
public class ISAnalyticsIAPSettings {

    private final ISAnalyticsPurchasingType mPurchasingType;
    private List<String> mValues;

    public ISAnalyticsIAPSettings(ISAnalyticsPurchasingType purchasingType, List<String> values) {
        mPurchasingType = purchasingType;
        mValues = values;
    }

    public ISAnalyticsPurchasingType getPurchasingType() { return mPurchasingType; }
    /**
     * For example, ITEM_CATEGORIES yields the key "ITEM_CATEGORIES".
     */
    public String getIAPSettingsKey() { return mPurchasingType.name(); }
    public List<String> getIAPSettingsValues() { return mValues; }
    /**
     * Replaces the list reference held here.
     */
    public void setIAPSettingsValues(List<String> values) { mValues = values; }
}
