/*
 * Content URI of the activity rows about the signed-in user (who favorited, retweeted, replied to
 * or followed), newest first by created_at; takes the ownerId query parameter. PROJECTION is the
 * column order ActivityAdapter reads (user list kinds at 4, 7 and 10, the lists at 5, 8 and 11).
 */
package com.dordevex.twit.provider;

import android.net.Uri;

public final class ActivityContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/activities");
    public static final String[] PROJECTION = {"_id", "event", "created_at", "max_position", "sources_type", "sources",
            "sources_size", "targets_type", "targets", "targets_size", "target_objects_type", "target_objects",
            "target_objects_size", "status_id", "content"};
}
