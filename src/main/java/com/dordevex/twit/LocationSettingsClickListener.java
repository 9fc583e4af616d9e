/*
 * Opens the system location settings screen when the dialog's positive button is pressed.
 */
package com.dordevex.twit;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsClickListener
    implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    LocationSettingsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which)
            activity.startActivity((new Intent("android.settings.LOCATION_SOURCE_SETTINGS")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
