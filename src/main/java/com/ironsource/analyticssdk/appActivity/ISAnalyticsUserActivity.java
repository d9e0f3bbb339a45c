/*
 * Holds one user activity's name and optional property, set through a constructor and a chaining
 * setter. Each value is stored even when the validator rejects it; a rejection only writes a debug
 * log line.
 */
package com.ironsource.analyticssdk.appActivity;

import android.util.Log;

import com.ironsource.analyticssdk.validator.InitValidator;

public class ISAnalyticsUserActivity {

    private String name;
    private String property;

    public ISAnalyticsUserActivity(String name){
        this.name = name;
        logInvalidParam(name, "name");
    }

    public ISAnalyticsUserActivity property(String property) {
        this.property = property;
        logInvalidParam(property, "property");
        return this;
    }

    public String getName() { return name; }

    public String getProperty() { return property; }

    /**
     * Builds a fresh InitValidator on every call and logs paramName so the log line shows which
     * field failed.
     */
    private void logInvalidParam(String param, String paramName){
        boolean isValidValue = new InitValidator().isValidAnalyticsString(param);
        if (!isValidValue) Log.d("IronSourceAnalytics", paramName + " value is invalid");
    }
}
