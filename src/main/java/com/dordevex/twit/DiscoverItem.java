/*
 * One bound row of the discover list: its row id, discover type and state, and either the tweet
 * or the user (with the user's promotion) it shows.
 */
package com.dordevex.twit;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.provider.TweetRecord;

final class DiscoverItem {
    final long id;
    final int type;
    final int state;
    final TweetRecord tweet;
    final long userId;
    final PromotedContent promotedContent;

    DiscoverItem(long id, int type, int state, TweetRecord tweet, long userId, PromotedContent promotedContent) {
        this.id = id;
        this.type = type;
        this.state = state;
        this.tweet = tweet;
        this.userId = userId;
        this.promotedContent = promotedContent;
    }
}
