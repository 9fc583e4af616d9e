/*
 * Sleep hours of the signed-in account: on or off, a start and an end time picked with
 * TimePickerDialogs (SleepStartTimeListener / SleepEndTimeListener show each in its summary). They are
 * saved to the service with the account settings when leaving, as AccountSettingsActivity does.
 */
package com.dordevex.twit;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.dordevex.twit.api.UserSettings;

import java.util.TreeMap;

/**
 * Plugs into AccountSettingsActivity through preferencesResource, onSettingsLoaded and values, and
 * adds its own time picker dialogs.
 */
public class SleepSettingsActivity extends AccountSettingsActivity implements Preference.OnPreferenceClickListener {
    /**
     * Ids for showDialog; onCreateDialog turns these two into time pickers and hands any other id
     * to the base class.
     */
    private static final int DIALOG_START = 3, DIALOG_END = 4;
    final Time time = new Time();
    String timeFormat;
    Preference startTimePreference;
    Preference endTimePreference;

    @Override
    int preferencesResource() {
        return R.xml.sleep_preferences;
    }

    @Override
    void onSettingsLoaded(UserSettings loaded) {
        // Stored first because values and onCreateDialog read the hours and minutes from this
        // field.
        settings = loaded;
        timeFormat = getString(R.string.settings_sleep_time_format);
        startTimePreference = findPreference("sleep_start");
        endTimePreference = findPreference("sleep_end");
        startTimePreference.setOnPreferenceClickListener(this);
        endTimePreference.setOnPreferenceClickListener(this);
        // The screen is enabled only here, once the settings have loaded.
        getPreferenceScreen().setEnabled(true);
        ((CheckBoxPreference) findPreference("sleep_enabled")).setChecked(loaded.sleepEnabled);
        // Calling the picker listeners with a null view applies the loaded times as if they had
        // been picked, which fills in both summaries.
        new SleepStartTimeListener(this).onTimeSet(null, loaded.startHour, loaded.startMinute);
        new SleepEndTimeListener(this).onTimeSet(null, loaded.endHour, loaded.endMinute);
        // Cleared last, after the loaded values are applied above, so the state right after
        // loading counts as unchanged.
        setSettingsChanged(false);
    }

    @Override
    TreeMap<String, String> values() {
        TreeMap<String, String> values = new TreeMap<String, String>();
        // The on/off value is read from the checkbox, while the times come from settings,
        // zero-padded: hour 7 and minute 5 become "07:05".
        values.put("sleep_time_enabled", String.valueOf(((CheckBoxPreference) findPreference("sleep_enabled")).isChecked()));
        values.put("start_sleep_time", String.format("%02d:%02d", settings.startHour, settings.startMinute));
        values.put("end_sleep_time", String.format("%02d:%02d", settings.endHour, settings.endMinute));
        return values;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Any preference other than the start time opens the end picker; these two are the only
        // ones given this listener.
        showDialog(preference == startTimePreference ? DIALOG_START : DIALOG_END);
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker follows the device's 12 or 24 hour setting.
        boolean is24 = DateFormat.is24HourFormat(this);
        if (id == DIALOG_START) {
            // Managed dialogs are built once per id, so the picker starts at the time settings
            // held when it was first shown.
            return new TimePickerDialog(this, new SleepStartTimeListener(this), settings.startHour, settings.startMinute, is24);
        }
        if (id == DIALOG_END) {
            return new TimePickerDialog(this, new SleepEndTimeListener(this), settings.endHour, settings.endMinute, is24);
        }
        return super.onCreateDialog(id);
    }
}
