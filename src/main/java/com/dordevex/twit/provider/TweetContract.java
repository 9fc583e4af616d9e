/*
 * Builds the content URI of one stored tweet row (status_groups_view/id/<row id>) for an owner.
 */
package com.dordevex.twit.provider;

import android.content.ContentUris;
import android.net.Uri;

public final class TweetContract {
    public static Uri buildTweetUri(long itemId, long ownerId) {
        return ProviderUris.withOwner(ContentUris.withAppendedId(StatusGroupsViewContract.statusGroupsById, itemId), ownerId);
    }
}
