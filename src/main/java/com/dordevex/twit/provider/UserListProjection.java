/*
 * Two column lists for user list rows. The second is the first with conn_username added at index
 * 11, so indices 0 to 10 mean the same thing in both.
 */
package com.dordevex.twit.provider;

public final class UserListProjection {
    public static final String[] PROJECTION = {
            "_id",    // 0
            "is_last",
            "user_id",
            "name",
            "username",
            "image_url",               // 5
            "protected",
            "verified",
            "friendship",
            "pc",
            "g_flags",
    };

    /**
     * Keeps the exact order of PROJECTION, so a reader can use one set of indices for both arrays
     * and read index 11 only when this variant is used.
     */
    public static final String[] PROJECTION_WITH_CONNECTION = {
            "_id",    // 0
            "is_last",
            "user_id",
            "name",
            "username",
            "image_url",               // 5
            "protected",
            "verified",
            "friendship",
            "pc",
            "g_flags",
            "conn_username", // 11
    };

}
