/*
 * Enables the locale preference's custom locale view only while the custom_locale radio button is
 * checked, and disables it for any other choice.
 */
package com.dordevex.twit.widget;

import android.widget.RadioGroup;

import com.dordevex.twit.R;

final class LocaleRadioListener implements RadioGroup.OnCheckedChangeListener {
    
    final LocalePreference preference;

    LocaleRadioListener(LocalePreference localePreference) {
        this.preference = localePreference;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        preference.customLocaleView.setEnabled(checkedId == R.id.custom_locale);
    }

}
