/*
 * Any button on the dialog calls PostActivity.refresh, then resets its state and clears the
 * sending flag, in that order.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

final class RefreshClickListener implements DialogInterface.OnClickListener {
    final PostActivity activity;

    RefreshClickListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.refresh();
        activity.resetState();
        activity.setSending(false);
    }
}
