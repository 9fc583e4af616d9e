/*
 * Per-account settings (e.g. notif_tweet), one SharedPreferences file per account name.
 */
package com.dordevex.twit.provider;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccountSettings {
    private static AccountSettings instance;
    private final Context context;

    private AccountSettings(Context context) {
        this.context = context;
    }

    public static synchronized AccountSettings getInstance(Context context) {
        // A new application context (a fresh process, or a new test) gets a new instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AccountSettings(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences prefs(String account) {
        return context.getSharedPreferences("account_" + account, Context.MODE_PRIVATE);
    }

    public void putInt(String account, String key, int value) {
        prefs(account).edit().putInt(key, value).apply();
    }

    public int getInt(String account, String key, int defValue) {
        return prefs(account).getInt(key, defValue);
    }
}
