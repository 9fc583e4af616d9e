/*
 * Handles the positive button of a PostActivity dialog. It marks location as enabled and refreshes
 * the location views, then opens the system location source settings screen.
 */
package com.dordevex.twit;

import android.content.DialogInterface;
import android.content.Intent;

final class PostLocationSettingsListener implements DialogInterface.OnClickListener {
    final PostActivity activity;

    PostLocationSettingsListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            activity.setLocationEnabled(true);
            activity.updateLocationViews();
            // The location flag and views are updated before the settings screen starts. The
            // NEW_TASK flag launches that screen in a task of its own.
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
