/*
 * Columns used to compare a user's image: user_id, its stored hash and image_url.
 */
package com.dordevex.twit.provider;

/* package */final class UserImageHashProjection {
    public static final String[] PROJECTION = {
            "user_id",
            "hash",
            "image_url"
    };
}
