/*
 * Any button on the dialog hides PostActivity's progress view and then cancels its progress work.
 * Which button was pressed is ignored.
 */
package com.dordevex.twit;

import android.content.DialogInterface;
import android.view.View;

final class HideProgressListener implements DialogInterface.OnClickListener {
    final PostActivity activity;

    HideProgressListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.progressView.setVisibility(View.GONE);
        activity.cancelProgress();
    }
}
