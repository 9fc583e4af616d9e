/*
 * Sign in with a username and password (prefilled from the extras screen_name and password).
 * The client trades them for a token and loads the user; the user then becomes a system account
 * and the current account, and the caller gets RESULT_OK with the account. A wrong password shows
 * the error and the screen stays. Started by no caller for a result, it goes on to the home screen.
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.client.SessionListener;
import com.dordevex.twit.platform.AccountHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * As the SessionListener it gets the answer to client.login in onLoginComplete.
 */
public class LoginActivity extends Activity implements View.OnClickListener, SessionListener {
    EditText usernameField;
    EditText passwordField;
    TextView errorView;
    Button loginButton;
    private ApiClient client;
    /**
     * Id of the login in flight, or null when none; onLoginComplete ignores answers that do not
     * match it.
     */
    private String requestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        client = ApiClient.getInstance(this);
        usernameField = (EditText) findViewById(R.id.login_username);
        passwordField = (EditText) findViewById(R.id.login_password);
        errorView = (TextView) findViewById(R.id.login_error);
        loginButton = (Button) findViewById(R.id.login_login);
        loginButton.setOnClickListener(this);
        Intent intent = getIntent();
        // The password extra is read only when screen_name is present; otherwise both fields start
        // blank.
        if (intent.hasExtra("screen_name")) {
            usernameField.setText(intent.getStringExtra("screen_name"));
            passwordField.setText(intent.getStringExtra("password"));
        }
        // The accounts already on the device drop down under the username field.
        ArrayList<String> names = new ArrayList<String>();
        for (Account a : AccountHelper.getAccounts(this)) {
            names.add(a.name);
        }
        // With no accounts on the device no popup is built and focus changes do nothing.
        if (!names.isEmpty()) {
            final UsernameDropdownAdapter adapter = new UsernameDropdownAdapter();
            adapter.setItems(names);
            // The popup and its adapter are final so the anonymous listeners below can reach them.
            final ListPopupWindow popup = new ListPopupWindow(this);
            popup.setAdapter(adapter);
            popup.setAnchorView(usernameField);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a name fills the field, closes the list and moves focus to the
                    // password, so the next typing goes there.
                    usernameField.setText((String) adapter.getItem(position));
                    popup.dismiss();
                    passwordField.requestFocus();
                }
            });
            usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The list opens only when the field is empty on focus, so it does not cover a
                    // name already typed or prefilled.
                    if (hasFocus && usernameField.length() == 0) {
                        popup.show();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the username is trimmed, so "   " counts as missing; the password is sent exactly
        // as typed.
        String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showError(R.string.authenticator_activity_loginfail_text_pwmissing);
            return;
        }
        errorView.setVisibility(View.GONE);
        // The disabled button blocks a second login while one is pending; it is enabled again only
        // on failure, since success finishes the screen.
        loginButton.setEnabled(false);
        loginButton.setText(R.string.login_signing_in);
        requestId = client.login(username, password, this);
    }

    @Override
    public void onLoginComplete(Session session, String id, int statusCode, int errorCode) {
        // Drops answers for other requests and any that come after the screen began finishing.
        if (!id.equals(requestId) || isFinishing()) {
            return;
        }
        // Clearing the id makes a repeated answer for the same request fail the check above.
        requestId = null;
        // A 200 whose session is still not logged in counts as a failure too.
        if (statusCode != HttpURLConnection.HTTP_OK || !session.isLoggedIn()) {
            loginButton.setEnabled(true);
            loginButton.setText(R.string.login_signin);
            // 401 maps to the authentication message; every other failing status gets the generic
            // one.
            showError(statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ? R.string.login_error_authentication : R.string.login_error_generic);
            return;
        }
        // The account returned here is what both the authenticator response and the activity
        // result carry.
        Account account = AppAuthUtils.addSessionAccount(this, session);
        // Present when the system's add-account flow started this screen; that flow gets the new
        // account's name and type through it.
        AccountAuthenticatorResponse response =
                getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (response != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            response.onResult(result);
        }
        setResult(RESULT_OK, new Intent().putExtra("account", account));
        // Home is started only when neither a caller waits for a result nor an authenticator
        // response was given; in those cases the caller takes over after finish.
        if (getCallingActivity() == null && response == null) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    private void showError(int message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
