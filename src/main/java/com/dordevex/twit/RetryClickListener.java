/*
 * Any button on the dialog calls PostActivity.retry, then resets its state and clears the sending
 * flag, in that order.
 */
package com.dordevex.twit;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final PostActivity activity;

    RetryClickListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.retry();
        activity.resetState();
        activity.setSending(false);
    }
}
