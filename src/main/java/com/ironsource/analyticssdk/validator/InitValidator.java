/*
 * Checks init inputs and analytics strings by length and by regular expression, and rejects null
 * values. App keys must be 5 to 10 alphanumeric characters, user ids 1 to 64 characters and other
 * analytics strings 1 to 20. The last two may also contain underscores, dots and whitespace.
 * Currency codes must be exactly three uppercase letters.
 */
package com.ironsource.analyticssdk.validator;

import android.content.Context;
import android.text.TextUtils;

public class InitValidator {

    private static final String ALPHANUMERIC_PATTERN = "^[a-zA-Z0-9]*$";
    /**
     * \s matches any whitespace, including tabs and newlines, not only spaces.
     */
    private static final String ALPHANUMERIC_DOTS_SPACE_UNDERSCORE_PATTERN = "^[a-zA-Z0-9_\\s.]*$";
    private static final String CURRENCY_ISO_4217_PATTERN = "^[A-Z]*$";


    private static final int MAX_CHARS_APPKEY = 10;
    private static final int MAX_CHARS_USERID = 64;
    private static final int MAX_CHARS_ANALYTICS_STRING = 20;

    private static final int MIN_CHARS_APPKEY = 5;
    private static final int MIN_CHARS_ANALYTICS_STRING = 1;

    private static final int ISO_4217_CURRENCY_LENGTH = 3;

    public boolean isValidCurrencyFormat(String currency) {
        // "USD" passes, while "usd" fails the uppercase pattern and "US" fails the length check.
        return validateLength(currency, ISO_4217_CURRENCY_LENGTH)
                && validatePattern(currency, CURRENCY_ISO_4217_PATTERN);
    }

    public boolean isValidAnalyticsUserId(String userId) {
        return validateLengthRange(userId, MIN_CHARS_ANALYTICS_STRING, MAX_CHARS_USERID)
                && validatePattern(userId, ALPHANUMERIC_DOTS_SPACE_UNDERSCORE_PATTERN);
    }

    public boolean isValidAnalyticsString(String string) {
        return validateLengthRange(string, MIN_CHARS_ANALYTICS_STRING, MAX_CHARS_ANALYTICS_STRING)
                && validatePattern(string, ALPHANUMERIC_DOTS_SPACE_UNDERSCORE_PATTERN);
    }

    /**
     * For example, "abc12" passes, "abc" is too short, and "abc_12" fails because of the
     * underscore.
     */
    public boolean isValidAppKey(String appKey) {
        return validateLengthRange(appKey, MIN_CHARS_APPKEY, MAX_CHARS_APPKEY)
                && validatePattern(appKey, ALPHANUMERIC_PATTERN);
    }

    private boolean validateLengthRange(String value, int min, int max) {
        return value != null
                && value.length() >= min
                && value.length() <= max;
    }

    private boolean validateLength(String value, int length) {
        return value != null && value.length() == length;
    }

    private boolean validatePattern(String value, String pattern) {
        // The patterns would match an empty string because of the *, but an empty value is
        // rejected here first.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return value.matches(pattern);
    }

    public boolean isValidContext(Context context) {
        return context != null;
    }
}
