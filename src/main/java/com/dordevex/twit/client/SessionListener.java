/*
 * Told on the main thread how a login (ApiClient.login) ended: status 200 when the session is
 * logged in, else the HTTP status (0 = no answer) and the service's first error code.
 */
package com.dordevex.twit.client;

public interface SessionListener {
    void onLoginComplete(Session session, String requestId, int statusCode, int errorCode);
}
