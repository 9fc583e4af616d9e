/*
 * Projection pairing a user_id with that user's friendship value.
 */
package com.dordevex.twit.provider;

/* package */final class FriendshipProjection {
    public static final String[] PROJECTION = {
            "user_id",
            "friendship"};

}
