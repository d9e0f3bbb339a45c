package com.ironsource.analyticssdk;

/**
 * Told of each purchase date that {@link ISAnalyticsUtils} saves ("lup", "fp").
 */
public interface ILiveISADataSharedPreferences {

    void onLiveSharedPreferencesChanged(String key, long value);
}
