/*
 * Names the three kinds of purchase data that take value lists.
 */
package com.ironsource.analyticssdk.iap;

public enum ISAnalyticsPurchasingType {
    PURCHASE_ITEMS,
    PURCHASE_PLACEMENTS,
    ITEM_CATEGORIES
}
