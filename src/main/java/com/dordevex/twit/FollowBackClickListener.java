/*
 * Dialog click handler that follows the user of the stored item id only on the positive button;
 * every button closes the owning activity.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

final class FollowBackClickListener implements DialogInterface.OnClickListener {
    final long itemId;
    final DialogActivity owner;

    FollowBackClickListener(DialogActivity activity, long itemId) {
        owner = activity;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonId) {
        if (buttonId == DialogInterface.BUTTON_POSITIVE)
            owner.client.follow(itemId, false, null);
        owner.finish();
    }
}
