/*
 * The signed-in account's settings kept by the service (protected tweets, location, found by
 * email). They load from the service; on leaving with changes they are saved with dialog 2 showing,
 * and AccountSettingsCallback closes the screen when the save result arrives. SleepSettingsActivity
 * saves the sleep hours the same way.
 */
package com.dordevex.twit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.dordevex.twit.api.UserSettings;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;

import java.net.HttpURLConnection;
import java.util.TreeMap;

/**
 * Load and save share the client's saveSettings call and are told apart by request id: the load id
 * is kept in loadRequest, and the save result goes to a separate callback that is registered only
 * when the save starts.
 */
public class AccountSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    /**
     * Passed to showDialog when saving; onCreateDialog builds the same non-cancelable spinner for
     * any id.
     */
    static final int DIALOG_SAVING = 2;
    /**
     * Stays null until a load succeeds; onBackPressed saves only once it is set.
     */
    UserSettings settings;
    ApiClient client;
    private boolean settingsChanged;
    private String loadRequest;
    private final AccountSettingsCallback saveCallback = new AccountSettingsCallback(this);
    private final ClientCallback loadCallback = new ClientCallback() {
        @Override
        public void onSaveResult(Session session, String requestId, int statusCode, String accountId, boolean revoked) {
            if (requestId.equals(loadRequest) && statusCode == HttpURLConnection.HTTP_OK) {
                onSettingsLoaded(session.getSettings());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML is read through preferencesResource(), so overriding that method swaps the
        // layout without touching the load and save steps.
        addPreferencesFromResource(preferencesResource());
        client = ApiClient.getInstance(this);
        // Only the screen's direct children get the listener; preferences nested inside a category
        // would not mark the settings as changed.
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            getPreferenceScreen().getPreference(i).setOnPreferenceChangeListener(this);
        }
        // Disabled until the loaded values are applied, so no edit can be made and then
        // overwritten by onSettingsLoaded.
        getPreferenceScreen().setEnabled(false);
        // Registered before the request is sent so its result cannot arrive unheard;
        // saveSettings(null) serves as the load, and its returned id is what loadCallback matches.
        client.register(loadCallback);
        loadRequest = client.saveSettings(null);
    }

    int preferencesResource() {
        return R.xml.account_preferences;
    }

    void onSettingsLoaded(UserSettings loaded) {
        settings = loaded;
        ((CheckBoxPreference) findPreference("protected")).setChecked(loaded.isProtected);
        ((CheckBoxPreference) findPreference("geo_enabled")).setChecked(loaded.geoEnabled);
        ((CheckBoxPreference) findPreference("discoverable_by_email")).setChecked(loaded.discoverableByEmail);
        // setChecked does not invoke the change listener, so filling in loaded values does not set
        // settingsChanged.
        getPreferenceScreen().setEnabled(true);
    }

    /** The values to save, as the service's settings keys. */
    TreeMap<String, String> values() {
        // Values are "true" or "false" strings from the checkboxes' current states, keyed in
        // sorted order.
        TreeMap<String, String> values = new TreeMap<String, String>();
        values.put("protected", String.valueOf(((CheckBoxPreference) findPreference("protected")).isChecked()));
        values.put("geo_enabled", String.valueOf(((CheckBoxPreference) findPreference("geo_enabled")).isChecked()));
        values.put("discoverable_by_email",
                String.valueOf(((CheckBoxPreference) findPreference("discoverable_by_email")).isChecked()));
        return values;
    }

    void setSettingsChanged(boolean changed) {
        settingsChanged = changed;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Any change counts, even one toggled back to its loaded value; returning true lets the
        // checkbox keep the new state.
        setSettingsChanged(true);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (settingsChanged && settings != null) {
            showDialog(DIALOG_SAVING);
            client.register(saveCallback);
            client.saveSettings(values());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.saving));
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onDestroy() {
        client.unregister(loadCallback);
        client.unregister(saveCallback);
        super.onDestroy();
    }
}
