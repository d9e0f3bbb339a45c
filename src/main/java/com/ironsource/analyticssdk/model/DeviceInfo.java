/*
 * Gathers the device maker, model, OS release, API level, and the language and country of the top
 * locale, once at construction.
 */
package com.ironsource.analyticssdk.model;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device data sent with every batch, read from {@link Build} and the app's locale.
 */
public class DeviceInfo {

    /**
     * toJson returns this same object, so every batch nests the same instance.
     */
    private final JSONObject mJson = new JSONObject();

    public DeviceInfo(Context context) {
        // getLocales() needs API level 24 or above; index 0 is the user's first-choice locale.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        try {
            mJson.put("manufacturer", Build.MANUFACTURER);
            mJson.put("model", Build.MODEL);
            mJson.put("osVersion", Build.VERSION.RELEASE);
            mJson.put("apiLevel", Build.VERSION.SDK_INT);
            mJson.put("language", locale.getLanguage());
            mJson.put("country", locale.getCountry());
        } catch (JSONException e) {
            // On failure, the keys put before the error remain.
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        return mJson;
    }
}
