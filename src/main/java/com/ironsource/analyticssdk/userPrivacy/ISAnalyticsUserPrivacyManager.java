/*
 * Keeps the latest privacy restriction setting and turns it into a compact JSON object with keys
 * for the restriction, the restricted flag and the reason; each set replaces the one before.
 */
package com.ironsource.analyticssdk.userPrivacy;

import org.json.JSONException;
import org.json.JSONObject;

public class ISAnalyticsUserPrivacyManager {

    private static final String PRIVACY_RESTRICTION_KEY = "pr";
    private static final String RESTRICTED_KEY = "isR";
    private static final String REASON_KEY = "r";

    private ISAnalyticsUserPrivacyObject mPrivacyObject;

    public void setPrivacyRestriction(ISAnalyticsPrivacyRestriction privacyRestriction, boolean isRestricted, ISAnalyticsReason reason) {
        mPrivacyObject = new ISAnalyticsUserPrivacyObject(privacyRestriction, isRestricted, reason);
    }

    public JSONObject getUserPrivacyJson() {
        JSONObject userPrivacyJSON = new JSONObject();
        // Before any restriction has been set, an empty JSON object is returned.
        if (mPrivacyObject != null) {
            try {
                userPrivacyJSON.put(PRIVACY_RESTRICTION_KEY, mPrivacyObject.mPrivacyRestriction.getValue());
                userPrivacyJSON.put(RESTRICTED_KEY, mPrivacyObject.mIsRestricted);
                userPrivacyJSON.put(REASON_KEY, mPrivacyObject.mReason.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return userPrivacyJSON;
    }
}
