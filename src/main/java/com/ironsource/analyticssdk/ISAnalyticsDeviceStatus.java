/*
 * Reads the app's package name, and reads its version name through the PackageManager.
 */
package com.ironsource.analyticssdk;

import android.content.Context;
import android.content.pm.PackageManager;

class ISAnalyticsDeviceStatus {

    static String getBundleId(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns "" when the package manager does not know bundleId.
     */
    static String getPublisherApplicationVersion(Context context, String bundleId) {
        try {
            return context.getPackageManager().getPackageInfo(bundleId, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
