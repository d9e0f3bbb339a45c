/*
 * Defines integer ids for analytics events and groups some of them into a set called
 * triggerEvents.
 */
package com.ironsource.analyticssdk.eventsbatch;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ISAnalyticsEventIds {

    public static final int NEW_USER_EVENT                                      = 200;
    public static final int START_SESSION_EVENT                                 = 202;
    public static final int END_SESSION_EVENT                                   = 203;
    public static final int END_SESSION_WITH_TIMER_EVENT                        = 2030;
    public static final int UPDATE_USER_RESOURCES_EVENT                         = 300;
    public static final int UPDATE_USER_RESOURCES_ERROR_EVENT                   = 301;
    public static final int UPDATE_PROGRESS_EVENT                               = 400;
    public static final int UPDATE_USER_PURCHASE_EVENT                          = 500;
    public static final int UPDATE_USER_PURCHASE_ERROR_EVENT                    = 501;
    public static final int UPDATE_IMPRESSION_DATA_EVENT                        = 600;
    public static final int LOG_ACTIVITY_EVENT                                  = 700;
    public static final int HB_EVENT                                            = 220;

    /**
     * Holds seven ids: start and end session, resource update, progress, purchase, impression data
     * and activity log. The new-user, timed end-session, error and HB ids are not in it. The set
     * is package-private, and lookups go by boxed Integer.
     */
    static final Set<Integer> triggerEvents = new HashSet<>(Arrays.asList(
            START_SESSION_EVENT,
            END_SESSION_EVENT,
            UPDATE_USER_RESOURCES_EVENT,
            UPDATE_PROGRESS_EVENT,
            UPDATE_USER_PURCHASE_EVENT,
            UPDATE_IMPRESSION_DATA_EVENT,
            LOG_ACTIVITY_EVENT));
}
