/*
 * Account checks and switches shared by the sign-in, home and authorize screens.
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.dordevex.twit.api.Cursor2;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.platform.AccountHelper;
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
        Cursor2 user = AccountHelper.loadCursor(am, account);
        ApiClient.getInstance(context).setAccount(AccountHelper.loadToken(am, account), user);
        CurrentAccountStore.saveCurrentAccount(context, account.name, user.id);
    }
}
