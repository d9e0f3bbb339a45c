package com.ironsource.analyticssdk.model;

/**
 * The configuration in force: built-in defaults until the init reply replaces the intervals.
 */
public class ISAnalyticsInitResponseData {

    public long sessionIntervalMS;
    public long heartBeatIntervalMS;
    public String serverUrl;
}
