/*
 * Handles the positive button of a PostActivity dialog. It stores the "location" preference as
 * true, then starts location updates when the provider check passes, or else replaces this dialog
 * with dialog 5.
 */
package com.dordevex.twit;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.dordevex.twit.platform.LocationChecker;

final class LocationEnableListener implements DialogInterface.OnClickListener {
    final PostActivity activity;

    LocationEnableListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // commit() writes synchronously, so the preference is saved before the provider check
            // below runs.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("location", true).commit();
            if (LocationChecker.isLocationEnabled(activity.locationManager)) {
                activity.setLocationEnabled(true);
                activity.startLocationUpdates();
                activity.updateLocationViews();
            } else {
                // This dialog is closed before dialog 5 is shown in its place.
                dialog.dismiss();
                activity.showDialog(5);
            }
        }
    }
}
