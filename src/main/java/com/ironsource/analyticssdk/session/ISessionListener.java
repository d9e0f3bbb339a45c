/*
 * Callbacks for a session's start and end, each given its id.
 */
package com.ironsource.analyticssdk.session;

public interface ISessionListener {

    void onSessionStarted(String sessionId);

    void onSessionEnded(String sessionId);
}
