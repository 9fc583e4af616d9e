/*
 * Finds the app's system accounts (type com.dordevex.twit.auth.login) and reads the user and
 * token stored with each as account user data.
 */
package com.dordevex.twit.platform;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.dordevex.twit.api.User;
import com.dordevex.twit.network.OAuthToken;

public final class AccountHelper {
    public static final String ACCOUNT_TYPE = "com.dordevex.twit.auth.login";

    public static Account[] getAccounts(Context context) {
        return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
    }

    /** The account named by this screen name, or null. */
    public static Account findAccount(Context context, String name) {
        for (Account a : getAccounts(context)) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** The account of this user id, or null. */
    public static Account getAccount(Context context, long userId) {
        AccountManager am = AccountManager.get(context);
        for (Account a : getAccounts(context)) {
            if (String.valueOf(userId).equals(am.getUserData(a, "user_id"))) {
                return a;
            }
        }
        return null;
    }

    /** The user stored with the account. */
    public static User loadUser(AccountManager am, Account account) {
        User user = new User();
        String id = am.getUserData(account, "user_id");
        user.setId(id == null ? 0 : Long.parseLong(id));
        user.setScreenName(account.name);
        user.name = am.getUserData(account, "name");
        user.profileImageUrl = am.getUserData(account, "image_url");
        user.verified = "1".equals(am.getUserData(account, "verified"));
        user.isProtected = "1".equals(am.getUserData(account, "protected"));
        return user;
    }

    public static OAuthToken loadToken(AccountManager am, Account account) {
        String token = am.getUserData(account, "token");
        return token == null ? null : new OAuthToken(token, am.getUserData(account, "secret"));
    }

    /** Adds the account, or updates it when it exists, with the user and token as its data; it syncs automatically. */
    public static Account saveAccount(Context context, User user, OAuthToken token) {
        AccountManager am = AccountManager.get(context);
        Account account = new Account(user.screenName, ACCOUNT_TYPE);
        Bundle data = new Bundle();
        data.putString("user_id", String.valueOf(user.id));
        data.putString("name", user.name);
        data.putString("image_url", user.profileImageUrl);
        data.putString("verified", user.verified ? "1" : "0");
        data.putString("protected", user.isProtected ? "1" : "0");
        data.putString("token", token.token);
        data.putString("secret", token.secret);
        if (!am.addAccountExplicitly(account, null, data)) {
            for (String key : data.keySet()) {
                am.setUserData(account, key, data.getString(key));
            }
        }
        ContentResolver.setIsSyncable(account, TwitterDataSyncService.AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, TwitterDataSyncService.AUTHORITY, true);
        return account;
    }
}
