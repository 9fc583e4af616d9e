/*
 * A tweet waiting in ImageUploadManager while its photo is processed: everything needed to post or
 * save it once the processed media comes back.
 */
package com.dordevex.twit;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.client.Session;

final class PendingPost {
    final Session session;
    final String text;
    final long inReplyToId;
    final double latitude;
    final double longitude;
    final PromotedContent content;
    final long tweetId;
    final boolean withId;

    PendingPost(Session session, String text, long inReplyToId, double latitude, double longitude,
            PromotedContent content, long tweetId, boolean withId) {
        this.session = session;
        this.text = text;
        this.inReplyToId = inReplyToId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.content = content;
        this.tweetId = tweetId;
        this.withId = withId;
    }
}
