/*
 * Robolectric tests that settings changed on the account and sleep screens are saved through
 * ApiClient when the user presses back. The stored helper starts a save and waits for the callback
 * that reports that save's id. After that it reads the session's settings, so each assertion sees
 * the state left by the save that finished. Each test signs in first, then waits for the
 * preference screen to be enabled before it touches any preference.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import com.dordevex.twit.api.UserSettings;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsActivityTest {
    /** What the stand-in now holds for the signed-in user. */
    static UserSettings stored(ApiClient client) throws Exception {
        // A one-element array lets the anonymous callback record the id of the save it was told
        // about.
        String[] done = {null};
        ClientCallback cb = new ClientCallback() {
            @Override
            public void onSaveResult(Session s, String id, int status, String account, boolean revoked) {
                done[0] = id;
            }
        };
        client.register(cb);
        String id = client.saveSettings(null);
        // Waiting for the id returned by this call means the settings are read only after this
        // save has reported back, not an earlier one.
        SignIn.await(() -> id.equals(done[0]));
        // Unregistering keeps this callback from lingering across later calls.
        client.unregister(cb);
        return client.getSession().getSettings();
    }

    @Test
    public void changedSettingsSaveWithDialogThenClose() throws Exception {
        ApiClient client = SignIn.as("carol", "secret3");
        boolean before = stored(client).discoverableByEmail;
        AccountSettingsActivity activity = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        SignIn.await(() -> activity.getPreferenceScreen().isEnabled());
        CheckBoxPreference box = (CheckBoxPreference) activity.findPreference("discoverable_by_email");
        // The checkbox must start from the value read back before the activity opened.
        assertEquals(before, box.isChecked());
        SettingsActivityTest.tap(activity, box);
        activity.onBackPressed();
        // Pressing back after a change shows a ProgressDialog, and the activity finishes only
        // later, so the test waits for isFinishing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        SignIn.await(activity::isFinishing);
        assertEquals(!before, stored(client).discoverableByEmail);
    }

    @Test
    public void sleepHoursShowInSummariesAndReachTheStandIn() throws Exception {
        ApiClient client = SignIn.as("carol", "secret3");
        SleepSettingsActivity activity = Robolectric.buildActivity(SleepSettingsActivity.class).setup().get();
        SignIn.await(() -> activity.getPreferenceScreen().isEnabled());
        // Sleep is switched on first, before the start and end times are set.
        SettingsActivityTest.tap(activity, activity.findPreference("sleep_enabled"));
        SettingsActivityTest.tap(activity, activity.startTimePreference);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(22, 30);
        // updateTime only moves the picker; the positive button commits the time to the
        // preference.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsActivityTest.tap(activity, activity.endTimePreference);
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("22:30", activity.startTimePreference.getSummary());
        // The summaries are zero-padded 24-hour times, so 6:15 shows as "06:15".
        assertEquals("06:15", activity.endTimePreference.getSummary());
        activity.onBackPressed();
        SignIn.await(activity::isFinishing);
        UserSettings s = stored(client);
        assertTrue(s.sleepEnabled);
        // Times are compared as minutes since midnight: 22 * 60 + 30 = 1350 here, and 6 * 60 + 15
        // = 375 below.
        assertEquals(22 * 60 + 30, s.startHour * 60 + s.startMinute);
        assertEquals(6 * 60 + 15, s.endHour * 60 + s.endMinute);
    }
}
