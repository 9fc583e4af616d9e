/*
 * Content URI of the named settings (columns name, value); rows are written through
 * ProviderDatabase.putSetting and read with a name=? selection.
 */
package com.dordevex.twit.provider;

import android.net.Uri;

public final class SettingsContract {
    public static final Uri contentUri = Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/settings");
}
