/*
 * Clicks on the retweets and favorites counts of a detail view, passed to its callbacks with the
 * view's tweet.
 */
package com.dordevex.twit.widget;

import android.view.View;

import com.dordevex.twit.R;

final class StatsActionListener implements View.OnClickListener {
    private final TweetDetailView view;

    StatsActionListener(TweetDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        final TweetActionCallbacks callbacks = view.mCallbacks;
        if (callbacks == null) {
            return;
        }
        if (v.getId() == R.id.retweets_stat) {
            callbacks.showRetweeters(view.mTweet);
        } else if (v.getId() == R.id.favorites_stat) {
            callbacks.showFavoriters(view.mTweet);
        }
    }
}
