/*
 * Handles a fetch result from the client layer. Only on a 200 status with a non-null event does
 * it store the event on the owning activity and show the event's name.
 */
package com.dordevex.twit;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;

import java.net.HttpURLConnection;

final class EventFetchCallback extends ClientCallback {
    final EventActivity activity;

    EventFetchCallback(EventActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFetchResult(Session session, String requestId,
            int statusCode, String eventId, int position, User event) {
        if (statusCode == HttpURLConnection.HTTP_OK && event != null) {
            activity.event = event;
            activity.showEventName(event.name);
        }
    }
}
