/*
 * Once AuthTokenService is bound, asks it for a token of the account for the app with this
 * consumer key and secret; the answer goes to the callback. A service lost before it answers is
 * a failure.
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dordevex.twit.service.AuthTokenService;

final class AuthTokenConnection implements ServiceConnection {
    private final String consumerKey;
    private final String consumerSecret;
    private final AuthTokenCallback callback;
    private final Account account;

    AuthTokenConnection(String consumerKey, String consumerSecret, AuthTokenCallback callback, Account account) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.callback = callback;
        this.account = account;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ((AuthTokenService.TokenBinder) service).requestToken(consumerKey, consumerSecret, account, callback);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        callback.onToken(null);
    }
}
