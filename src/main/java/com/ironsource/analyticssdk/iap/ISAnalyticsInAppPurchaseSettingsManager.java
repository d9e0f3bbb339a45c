/*
 * Stores purchase settings as value lists per purchasing type, exports them as JSON, and checks
 * whether a purchase names configured values. addIAPSettings fills the set, getIAPSettings
 * serializes it, and isIAPSettingsExist checks the item, placement and category in that order.
 */
package com.ironsource.analyticssdk.iap;

import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ISAnalyticsInAppPurchaseSettingsManager {

    /**
     * A HashSet of settings objects; addIAPSettings keeps one entry per purchasing type by
     * replacing values rather than adding.
     */
    private Set<ISAnalyticsIAPSettings>  mIAPSettingsSet = new HashSet<ISAnalyticsIAPSettings>();

    /**
     * Each entry becomes a key holding a JSON array of its values. If one put throws, the
     * exception is printed and that entry is left out, while later entries are still added.
     */
    public JSONObject getIAPSettings() {
        JSONObject jsonObject = new JSONObject();
        for (ISAnalyticsIAPSettings iapSettings: mIAPSettingsSet) {
            JSONArray jsonArray = new JSONArray();
            List<String> settingValues = iapSettings.getIAPSettingsValues();
            for (int i =0; i<settingValues.size(); i++) {
                jsonArray.put(settingValues.get(i));
            }
            try {
                jsonObject.put(iapSettings.getIAPSettingsKey(), jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * If the type already has an entry, its values are replaced, not merged; otherwise a new entry
     * is added.
     */
    public void addIAPSettings(ISAnalyticsPurchasingType type, List<String> values) {

        for(ISAnalyticsIAPSettings iapSettings: mIAPSettingsSet) {
            if (iapSettings.getPurchasingType().equals(type)) {
                iapSettings.setIAPSettingsValues(values);
                return;
            }
        }
        ISAnalyticsIAPSettings newIapSettings = new ISAnalyticsIAPSettings(type, values);
        mIAPSettingsSet.add(newIapSettings);
    }

    /**
     * The && chain stops at the first failure, so a missing item means placement and category are
     * neither checked nor logged.
     */
    public boolean isIAPSettingsExist(ISAnalyticsInAppPurchase inAppPurchase) {
        return isPurchasedItemExist(inAppPurchase.getPurchasedItem())
                && isPurchasedPlacementExist(inAppPurchase.getPurchasedPlacement())
                && isItemCategoryExist(inAppPurchase.getCategory());
    }

    private boolean isPurchasedItemExist(String purchasedItem) {
        return isExist(ISAnalyticsPurchasingType.PURCHASE_ITEMS, purchasedItem);
    }

    private boolean isPurchasedPlacementExist(String purchasedPlacement) {
        return isExist(ISAnalyticsPurchasingType.PURCHASE_PLACEMENTS, purchasedPlacement);
    }

    private boolean isItemCategoryExist(String itemCategory) {
        return isExist(ISAnalyticsPurchasingType.ITEM_CATEGORIES, itemCategory);
    }

    private boolean isExist(ISAnalyticsPurchasingType type, String value) {

        // Null never matches, and nothing is logged for it.
        if (value == null) return false;

        boolean isExist = false;

        // Scans every entry of the given type and returns true if any one holds the value. Each
        // entry of that type without the value logs an error. With no entry for the type, the
        // result is false and nothing is logged.
        for(ISAnalyticsIAPSettings iapSettings: mIAPSettingsSet){
            if (iapSettings.getPurchasingType().equals(type)){
                if (iapSettings.getIAPSettingsValues().contains(value)){
                    isExist = true;
                }
                else {
                    Log.e("IronSourceAnalytics", value + " doesn't exist in IAP Settings");
                }
            }
        }
        return isExist;
    }
}
