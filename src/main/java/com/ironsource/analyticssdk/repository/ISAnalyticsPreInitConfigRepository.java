/*
 * Collects the user info entries given before init in one map keyed by metadata key, and reads
 * them back either as a purchase flag or as a JSON object keyed by each key's name. Every method
 * is synchronized on the repository, so an add on one thread and a read on another never
 * interleave.
 */
package com.ironsource.analyticssdk.repository;

import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadataKey;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user info set before init. A later entry for a key replaces the earlier one.
 */
public class ISAnalyticsPreInitConfigRepository {

    private final Map<ISAnalyticsMetadataKey, Object> mUserInfo = new EnumMap<>(ISAnalyticsMetadataKey.class);

    public synchronized void addMetaDataList(List<ISAnalyticsMetadata> metadataList) {
        if (metadataList == null) {
            return;
        }
        for (ISAnalyticsMetadata metadata : metadataList) {
            if (metadata != null) {
                // EnumMap rejects a null key with NullPointerException, so an entry built with a
                // null key fails the whole call here.
                mUserInfo.put(metadata.getKey(), metadata.getValue());
            }
        }
    }

    public synchronized boolean isPurchasedUser() {
        // Only a stored Boolean true counts, so a missing entry or the String "true" gives false.
        return Boolean.TRUE.equals(mUserInfo.get(ISAnalyticsMetadataKey.IAP_USER));
    }

    public synchronized JSONObject getUserInfoJson() {
        JSONObject userInfo = new JSONObject();
        for (Map.Entry<ISAnalyticsMetadataKey, Object> entry : mUserInfo.entrySet()) {
            try {
                userInfo.put(entry.getKey().name(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }
}
