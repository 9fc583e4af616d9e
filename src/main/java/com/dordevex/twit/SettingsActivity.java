/*
 * App settings: language (LocalePreference), how often to check for new tweets (a
 * CheckBoxListPreference whose change re-schedules every account's poll alarm), location sources (a
 * dialog whose OK opens the system settings through LocationSettingsClickListener), links to the
 * account settings and sleep hours, and one UserCheckBoxPreference per account that turns its tweet
 * notifications (AccountSettings notif_tweet) on or off and syncs them through PushService.
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.platform.PushService;
import com.dordevex.twit.platform.TwitterDataSyncService;
import com.dordevex.twit.provider.AccountSettings;
import com.dordevex.twit.util.AccountInfoListener;
import com.dordevex.twit.util.AccountUpdateResult;
import com.dordevex.twit.util.ImageResult;
import com.dordevex.twit.widget.UserCheckBoxPreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the listener for the location row, for each account row, for shared preference changes
 * and for client image updates; each registration made in onCreate is undone in onDestroy.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener, AccountInfoListener {
    /**
     * Dialog id handed to showDialog; onCreateDialog does not check the id and builds the location
     * dialog whatever id it gets.
     */
    private static final int DIALOG_LOCATION = 1;
    /**
     * Filled once in onCreate, one row per account in the order AccountHelper.getAccounts returns
     * them, so onAccountInfoUpdated can swap in avatars that arrive later.
     */
    private final ArrayList<UserCheckBoxPreference> accountRows = new ArrayList<UserCheckBoxPreference>();
    private ApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findPreference calls below need this XML loaded first, and each key they use must
        // exist in it, or the call on the returned null fails.
        addPreferencesFromResource(R.xml.preferences);
        client = ApiClient.getInstance(this);
        findPreference("location").setOnPreferenceClickListener(this);
        findPreference("account").setIntent(new Intent(this, AccountSettingsActivity.class));
        findPreference("sleep").setIntent(new Intent(this, SleepSettingsActivity.class));
        PreferenceCategory accounts = (PreferenceCategory) findPreference("accounts");
        AccountManager am = AccountManager.get(this);
        for (Account account : AccountHelper.getAccounts(this)) {
            User user = AccountHelper.loadUser(am, account);
            UserCheckBoxPreference row = new UserCheckBoxPreference(this);
            // Not persistent, so the checkbox state is not kept in the shared preferences;
            // AccountSettings holds it, and the default value set before addPreference gives the
            // row its starting state.
            row.setPersistent(false);
            row.setUser(user);
            // Takes whatever image the client has now under image kind 1; images that come later
            // arrive through onAccountInfoUpdated, registered under the same 1.
            row.setProfileBitmap(client.getUserImage(1, user.id, user.profileImageUrl));
            // Only a stored 1 checks the row; 0, the default for a missing value, and any other
            // number leave it unchecked.
            row.setDefaultValue(AccountSettings.getInstance(this).getInt(account.name, "notif_tweet", 0) == 1);
            row.setOnPreferenceChangeListener(this);
            accounts.addPreference(row);
            accountRows.add(row);
        }
        client.addListener(1, this);
        // Lets onSharedPreferenceChanged see the polling interval change that the interval
        // preference writes.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Both listeners are removed here, so a destroyed activity gets no more image or
        // preference callbacks.
        client.removeListener(1, this);
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /** An account row's checkbox: that account's tweet notifications. */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The row's user screen name is the key both for AccountSettings and for finding the
        // account to sync.
        String name = ((UserCheckBoxPreference) preference).getUser().screenName;
        // A checkbox preference delivers a Boolean; true is stored as 1 and false as 0, and this
        // write happens before the sync call below.
        AccountSettings.getInstance(this).putInt(name, "notif_tweet", (Boolean) newValue ? 1 : 0);
        PushService.syncSettings(this, AccountHelper.findAccount(this, name));
        // Returning true lets the checkbox take the new state; false would keep it at the old one.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        showDialog(DIALOG_LOCATION);
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any other key is ignored; the interval is shared, so every account's poll is scheduled
        // again with it.
        if ("polling_interval".equals(key)) {
            for (Account account : AccountHelper.getAccounts(this)) {
                TwitterDataSyncService.schedulePoll(this, account);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Cancel has no listener and only closes the dialog; OK hands over to
        // LocationSettingsClickListener.
        return new AlertDialog.Builder(this).setTitle(R.string.settings_location_title)
                .setMessage(R.string.dialog_location_message)
                .setPositiveButton(android.R.string.ok, new LocationSettingsClickListener(this))
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    @Override
    public void onAccountInfoUpdated(AccountUpdateResult result, HashMap entries) {
        // Entries are looked up by each row's user id; a row with no entry or with a null bitmap
        // keeps the avatar it has.
        for (UserCheckBoxPreference row : accountRows) {
            ImageResult image = (ImageResult) entries.get(row.getUser().id);
            if (image != null && image.bitmap != null) {
                row.setProfileBitmap(image.bitmap);
            }
        }
    }
}
