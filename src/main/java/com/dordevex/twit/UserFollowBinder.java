package com.dordevex.twit;

import android.view.View;

import com.dordevex.twit.client.ApiClient;

import java.util.ArrayList;

public final class UserFollowBinder implements ImpressionListener {
    private final ApiClient client;
    private final ArrayList followedIds;

    public UserFollowBinder(ApiClient client) {
        this.client = client;
        this.followedIds = new ArrayList();
    }

    @Override
    public final void onImpression(View view, Object data) {
        followUser(view, (Long) data);
    }

    // Each user id is reported only once
    public final void followUser(View view, Long userId) {
        if (userId.longValue() > 0 && !this.followedIds.contains(userId)) {
            this.client.logImpression(0, userId.longValue());
            this.followedIds.add(userId);
        }
    }
}
