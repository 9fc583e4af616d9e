/*
 * Bound service that gets another app a token of one of the user's accounts: a request token
 * signed with the app's consumer key and secret (type 33), then the access token for that app,
 * asked with the account's own token (type 34). Runs off the main thread and answers on it.
 */
package com.dordevex.twit.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dordevex.twit.R;
import com.dordevex.twit.api.ApiResponseHandler;
import com.dordevex.twit.network.OAuthToken;
import com.dordevex.twit.network.RequestData;
import com.dordevex.twit.platform.AccountHelper;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Bound service whose binder fetches a token for a caller-given consumer key in two signed POST
 * requests.
 */
public class AuthTokenService extends Service {
    /** Hears the token, or null when none could be had. */
    public interface Listener {
        void onToken(OAuthToken token);
    }

    public final class TokenBinder extends Binder {
        /**
         * Each call starts its own thread named "auth-token", so concurrent requests don't wait
         * for each other; the listener is always called on the main thread.
         */
        public void requestToken(final String consumerKey, final String consumerSecret, final Account account,
                final Listener listener) {
            // The Handler is created on the caller's thread but bound to the main looper, so the
            // posted answer lands on the main thread.
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OAuthToken token = null;
                    try {
                        token = getToken(consumerKey, consumerSecret, account);
                    } catch (IOException e) {
                        token = null;
                    }
                    final OAuthToken result = token;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onToken(result);
                        }
                    });
                }
            }, "auth-token").start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets a new TokenBinder; it keeps no state of its own.
        return new TokenBinder();
    }

    OAuthToken getToken(String consumerKey, String consumerSecret, Account account) throws IOException {
        // Without an account, a stored token, or both consumer values, null is returned before any
        // network call.
        OAuthToken userToken = account == null ? null : AccountHelper.loadToken(AccountManager.get(this), account);
        if (userToken == null || consumerKey == null || consumerSecret == null) {
            return null;
        }
        String base = getString(R.string.base_url);
        // The first request is signed only with the caller's consumer key and secret; no user
        // token is set.
        RequestData request = new RequestData("POST", base + "oauth/request_token").param("x_auth_mode", "reverse_auth");
        request.consumerKey = consumerKey;
        request.consumerSecret = consumerSecret;
        ApiResponseHandler handler = ApiResponseHandler.forType(33);
        request.execute(handler);
        // Any status other than 200 stops here, and the second request is never sent.
        if (request.statusCode != HttpURLConnection.HTTP_OK) {
            return null;
        }
        RequestData access = new RequestData("POST", base + "oauth/access_token")
                .param("x_reverse_auth_target", consumerKey)
                .param("x_reverse_auth_parameters", ((OAuthToken) handler.getResult()).token);
        // The second request is signed with this app's own key and secret plus the account's
        // token, and it names the caller's key as the target.
        access.consumerKey = getString(R.string.consumer_key);
        access.consumerSecret = getString(R.string.consumer_secret);
        access.token = userToken;
        handler = ApiResponseHandler.forType(34);
        access.execute(handler);
        return access.statusCode == HttpURLConnection.HTTP_OK ? (OAuthToken) handler.getResult() : null;
    }
}
