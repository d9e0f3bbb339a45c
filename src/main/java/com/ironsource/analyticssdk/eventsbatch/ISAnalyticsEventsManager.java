/*
 * Records events and uploads them in batches. log hands each event to a single worker thread,
 * which saves it and, if its id is a trigger event, loads every stored event and posts them with
 * the base data to the server's /events path. Only the keys that were sent are deleted, and only
 * after postJson returns, so a failure leaves everything for the next trigger.
 */
package com.ironsource.analyticssdk.eventsbatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.analyticssdk.ISAnalyticsConstants;
import com.ironsource.analyticssdk.ISAnalyticsEventBaseDao;
import com.ironsource.analyticssdk.ISAnalyticsUtils;
import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;
import com.ironsource.analyticssdkeventsmodule.EventData;
import com.ironsource.analyticssdkeventsmodule.IEventsDataBaseStorage;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores every event; a trigger event sends all stored events in one batch, on one worker thread.
 * Sent events are deleted once the server answers 2xx; otherwise they wait for the next batch.
 */
public class ISAnalyticsEventsManager {

    private final IEventsDataBaseStorage mEventsStorage;
    private final ISAnalyticsEventBaseDao mBaseDao;
    private final String mServerUrl;
    /**
     * A single thread runs each save and send in submission order, so no two sends overlap and no
     * event is saved in the middle of a send.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    public ISAnalyticsEventsManager(Context context, IEventsDataBaseStorage eventsStorage,
                                    ISAnalyticsEventBaseDao baseDao, ISAnalyticsInitResponseData configuration) {
        mEventsStorage = eventsStorage;
        mBaseDao = baseDao;
        // The url is fixed from the configuration given here; a later init reply does not change
        // where batches go.
        mServerUrl = configuration.serverUrl;
    }

    public void log(final EventData eventData) {
        // log returns at once; saving and sending happen later on the worker.
        mWorker.execute(() -> {
            mEventsStorage.saveEvent(eventData);
            // The trigger check comes after the save, so the triggering event is itself part of
            // the batch it sends.
            if (ISAnalyticsEventIds.triggerEvents.contains(eventData.getEventId())) {
                sendEvents();
            }
        });
    }

    private void sendEvents() {
        // With no server url, events stay stored and nothing is deleted.
        if (TextUtils.isEmpty(mServerUrl)) {
            return;
        }
        Map<Long, EventData> events = mEventsStorage.loadEvents();
        try {
            JSONArray eventsJson = new JSONArray();
            for (EventData event : events.values()) {
                eventsJson.put(event.toJson());
            }
            JSONObject batch = mBaseDao.getBaseData().put(ISAnalyticsConstants.EVENTS_KEY, eventsJson);
            ISAnalyticsUtils.postJson(mServerUrl + "/events", batch);
            // Deletes exactly the keys that were loaded and sent, so an event stored afterwards is
            // never lost.
            mEventsStorage.deleteEvents(events.keySet());
        } catch (Exception e) {
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "events kept for the next batch: " + e);
        }
    }
}
