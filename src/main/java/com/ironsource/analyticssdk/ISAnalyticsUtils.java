/*
 * Keeps the library's persisted values in one private SharedPreferences file: the generated AUID,
 * the first-open timestamp, and the first and last purchase timestamps. Purchase saves go through
 * saveAndNotify, which tells every registered listener the key and timestamp. A missing timestamp
 * reads as 0 and a missing id as "". postJson is the one HTTP helper: it sends a JSON body and
 * returns the reply text or throws on a non-2xx status.
 */
package com.ironsource.analyticssdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The library's values kept across app starts, in one SharedPreferences file, and its JSON POST.
 */
public class ISAnalyticsUtils {

    private static final String PREFERENCES_NAME = "isanalytics_preferences";
    private static final String ISA_AUID_KEY = "isaAuid";
    private static final String AUID_KEY = "auid";
    private static final String FIRST_OPEN_KEY = "fo";
    private static final String LAST_USER_PURCHASE_KEY = "lup";
    private static final String FIRST_PURCHASE_KEY = "fp";

    /**
     * Static and copy-on-write, so every caller in the process shares one listener list and a
     * listener may register during a notification.
     */
    private static final List<ILiveISADataSharedPreferences> sListeners = new CopyOnWriteArrayList<>();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    static void registerToSharedPrefsChanges(ILiveISADataSharedPreferences listener) {
        sListeners.add(listener);
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory value is visible at once. Listeners
     * run on the caller's thread and receive the same timestamp that is returned.
     */
    private static long saveAndNotify(Context context, String key) {
        long now = System.currentTimeMillis();
        preferences(context).edit().putLong(key, now).apply();
        for (ILiveISADataSharedPreferences listener : sListeners) {
            listener.onLiveSharedPreferencesChanged(key, now);
        }
        return now;
    }

    /**
     * Returns "" until saveAUID or generateAUID has written the library's own id.
     */
    static String getISAnalyticsAUID(Context context) {
        return preferences(context).getString(ISA_AUID_KEY, "");
    }

    /**
     * The general AUID, written only by another component: "" when absent.
     */
    static String getAUID(Context context) {
        return preferences(context).getString(AUID_KEY, "");
    }

    /**
     * Writes under isaAuid, the key getISAnalyticsAUID reads.
     */
    static void saveAUID(Context context, String auid) {
        preferences(context).edit().putString(ISA_AUID_KEY, auid).apply();
    }

    /**
     * Each call makes and saves a new random UUID, replacing any earlier one.
     */
    static String generateAUID(Context context) {
        String auid = UUID.randomUUID().toString();
        saveAUID(context, auid);
        return auid;
    }

    /**
     * 0 means no first-open time has been saved.
     */
    static long loadFirstOpenDate(Context context) {
        return preferences(context).getLong(FIRST_OPEN_KEY, 0);
    }

    /**
     * Overwrites on every call, so callers decide when an open counts as the first.
     */
    static void saveFirstOpenTimestamp(Context context) {
        preferences(context).edit().putLong(FIRST_OPEN_KEY, System.currentTimeMillis()).apply();
    }

    static long loadLastUserPurchaseDate(Context context) {
        return preferences(context).getLong(LAST_USER_PURCHASE_KEY, 0);
    }

    /**
     * Every purchase overwrites the previous time and notifies listeners under the key "lup".
     */
    static long saveLastUserPurchaseDate(Context context) {
        return saveAndNotify(context, LAST_USER_PURCHASE_KEY);
    }

    static long loadFirstPurchaseDate(Context context) {
        return preferences(context).getLong(FIRST_PURCHASE_KEY, 0);
    }

    /**
     * Saves the first purchase date when none is saved yet.
     *
     * @return true only for the first purchase
     */
    static boolean savePurchaseFirstTime(Context context) {
        // A saved value of 0 is treated as none. The first call loads 0, saves now and returns
        // true; a second call loads that timestamp and returns false without notifying.
        if (loadFirstPurchaseDate(context) != 0) {
            return false;
        }
        saveAndNotify(context, FIRST_PURCHASE_KEY);
        return true;
    }

    /**
     * POSTs the JSON body to the url.
     *
     * @return the reply's body
     * @throws IOException when the server can't be reached or answers other than 2xx
     */
    public static String postJson(String url, JSONObject body) throws IOException {
        // openConnection only prepares the connection; nothing is sent until the body is written.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Needed before getOutputStream, otherwise the connection refuses to accept a request
            // body.
            connection.setDoOutput(true);
            connection.setRequestProperty(ISAnalyticsConstants.CONTENT_TYPE_KEY, ISAnalyticsConstants.JSON_APPLICATION_KEY);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status completes the request; with an unreachable server, this or the
            // write above throws IOException.
            int code = connection.getResponseCode();
            // For example, 204 passes on to read the body, while 301 or 404 throws with the url
            // and the code.
            if (code < 200 || code > 299) {
                throw new IOException(url + " answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on both success and every exception path, releasing the connection either way.
            connection.disconnect();
        }
    }
}
