/*
 * Dialog click handler: the positive button unfollows the user of the stored item id through the
 * owner's client, with null promoted content, and any button then finishes the owner.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

import com.dordevex.twit.api.PromotedContent;

final class PromotedClickListener implements DialogInterface.OnClickListener {
    final long itemId;
    final DialogActivity owner;

    PromotedClickListener(DialogActivity activity, long itemId1) {
        owner = activity;
        itemId = itemId1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonId) {
        if (buttonId == DialogInterface.BUTTON_POSITIVE)
            owner.client.unfollow(itemId, (PromotedContent) null);
        owner.finish();
    }
}
