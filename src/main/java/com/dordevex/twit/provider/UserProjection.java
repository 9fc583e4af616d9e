/*
 * Full column list for one user row. The trailing comments mark the index of the first seven
 * columns, which a cursor built from this array returns at those fixed positions.
 */
package com.dordevex.twit.provider;

public final class UserProjection {
    /**
     * Inserting a column before index 6 shifts every numbered index shown beside it.
     */
    public static final String[] PROJECTION = {"_id",    // 0
            "user_id",    // 1
            "name",    // 2
            "username",    // 3
            "image_url",               // 4
            "protected",               // 5
            "verified",                // 6
            "location",
            "description",
            "followers",
            "web_url",
            "friends",
            "profile_created",
            "statuses",
            "geo_enabled",
            "friendship",
            "updated",
            "favorites",
            "bg_color",
            "friendship_time",
            "header_url",
            "description_entities",
            "url_entities"};


}
