/*
 * Keeps an event as a single JSONObject that is built by the constructors, grown by extend and
 * handed out whole by toJson. The top level holds the id, session, creation time and optional
 * value, and every extended field goes into the nested data object. JSON errors from put are
 * printed and skipped instead of thrown.
 */
package com.ironsource.analyticssdkeventsmodule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event: its id, session id, creation time, an optional value and the fields it is extended with.
 */
public class EventData {

    private static final String EVENT_ID_KEY = "eventId";
    private static final String SESSION_ID_KEY = "sessionId";
    private static final String CREATION_TIME_KEY = "timestamp";
    private static final String VALUE_KEY = "value";
    private static final String DATA_KEY = "data";

    private final JSONObject mJson;

    public EventData(int eventId, String sessionId) {
        mJson = new JSONObject();
        put(mJson, EVENT_ID_KEY, eventId);
        put(mJson, SESSION_ID_KEY, sessionId);
        put(mJson, CREATION_TIME_KEY, System.currentTimeMillis());
        // The data object is created up front so that extend always finds it on events built here.
        put(mJson, DATA_KEY, new JSONObject());
    }

    public EventData(int eventId, String sessionId, long value) {
        this(eventId, sessionId);
        put(mJson, VALUE_KEY, value);
    }

    /**
     * Wraps the given object as it is, so the event reads and extends that same instance.
     */
    public EventData(JSONObject json) {
        mJson = json;
    }

    public int getEventId() {
        // optInt gives 0 when the id is missing or not numeric.
        return mJson.optInt(EVENT_ID_KEY);
    }

    /**
     * Adds a field; a null value leaves the field out.
     */
    public void extend(String key, Object value) {
        // JSONObject.put with a null value removes the key, so extending with null also drops an
        // earlier value under that key.
        put(mJson.optJSONObject(DATA_KEY), key, value);
    }

    public JSONObject toJson() {
        // Returns the live object, so changes a caller makes to it change this event.
        return mJson;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
