/*
 * Content URIs for stories: the base collection and a discover sub-path under it, both on the same
 * provider authority.
 */
package com.dordevex.twit.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class StoriesContract implements BaseColumns {
    public static final Uri stories = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/stories");
    public static final Uri storiesDiscover = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/stories/discover");
}
