/*
 * The account authenticator that AccountManager needs for accounts of type
 * com.dordevex.twit.auth.login: adding an account opens LoginActivity, and an auth token is the
 * OAuth token stored with the account.
 */
package com.dordevex.twit.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.dordevex.twit.LoginActivity;

public class AuthenticatorService extends Service {
    /**
     * Created lazily on the first valid bind and reused afterwards, so every client binds to one
     * authenticator.
     */
    private Authenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // Only binds carrying the AccountManager authenticator action get the binder; any other
        // intent gets null.
        if (!AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            return null;
        }
        if (authenticator == null) {
            authenticator = new Authenticator(this);
        }
        return authenticator.getIBinder();
    }

    static final class Authenticator extends AbstractAccountAuthenticator {
        private final Context context;

        Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                String[] requiredFeatures, Bundle options) {
            Bundle b = new Bundle();
            // The result is an intent rather than a finished account: AccountManager launches
            // LoginActivity, which gets the response to answer with and the add_account flag.
            b.putParcelable(AccountManager.KEY_INTENT, new Intent(context, LoginActivity.class)
                    .putExtra("add_account", true)
                    .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response));
            return b;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                Bundle options) {
            Bundle b = new Bundle();
            b.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            b.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            // authTokenType and options are ignored; the token is the account's "token" user data,
            // which is null when it was never stored.
            b.putString(AccountManager.KEY_AUTHTOKEN, AccountManager.get(context).getUserData(account, "token"));
            return b;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            Bundle b = new Bundle();
            // Reports support only when no features are asked for; any requested feature gives
            // false.
            b.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features.length == 0);
            return b;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Editing properties is not supported and fails with an exception.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            // No bundle is returned; the credentials are not checked here.
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            // No label is given for any token type.
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                Bundle options) {
            // Returns no bundle; the stored credentials are left unchanged.
            return null;
        }
    }
}
