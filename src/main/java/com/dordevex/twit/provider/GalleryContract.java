/*
 * Content URI of a photo gallery: gallery/<ownerId> lists the owner's event media rows with the
 * status_groups_view columns (a "type" query parameter picks another group type).
 */
package com.dordevex.twit.provider;

import android.net.Uri;

public final class GalleryContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/gallery");
}
