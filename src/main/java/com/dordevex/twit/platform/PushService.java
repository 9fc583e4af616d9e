/*
 * Push notifications: the registration id the push service gave this device (kept through
 * ApiClient.handlePushResult), and an account's notification settings (AccountSettings notif_tweet)
 * sent to the service with that registration.
 */
package com.dordevex.twit.platform;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.AccountSettings;

public final class PushService {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    /** Whether this device holds a push registration, so new messages arrive by push rather than by polling. */
    public static boolean isEnabled(Context context) {
        return getRegistration(context) != null;
    }

    public static String getRegistration(Context context) {
        return prefs(context).getString("registration", null);
    }

    /** Keeps the registration id, or drops it for null (unregistered). */
    public static void setRegistration(Context context, String registration) {
        prefs(context).edit().putString("registration", registration).apply();
    }

    /** Sends the account's notification settings and this device's registration to the service. */
    public static void syncSettings(Context context, Account account) {
        if (account == null) {
            return;
        }
        ApiClient.getInstance(context).savePushSettings(AccountHelper.loadToken(AccountManager.get(context), account),
                getRegistration(context), AccountSettings.getInstance(context).getInt(account.name, "notif_tweet", 0));
    }
}
