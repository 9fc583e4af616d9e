/*
 * Ends the authorize screen with the token from AuthTokenService: RESULT_OK with the extras
 * token and secret, or the authorize_app_auth_error message when there is none.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.content.Intent;

import com.dordevex.twit.network.OAuthToken;
import com.dordevex.twit.service.AuthTokenService;

final class AuthTokenCallback implements AuthTokenService.Listener {
    private final AuthorizeAppActivity activity;
    private boolean done;

    AuthTokenCallback(AuthorizeAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToken(OAuthToken token) {
        if (done || activity.isFinishing()) {
            return;
        }
        done = true;
        activity.unbindAuthService();
        if (token == null || token.token == null) {
            activity.showErrorAndFinish(R.string.authorize_app_auth_error);
        } else {
            activity.setResult(Activity.RESULT_OK,
                    new Intent().putExtra("token", token.token).putExtra("secret", token.secret));
            activity.finish();
        }
    }
}
