/*
 * Language choice in a dialog: the system language, or one picked from a list. It stores "" for
 * the system language or the chosen language code; LocaleRadioListener enables the list only while
 * the custom_locale radio button is checked.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dordevex.twit.R;

import java.util.Arrays;
import java.util.Locale;

public class LocalePreference extends DialogPreference {
    View customLocaleView;
    private RadioGroup group;
    /**
     * Language codes from settings_locale_values, in the same order as the names built for the
     * spinner, so a spinner position is also an index into this array.
     */
    private final String[] codes;

    public LocalePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.locale_preference);
        codes = context.getResources().getStringArray(R.array.settings_locale_values);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        Spinner spinner = (Spinner) view.findViewById(R.id.locales_spinner);
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = displayName(codes[i]);
        }
        spinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names));
        // The index is -1 when the stored value is "" or is not in the list. Math.max then moves
        // the spinner to the first entry, so it always has a valid selection even while the system
        // language is chosen.
        int index = Arrays.asList(codes).indexOf(getPersistedString(""));
        spinner.setSelection(Math.max(0, index));
        customLocaleView = spinner;
        group = (RadioGroup) view.findViewById(R.id.locale_group);
        group.setOnCheckedChangeListener(new LocaleRadioListener(this));
        group.check(index >= 0 ? R.id.custom_locale : R.id.system_locale);
        // The enabled state is also set here, to match the radio button just checked: enabled only
        // for a listed code.
        spinner.setEnabled(index >= 0);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // On OK the result is "" when the system button is checked, and otherwise the code at
            // the spinner's position.
            String value = group.getCheckedRadioButtonId() == R.id.custom_locale
                    ? codes[((Spinner) customLocaleView).getSelectedItemPosition()] : "";
            // If the change listener rejects the value, nothing is stored and the summary keeps
            // its old text.
            if (callChangeListener(value)) {
                persistString(value);
                setSummary(summary(value));
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Restoring reads the stored value, with "" when there is none. Otherwise the default from
        // the layout is used, and it is stored only when it is not null.
        String value = restorePersistedValue ? getPersistedString("") : (String) defaultValue;
        if (!restorePersistedValue && value != null) {
            persistString(value);
        }
        setSummary(summary(value));
    }

    private String summary(String value) {
        // A null or "" value shows the settings_locale_system text rather than a language name.
        return value == null || value.isEmpty() ? getContext().getString(R.string.settings_locale_system)
                : displayName(value);
    }

    private static String displayName(String code) {
        // The language is named in its own language, so the code "de" gives "Deutsch".
        Locale locale = new Locale(code);
        return locale.getDisplayName(locale);
    }
}
