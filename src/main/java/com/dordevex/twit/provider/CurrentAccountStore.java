/*
 * Stores and reads the current account name and user id as two named settings. Writes go straight
 * through ProviderDatabase.getInstance. Reads query SettingsContract.contentUri through the
 * ContentResolver and select the value column of the row whose name matches.
 */
package com.dordevex.twit.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public final class CurrentAccountStore {
    public static void saveCurrentAccount(Context context, String account, long userId) {
        // Each setting gets its own ContentValues with a single value entry, saved under the
        // setting's name.
        ContentValues values = new ContentValues();
        values.put("value", account);
        ProviderDatabase.getInstance(context).putSetting("current_account", values);

        values = new ContentValues();
        values.put("value", userId);
        ProviderDatabase.getInstance(context).putSetting("current_user_id", values);
    }

    private static final String[] valueProjection = {"value"};

    public static String getCurrentAccount(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String account = null;
        // name=? with a bound argument selects the current_account row. A null cursor or a missing
        // row leaves account as null.
        Cursor c = resolver.query(SettingsContract.contentUri, valueProjection,
                "name=?", new String[] {"current_account"}, null);

        if (c != null) {
            if (c.moveToFirst()) {
                account = c.getString(0);
            }
            // Closed on both the found and the not-found paths before returning.
            c.close();
        }
        return account;
    }

    public static long getCurrentUserId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // 0 is returned when the query gives no cursor or no row, so a missing setting looks the
        // same as a stored 0.
        long userId = 0L;
        Cursor c = resolver.query(SettingsContract.contentUri, valueProjection,
                "name=?", new String[] {"current_user_id"}, null);

        if (c != null) {
            if (c.moveToFirst()) {
                userId = c.getLong(0);
            }
            c.close();
        }
        return userId;
    }
}
