/*
 * Projection of _id together with the tweet, mention, message and discover columns.
 */
package com.dordevex.twit.provider;

public final class NotificationTypeProjection {
    public static final String[] PROJECTION = new String[] {"_id", "tweet",
            "mention", "message", "discover",};
}
