/*
 * Columns read for one status: ids, creation time, text, favorite state, place and coordinates,
 * source, the replied-to status and user, and retweet count.
 */
package com.dordevex.twit.provider;

/* package */final class StatusProjection {

    public static final String[] PROJECTION = {
            "status_id",
            "author_id",
            "created",
            "content",
            "favorited",
            "place_name",
            "place_bounding",
            "latitude",
            "longitude",
            "source",
            "source_url",
            "in_r_status_id",
            "in_r_user_id",
            "retweet_count",
            "place_type",
            "place_id",};

}
