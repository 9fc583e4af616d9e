/*
 * Clicks on the retweets and favorites counts of a detail view, passed to its callbacks with the
 * view's tweet.
 */
package com.dordevex.twit.widget;

import android.view.View;

final class StatsActionListener implements View.OnClickListener {
    private final TweetDetailView view;

    StatsActionListener(TweetDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.mCallbacks != null) {
            view.mCallbacks.onStatClick(view.mTweet, v.getId());
        }
    }
}
