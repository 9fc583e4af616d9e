/*
 * What the stats row of a tweet's detail view asks of its screen: a tap on the retweets or
 * favorites count (statId R.id.retweets_stat or favorites_stat).
 */
package com.dordevex.twit.widget;

import com.dordevex.twit.provider.TweetRecord;

public interface TweetActionCallbacks {

    void onStatClick(TweetRecord tweet, int statId);
}
