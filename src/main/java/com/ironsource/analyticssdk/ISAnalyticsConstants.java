package com.ironsource.analyticssdk;

public class ISAnalyticsConstants {

    public static final String CONTENT_TYPE_KEY = "Content-Type";
    public static final String JSON_APPLICATION_KEY = "application/json";
    public static final String IRONSOURCE_ANALYTICS_KEYWORD = "IronSourceAnalytics";
    public static final String EVENTS_KEY = "events";
    public static final int MIN_AMOUNT_VALUE = 0;
    public static final int MAX_AMOUNT_VALUE = 1000000;
    public static final int MAX_PAID_VALUE = 1000;
    public static final String IS_ANALYTICS_NULL_STRING = "null";

    // /////////////////////////////
    // User Purchase
    // /////////////////////////////
    final static String PURCHASE_ITEM = "it"; // {id of the purchased item}
    final static String PURCHASE_PLACEMENT = "pl"; // {placement of the purchased item, if relevant}
    final static String PURCHASE_ITEM_CATEGORY = "ca"; // {categoryID of the purchased item, if relevant}
    final static String PURCHASE_PAID_AMOUNT = "pa"; // {amount paid}
    final static String PURCHASE_CURRENCY = "cur"; // {currency used to pay}
    final static String PURCHASE_FIRST_TIME = "pft"; // {bool}


    // /////////////////////////////
    // App Resources
    // /////////////////////////////
    final static String RESOURCE_ACTION_KEY = "rac";
    final static String RESOURCE_AMOUNT_KEY = "ram";
    final static String RESOURCE_CURRENCY_KEY = "rcu";
    final static String RESOURCE_PLACEMENT_KEY = "rpl";
    final static String USER_ACTION_KEY = "ua";
    final static String RESOURCE_BALANCE_KEY = "rb";

    // /////////////////////////////
    // User Progress Tracking
    // /////////////////////////////
    final static String PROGRESS_STATE_KEY = "ps";
    final static String USER_SCORE_KEY = "sc"; // {user score according to this level}
    final static String LEVEL_1_KEY = "l1";
    final static String LEVEL_2_KEY = "l2";
    final static String LEVEL_3_KEY = "l3";
    final static String LEVEL_ATTEMPTS_KEY = "la";

    // /////////////////////////////
    // Load Impression Data
    // /////////////////////////////
    final static String MEDIATION_NAME_KEY = "medn";
    final static String IMPRESSION_DATA_KEY = "imd";

    // /////////////////////////////
    // Custom Activity
    // /////////////////////////////
    final static String ATTRIBUTE_KEY = "attr";
    final static String ACTIVITY_NAME_KEY = "acn";
}
