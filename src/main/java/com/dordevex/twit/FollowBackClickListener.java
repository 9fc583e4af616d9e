/*
 * Dialog click handler that follows the user of the stored item id only on the positive button;
 * every button closes the owning activity.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

final class FollowBackClickListener implements DialogInterface.OnClickListener {
    final long userId;
    final DialogActivity owner;

    FollowBackClickListener(DialogActivity activity, long userId) {
        owner = activity;
        this.userId = userId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            owner.client.follow(userId, false, null);
        owner.finish();
    }
}
