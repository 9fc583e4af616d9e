/*
 * Columns of recommended-user rows (user_groups_view) as GroupingCursor and GroupedUserCursor read
 * them by index: 8 g_flags (bit 1 opens a new group), 12 the grouping key.
 */
package com.dordevex.twit.provider;

public final class DiscoverUserQuery {
    public static final String[] PROJECTION = {"_id", "user_id", "username", "name", "image_url", "protected",
            "verified", "pc", "g_flags", "friendship", "d_type", "d_state", "g_key"};
}
