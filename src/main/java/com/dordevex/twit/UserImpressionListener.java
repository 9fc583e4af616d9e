/*
 * Logs a user impression through the client the first time each positive user id is seen, and
 * remembers reported ids in a list held for this listener's lifetime.
 */
package com.dordevex.twit;

import android.view.View;

import com.dordevex.twit.client.ApiClient;

import java.util.ArrayList;

public final class UserImpressionListener implements ImpressionListener {
    private final ApiClient client;
    private final ArrayList reportedIds;

    public UserImpressionListener(ApiClient client) {
        this.client = client;
        this.reportedIds = new ArrayList();
    }

    @Override
    public final void onImpression(View view, Object item) {
        reportImpression(view, (Long) item);
    }

    // Each user id is reported only once
    public final void reportImpression(View view, Long userId) {
        // contains compares by Long.equals, so another boxed Long with the same value counts as
        // reported; ids of zero or below are never logged.
        if (userId.longValue() > 0 && !this.reportedIds.contains(userId)) {
            this.client.logImpression(0, userId.longValue());
            this.reportedIds.add(userId);
        }
    }
}
