/*
 * Dialog click handler: the positive button follows the user of the stored item id through the
 * owner's client, and any button then finishes the owner.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final long itemId;
    final DialogActivity owner;

    ConfirmClickListener(DialogActivity activity, long itemId) {
        owner = activity;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonId) {
        if(buttonId == DialogInterface.BUTTON_POSITIVE)
            owner.client.follow(itemId, false, null);
        owner.finish();
    }
}
