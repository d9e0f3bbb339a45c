/*
 * Describes one in-app purchase, built from the purchased item through chaining setters for
 * category, price, currency and placement. String values go through the validator and the price
 * goes through a range check. In both cases a failure only logs at debug level and the value is
 * still stored.
 */
package com.ironsource.analyticssdk.iap;

import android.util.Log;

import com.ironsource.analyticssdk.ISAnalyticsConstants;
import com.ironsource.analyticssdk.validator.InitValidator;

public class ISAnalyticsInAppPurchase {

    private String category;
    private String purchasedItem;
    private String currency;
    /**
     * Boxed Float, so getPaidAmount returns null until paid is called.
     */
    private Float paid;
    private String purchasedPlacement;

    public ISAnalyticsInAppPurchase(String purchasedItem){
        this.purchasedItem = purchasedItem;
        logInvalidValue(purchasedItem, "item");
    }

    public ISAnalyticsInAppPurchase fromCategory(String category) {
        this.category = category;
        logInvalidValue(category, "category");
        return this;
    }

    public ISAnalyticsInAppPurchase paid(float paid){
        this.paid = paid;

        // The upper bound here is MAX_PAID_VALUE, not the amount bound used by resource updates;
        // the lower bound is inclusive and the upper bound exclusive.
        if (paid < ISAnalyticsConstants.MIN_AMOUNT_VALUE || paid >= ISAnalyticsConstants.MAX_PAID_VALUE)
            Log.d("IronSourceAnalytics", "paid amount needs to be between 0 to 1000000" );

        return this;
    }

    public ISAnalyticsInAppPurchase currency(String currency){
        this.currency = currency;
        logInvalidValue(currency, "currency");
        return this;
    }

    public ISAnalyticsInAppPurchase purchasedPlacement(String placement){
        this.purchasedPlacement = placement;
        logInvalidValue(placement, "placement");
        return this;
    }

    public String getPurchasedItem() { return purchasedItem; }
    public String getCategory() { return category; }
    public Float getPaidAmount() { return paid; }
    public String getCurrency() { return currency; }
    public String getPurchasedPlacement() { return purchasedPlacement; }

    /**
     * paramName only labels the log text, such as "category".
     */
    private void logInvalidValue(String param, String paramName){
        boolean isValidValue = new InitValidator().isValidAnalyticsString(param);
        if (!isValidValue) Log.d("IronSourceAnalytics", paramName + " value not supported");
    }

}
