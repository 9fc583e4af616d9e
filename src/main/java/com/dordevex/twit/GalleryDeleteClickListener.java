/*
 * Queues a delete of the gallery tweet's status as a pending request and finishes the activity,
 * whichever dialog button was pressed.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

final class GalleryDeleteClickListener implements
        DialogInterface.OnClickListener {
    final GalleryActivity activity;

    GalleryDeleteClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.addPendingRequest(activity.client.destroyStatus(
                activity.client.getSession(),
                activity.tweet.statusId));
        activity.finish();
    }
}
