package com.ironsource.analyticssdkeventsmodule;

import java.util.Collection;
import java.util.Map;

/**
 * Stored events, each under the id of its row.
 */
public interface IEventsDataBaseStorage {

    void saveEvent(EventData eventData);

    /** @return every stored event, oldest first, by row id */
    Map<Long, EventData> loadEvents();

    void deleteEvents(Collection<Long> ids);
}
