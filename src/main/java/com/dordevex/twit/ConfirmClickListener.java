/*
 * Dialog click handler: the positive button follows the user of the stored item id through the
 * owner's client, and any button then finishes the owner.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final long userId;
    final DialogActivity owner;

    ConfirmClickListener(DialogActivity activity, long userId) {
        owner = activity;
        this.userId = userId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE)
            owner.client.follow(userId, false, null);
        owner.finish();
    }
}
