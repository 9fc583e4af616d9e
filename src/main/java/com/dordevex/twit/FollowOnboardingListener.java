/*
 * Dialog click handler: the positive button opens FollowActivity with onboarding off, contact
 * mapping on and a one-element follow_flow array, and any button then finishes the dialog
 * activity.
 */
package com.dordevex.twit;

import android.content.DialogInterface;
import android.content.Intent;

final class FollowOnboardingListener implements DialogInterface.OnClickListener {
    final DialogActivity activity;

    FollowOnboardingListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            activity.startActivity(new Intent(activity, FollowActivity.class)
                    .putExtra("onboarding", false).putExtra("map_contacts", true)
                    .putExtra("follow_flow", (new int[] {
                            0
                    })));
        activity.finish();
    }
}
