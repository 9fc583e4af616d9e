/*
 * When the user picks a time, it is stored as the sleep end time in the activity's settings. The
 * settings are flagged as changed, and the preference summary shows the time.
 */
package com.dordevex.twit;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class SleepEndTimeListener implements TimePickerDialog.OnTimeSetListener {
    final SleepSettingsActivity activity;

    SleepEndTimeListener(SleepSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        activity.settings.endHour = hourOfDay;
        activity.settings.endMinute = minute;
        activity.setSettingsChanged(true);
        // The shared time object gets only the picked minute and hour; its other arguments are 0.
        // It is then formatted with timeFormat for the summary.
        activity.time.set(0, minute, hourOfDay, 0, 0, 0);
        activity.endTimePreference.setSummary(activity.time.format(activity.timeFormat));
    }
}
