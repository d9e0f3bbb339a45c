/*
 * Describes one change to a user resource, built from a currency through chaining setters.
 * Placement and user action are checked by the validator; amounts and balance are checked against
 * bounds from ISAnalyticsConstants. In each case a failed check only writes a debug log line and
 * the value is still kept.
 */
package com.ironsource.analyticssdk.appResources;

import android.util.Log;

import com.ironsource.analyticssdk.ISAnalyticsConstants;
import com.ironsource.analyticssdk.validator.InitValidator;

public class ISAnalyticsResourceUpdate {

    private String currency;
    private String placement;
    private String userAction;
    private ISAnalyticsResourceAction action;
    private Integer amount;
    private Integer balance;

    /**
     * The currency is stored without any validator check.
     */
    public ISAnalyticsResourceUpdate(String currency){
        this.currency = currency;
    }

    public ISAnalyticsResourceUpdate placement(String placement) {
        this.placement = placement;

        boolean isValidValue = new InitValidator().isValidAnalyticsString(placement);
        if (!isValidValue) Log.d("IronSourceAnalytics", "placement value not supported");

        return this;
    }

    public ISAnalyticsResourceUpdate userAction(String userAction) {
        this.userAction = userAction;

        boolean isValidValue = new InitValidator().isValidAnalyticsString(userAction);
        if (!isValidValue) Log.d("IronSourceAnalytics", "user action value not supported");

        return this;
    }

    /**
     * gained and consumed share one action field and one amount field, so the last call wins:
     * gained(5).consumed(3) leaves CONSUMED with amount 3.
     */
    public ISAnalyticsResourceUpdate gained(int amount) {
        updateResourceActionAmount(ISAnalyticsResourceAction.GAINED, amount);
        return this;
    }

    public ISAnalyticsResourceUpdate consumed(int amount) {
        updateResourceActionAmount(ISAnalyticsResourceAction.CONSUMED, amount);
        return this;
    }

    public ISAnalyticsResourceUpdate balance(int balance) {
        this.balance = balance;
        // The lower bound is inclusive and the upper bound exclusive; an out-of-range balance is
        // still stored.
        if (balance < ISAnalyticsConstants.MIN_AMOUNT_VALUE || balance >= ISAnalyticsConstants.MAX_AMOUNT_VALUE)
            Log.d("IronSourceAnalytics", "balance amount should be between 0 to 1000000" );

        return this;
    }

    public String getCurrency() { return currency; }
    public String getPlacement() { return placement; }
    public String getUserAction() { return userAction; }
    public ISAnalyticsResourceAction getAction() { return action; }
    public Integer getAmount() { return amount; }
    public Integer getBalance() { return balance;  }

    /**
     * Records the action before the range check and stores the amount after it, so both are kept
     * whether or not the check logs.
     */
    private void updateResourceActionAmount(ISAnalyticsResourceAction action, int amount) {
        this.action = action;

        if (amount < ISAnalyticsConstants.MIN_AMOUNT_VALUE || amount >= ISAnalyticsConstants.MAX_AMOUNT_VALUE)
            Log.d("IronSourceAnalytics", "amount value should be between 0 to 1000000" );

        this.amount = amount;
    }


}
