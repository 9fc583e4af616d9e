/*
 * Stores a time picked by the user as the sleep start time, marks the settings changed, and shows
 * the time in the start preference's summary.
 */
package com.dordevex.twit;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class SleepStartTimeListener implements TimePickerDialog.OnTimeSetListener {
    final SleepSettingsActivity activity;

    SleepStartTimeListener(SleepSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        activity.settings.startHour = hourOfDay;
        activity.settings.startMinute = minute;
        activity.setSettingsChanged(true);
        // Only the picked minute and hour are passed in; the other arguments are 0. The result is
        // formatted with the activity's timeFormat.
        activity.time.set(0, minute, hourOfDay, 0, 0, 0);
        activity.startTimePreference.setSummary(activity.time.format(activity.timeFormat));
    }
}
