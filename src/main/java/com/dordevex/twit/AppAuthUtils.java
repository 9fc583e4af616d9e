/*
 * Account checks and switches shared by the sign-in, sign-up, home and authorize screens.
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.platform.TwitterDataSyncService;
import com.dordevex.twit.provider.CurrentAccountStore;

public final class AppAuthUtils {
    /** True when at least one account of the app exists (false before the client exists). */
    public static boolean hasAccount() {
        Context context = ApiClient.getContext();
        return context != null && AccountHelper.getAccounts(context).length > 0;
    }

    /** Makes the account current: the client's session and the stored current account. */
    public static void switchAccount(Context context, Account account) {
        AccountManager am = AccountManager.get(context);
        User user = AccountHelper.loadUser(am, account);
        ApiClient.getInstance(context).setAccount(AccountHelper.loadToken(am, account), user);
        CurrentAccountStore.saveCurrentAccount(context, account.name, user.id);
    }

    /** After a good sign-in or sign-up: the session's user becomes a system account and the current account, and its poll is scheduled. */
    public static Account addSessionAccount(Context context, Session session) {
        User user = session.getUser();
        Account account = AccountHelper.saveAccount(context, user, session.getToken());
        CurrentAccountStore.saveCurrentAccount(context, account.name, user.id);
        TwitterDataSyncService.schedulePoll(context, account);
        return account;
    }
}
