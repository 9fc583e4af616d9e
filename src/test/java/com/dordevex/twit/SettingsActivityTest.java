/*
 * Drives SettingsActivity under Robolectric after signing an account in with SignIn, and checks
 * that its preferences take effect elsewhere in the app. The polling interval row schedules or
 * clears an AlarmManager alarm. The locale dialog stores a language that later activities use.
 * Each account row toggles a per-account notification flag that also reaches the ApiServer. tap
 * clicks a preference through the activity's ListView, as a user's click would arrive, and the
 * second test checks that an account row rebinds a recycled row view to its own user.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.AccountSettings;
import com.dordevex.twit.stub.ApiServer;
import com.dordevex.twit.widget.CheckBoxListPreference;
import com.dordevex.twit.widget.LocalePreference;
import com.dordevex.twit.widget.UserCheckBoxPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /** Taps the preference's row in the list, as a user does. */
    static void tap(android.preference.PreferenceActivity activity, Preference p) {
        ListView list = activity.getListView();
        // Every adapter position is scanned because category headers and preferences share one
        // flat list, so the preference's position can only be found by matching the item itself.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == p) {
                list.performItemClick(null, i, 0);
            }
        }
        // The list's click handling is posted to the main looper, so the looper is idled here and
        // the caller sees the result at once.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pollingListCheckboxLocaleAndAccountRows() throws Exception {
        ApiClient client = SignIn.as("alice", "secret1");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = activity.getListView();

        CheckBoxListPreference polling = (CheckBoxListPreference) activity.findPreference("polling_interval");
        // A freshly signed-in account starts with polling on, so the row's checkbox is checked
        // before any change.
        assertTrue(((CheckBox) polling.getView(null, list).findViewById(R.id.checkbox)).isChecked());
        ShadowAlarmManager alarms = Shadows.shadowOf(activity.getSystemService(AlarmManager.class));
        polling.setValue("30");
        // The value "30" is read as minutes: 30 × 60000 ms = 1,800,000 ms, which is the repeating
        // interval of the alarm now scheduled.
        assertEquals(30 * 60000L, alarms.getNextScheduledAlarm().interval);
        // The value "0" turns polling off, which both clears the checkbox and leaves no alarm
        // scheduled.
        polling.setValue("0");
        assertFalse(((CheckBox) polling.getView(null, list).findViewById(R.id.checkbox)).isChecked());
        assertEquals(0, alarms.getScheduledAlarms().size());

        LocalePreference locale = (LocalePreference) activity.findPreference("locale");
        tap(activity, locale);
        AlertDialog dialog = (AlertDialog) locale.getDialog();
        Spinner spinner = dialog.findViewById(R.id.locales_spinner);
        // The spinner stays disabled until the custom locale radio button is chosen.
        assertFalse(spinner.isEnabled());
        ((RadioButton) dialog.findViewById(R.id.custom_locale)).performClick();
        assertTrue(spinner.isEnabled());
        // Position 1 is the entry that the assertions below expect to be stored as "de" with the
        // summary "Deutsch".
        spinner.setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the looper is idled before the stored
        // preference is read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(activity).getString("locale", null));
        assertEquals("Deutsch", locale.getSummary());
        // A second activity is built because the chosen locale shows up in the configuration of
        // activities created afterwards.
        SettingsActivity next = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("de", next.getResources().getConfiguration().locale.getLanguage());

        // Row 0 of the accounts category belongs to alice, the account signed in above.
        Preference row = ((PreferenceCategory) activity.findPreference("accounts")).getPreference(0);
        View view = row.getView(null, list);
        assertEquals("@alice", ((TextView) view.findViewById(R.id.screen_name)).getText().toString());
        tap(activity, row);
        // Tapping the row sets alice's notif_tweet flag to 1 in AccountSettings and checks the
        // row's box.
        assertEquals(1, AccountSettings.getInstance(activity).getInt("alice", "notif_tweet", 0));
        assertTrue(((CheckBox) row.getView(null, list).findViewById(R.id.checkbox)).isChecked());
        ApiServer server = ApiServer.shared();
        // The flag is also sent to the server, so the test polls until ApiServer's push
        // destinations for key 1 hold "1" under notif_tweet.
        SignIn.await(() -> "1".equals(server.pushDestinations.getOrDefault(1L, java.util.Map.of()).get("notif_tweet")));
    }

    /** The list hands an account row the view another account's row made; it must show its own user. */
    @Test
    public void accountRowBindsARowViewOfAnotherAccount() throws Exception {
        // Two accounts are signed in so that the category has two rows that can share a recycled
        // view.
        SignIn.as("bob", "secret2");
        SignIn.as("alice", "secret1");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceCategory accounts = (PreferenceCategory) activity.findPreference("accounts");
        View view = accounts.getPreference(0).getView(null, activity.getListView());
        // Row 0's view is passed back in as the view to reuse, as ListView recycling does. Row 1
        // must overwrite the screen name rather than keep row 0's.
        accounts.getPreference(1).getView(view, activity.getListView());
        assertEquals("@" + ((UserCheckBoxPreference) accounts.getPreference(1)).getUser().screenName,
                ((TextView) view.findViewById(R.id.screen_name)).getText().toString());
    }
}
