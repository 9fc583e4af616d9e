/*
 * What the stats row of a tweet's detail view asks of its screen: list the users who retweeted or
 * favorited the tweet.
 */
package com.dordevex.twit.widget;

import com.dordevex.twit.provider.TweetRecord;

public interface TweetActionCallbacks {

    void showRetweeters(TweetRecord tweet);

    void showFavoriters(TweetRecord tweet);
}
