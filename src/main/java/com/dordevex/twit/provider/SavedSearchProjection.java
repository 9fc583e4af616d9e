/*
 * Saved search columns: the row _id, the display name and the query text.
 */
package com.dordevex.twit.provider;

/* package */final class SavedSearchProjection {
    public static final String[] PROJECTION = {"_id",
            "name",
            "query"};
}
