/*
 * Keeps registered app resources as lists of strings grouped by resource type, and answers whether
 * a resource update names known entries. setAppResource fills the map, getResourceJson exports it,
 * and isAppResourcesExist checks an update's currency, placement and user action against it.
 */
package com.ironsource.analyticssdk.appResources;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ISAnalyticsAppResourcesManager {

    /**
     * Keys are the resource type's toString value, and each list keeps items in insertion order.
     */
    private HashMap<String, List<String>> appResources = new HashMap<>();

    public void setAppResource(ISAnalyticsResourceType type, String item) {
        // An item already listed under this type is skipped, so repeated registration does not
        // duplicate it.
        if (isAppResourceExist(type, item))
            return;

        String key = type.toString();
        // The list for a type is created lazily on its first item.
        if (appResources.get(key) == null) {
            List<String> items = new ArrayList<>();
            appResources.put(key, items);
        }
        appResources.get(key).add(item);
     }

    /**
     * A null item is reported as absent before any lookup.
     */
    private boolean isAppResourceExist(ISAnalyticsResourceType type, String item){
        if (item == null)
            return false;
        String key = type.toString();
        if (appResources.containsKey(key))
            return appResources.get(key).contains(item);
        return false;
    }

    /**
     * Exports the map as a JSON object: each type key maps to its list of items.
     */
    public JSONObject getResourceJson(){
        return new JSONObject(appResources);
    }

    /**
     * Checks currency, then placement, then user action, and returns false at the first missing
     * one. Only that field is logged, so a bad placement is not reported while the currency is
     * also missing.
     */
    public boolean isAppResourcesExist(ISAnalyticsResourceUpdate resourceUpdate) {

        String currency = resourceUpdate.getCurrency();
        String placement = resourceUpdate.getPlacement();
        String userAction = resourceUpdate.getUserAction();

        boolean isCurrencyExist = isAppResourceExist(ISAnalyticsResourceType.CURRENCIES, currency);
        boolean isPlacementExist = isAppResourceExist(ISAnalyticsResourceType.PLACEMENTS, placement);
        boolean isUserActionExist = isAppResourceExist(ISAnalyticsResourceType.USERACTIONS, userAction);

        if (!isCurrencyExist) {
            String errorString = currency;
            // A null value gets a fixed message, since logging the null itself would say nothing.
            if (currency == null)
                errorString = "null currency doesn't exist in app resources";
            Log.e("IronSourceAnalytics", errorString);
            return false;
        }

        if (!isPlacementExist) {
            String errorString = placement;
            if (placement == null)
                errorString = "null placement doesn't exist in app resources";
            Log.e("IronSourceAnalytics", errorString);
            return false;
        }

        if (!isUserActionExist) {
            String errorString = userAction;
            if (userAction == null)
                errorString = "null user action doesn't exist in app resources";
            Log.e("IronSourceAnalytics", errorString);
            return false;
        }
        return true;
    }
}
