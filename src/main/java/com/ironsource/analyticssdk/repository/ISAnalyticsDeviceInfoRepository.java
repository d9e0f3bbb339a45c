package com.ironsource.analyticssdk.repository;

import android.content.Context;

import com.ironsource.analyticssdk.model.DeviceInfo;

import java.util.concurrent.ExecutorService;

public class ISAnalyticsDeviceInfoRepository {

    /**
     * The device data is read at once from Build and the locale, so the pool is not used.
     */
    public ISAnalyticsDeviceInfoRepository(ExecutorService threadsPool) {
    }

    public DeviceInfo getDeviceData(Context context) {
        return new DeviceInfo(context);
    }
}
