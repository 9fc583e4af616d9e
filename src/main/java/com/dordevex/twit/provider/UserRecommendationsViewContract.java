/*
 * Content URIs for the user recommendations view: the whole view and a similar_to sub-path, both
 * under the same authority.
 */
package com.dordevex.twit.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UserRecommendationsViewContract implements BaseColumns {
    public static final Uri userRecommendationsView = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_recommendations_view");
    public static final Uri similarTo = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/user_recommendations_view/similar_to");
}
