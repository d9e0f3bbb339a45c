package com.ironsource.analyticssdk;

import com.ironsource.analyticssdk.model.ISAnalyticsInitResponseData;

/**
 * Told of the server's reply to the init request.
 */
public interface IInitResponseParamsListener {

    void fetchInitParamsSucceeded(ISAnalyticsInitResponseData initResponseData);
}
