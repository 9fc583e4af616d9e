/*
 * Content URIs of the stored search queries (columns as in SearchQueryColumns): saved searches,
 * trends, and the suggested-user groups with one row per user (query columns, then user_id,
 * u_name, u_username, u_image_url). Each takes the ownerId query parameter.
 */
package com.dordevex.twit.provider;

import android.net.Uri;

public final class SearchQueriesContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/search_queries");
    public static final Uri saved = Uri.withAppendedPath(CONTENT_URI, "saved");
    public static final Uri trends = Uri.withAppendedPath(CONTENT_URI, "trends");
    public static final Uri sul = Uri.withAppendedPath(CONTENT_URI, "sul");
}
