/*
 * Translates between events and database rows. Saving writes an event's JSON text as a new row,
 * loading parses each row back into an event under its row id, and deleting passes the ids
 * straight to storage.
 */
package com.ironsource.analyticssdkeventsmodule;

import android.util.Log;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps events as their JSON text in the rows of an {@link IDataBaseStorage}.
 */
public class ISAnalyticsEventsDataBaseStorageManager implements IEventsDataBaseStorage {

    private final IDataBaseStorage mStorage;

    public ISAnalyticsEventsDataBaseStorageManager(IDataBaseStorage storage) {
        mStorage = storage;
    }

    @Override
    public void saveEvent(EventData eventData) {
        mStorage.insertRow(eventData.toJson().toString());
    }

    @Override
    public Map<Long, EventData> loadEvents() {
        // LinkedHashMap keeps the oldest-first order in which storage returns the rows.
        Map<Long, EventData> events = new LinkedHashMap<>();
        for (Map.Entry<Long, String> row : mStorage.loadRows().entrySet()) {
            try {
                events.put(row.getKey(), new EventData(new JSONObject(row.getValue())));
            } catch (JSONException e) {
                // A row that fails to parse is logged and left out of the result, but it stays in
                // the database.
                Log.e("IronSourceAnalytics", "unreadable stored event " + row.getKey());
            }
        }
        return events;
    }

    @Override
    public void deleteEvents(Collection<Long> ids) {
        mStorage.deleteRows(ids);
    }
}
