/*
 * Dialog click handler: the positive button unfollows the stored user through the
 * owner's client, with null promoted content, and any button then finishes the owner.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

final class UnfollowClickListener implements DialogInterface.OnClickListener {
    final long userId;
    final DialogActivity owner;

    UnfollowClickListener(DialogActivity activity, long userId) {
        owner = activity;
        this.userId = userId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            owner.client.unfollow(userId, null);
        owner.finish();
    }
}
