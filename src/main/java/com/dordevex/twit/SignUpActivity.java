/*
 * The sign-up form: full name, email, username and password, each validated as it is typed and
 * when it loses focus (SignUpValidationHandler); the service checks the email and the username and
 * suggests free usernames (SignUpSessionListener). Sign up shows progress dialog 1; a captcha the
 * service asks for is shown in dialog 2. A created account is signed in, added as sign-in adds one
 * (AppAuthUtils.addSessionAccount) and returned as "account".
 */
package com.dordevex.twit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.widget.SuggestionEditText;

import java.util.HashSet;

public class SignUpActivity extends Activity {
    ApiClient client;
    EditText fullNameField, emailField, passwordField;
    SuggestionEditText screenNameField;
    View fullNameErrorView, emailErrorView, screenNameErrorView, passwordErrorView;
    /** 1 when the field's value may be sent, else 0. */
    int fullNameState, emailState, screenNameState, passwordState;
    String captchaToken, captchaAnswer, captchaUrl;
    Bitmap captchaImage;
    UsernameDropdownAdapter suggestionAdapter;
    private View signUpButton, captchaView;
    private SignUpValidationHandler validationHandler;
    private SignUpSessionListener sessionListener;
    private final HashSet<String> pendingRequests = new HashSet<String>();
    /** The full name the last username suggestions were asked for, and that request. */
    private String suggestedFor, suggestionRequest;

    /** Validates one field (a SignUpValidationHandler code) as it changes and when it loses focus. */
    private final class FieldWatcher implements TextWatcher, View.OnFocusChangeListener {
        private final int what;

        FieldWatcher(EditText field, int what) {
            this.what = what;
            field.addTextChangedListener(this);
            field.setOnFocusChangeListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (what == 3) {
                // Suggestions for an empty username are stale once it changes.
                pendingRequests.remove(suggestionRequest);
            }
            validationHandler.scheduleValidation(what);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                validationHandler.validateNow(what);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);
        client = ApiClient.getInstance(this);
        fullNameField = (EditText) findViewById(R.id.full_name);
        emailField = (EditText) findViewById(R.id.email);
        screenNameField = (SuggestionEditText) findViewById(R.id.screen_name);
        passwordField = (EditText) findViewById(R.id.password);
        fullNameErrorView = findViewById(R.id.name_err);
        emailErrorView = findViewById(R.id.email_err);
        screenNameErrorView = findViewById(R.id.username_err);
        passwordErrorView = findViewById(R.id.password_err);
        signUpButton = findViewById(R.id.signup_button);
        signUpButton.setOnClickListener(v -> signUp());
        suggestionAdapter = new UsernameDropdownAdapter();
        screenNameField.setSuggestionAdapter(suggestionAdapter);
        validationHandler = new SignUpValidationHandler(this);
        new FieldWatcher(fullNameField, 1);
        new FieldWatcher(emailField, 2);
        new FieldWatcher(screenNameField, 3);
        new FieldWatcher(passwordField, 4);
        sessionListener = new SignUpSessionListener(this);
        client.register(sessionListener);
    }

    @Override
    protected void onDestroy() {
        client.unregister(sessionListener);
        validationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    boolean isPendingRequest(String requestId) {
        return pendingRequests.contains(requestId);
    }

    void addPendingRequest(String requestId) {
        pendingRequests.add(requestId);
    }

    /** Shows message under the field, or hides it when message is null. */
    void showFieldError(EditText field, View errorView, String message) {
        ((TextView) errorView).setText(message);
        errorView.setVisibility(message != null ? View.VISIBLE : View.GONE);
    }

    /** Marks the field valid (green, its error hidden) or invalid (red). */
    void setFieldValid(EditText field, boolean valid) {
        field.setCompoundDrawablesWithIntrinsicBounds(0, 0, valid ? R.drawable.ic_form_check : R.drawable.bg_error, 0);
        if (valid) {
            showFieldError(field, field == fullNameField ? fullNameErrorView : field == emailField ? emailErrorView
                    : field == screenNameField ? screenNameErrorView : passwordErrorView, null);
        }
    }

    /** While the username is empty, asks the service for free usernames made from a valid full name. */
    void updateFormState() {
        String name = fullNameField.getText().toString().trim();
        if (screenNameField.length() == 0 && fullNameState == 1 && !name.equals(suggestedFor)) {
            suggestedFor = name;
            suggestionRequest = client.checkScreenName(null, emailField.getText().toString(), name);
            addPendingRequest(suggestionRequest);
        }
    }

    void updateSignUpButton() {
        signUpButton.setEnabled(fullNameState == 1 && emailState == 1 && screenNameState == 1 && passwordState == 1);
        signUpButton.setAlpha(signUpButton.isEnabled() ? 1f : 0.5f);
    }

    boolean shouldShowSuggestions() {
        return screenNameState != 1;
    }

    void showSignUpError() {
        Toast.makeText(this, R.string.signup_error, Toast.LENGTH_LONG).show();
    }

    void onCaptchaUnavailable() {
        captchaToken = null;
        showSignUpError();
    }

    /** Sends the form (with the captcha token and answer once asked for) behind progress dialog 1. */
    void signUp() {
        showDialog(1);
        addPendingRequest(client.signUp(fullNameField.getText().toString().trim(), screenNameField.getText().toString(),
                emailField.getText().toString().trim(), passwordField.getText().toString(), captchaToken, captchaAnswer));
        captchaAnswer = null;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.signup_creating));
            progress.setCancelable(false);
            return progress;
        } else if (id == 2) {
            CaptchaDialogClickListener listener = new CaptchaDialogClickListener(this);
            captchaView = getLayoutInflater().inflate(R.layout.captcha_dialog, null);
            return new AlertDialog.Builder(this).setTitle(R.string.signup_captcha_title)
                    .setMessage(R.string.signup_captcha_message).setView(captchaView)
                    .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener)
                    .create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            ((ImageView) captchaView.findViewById(R.id.captcha_image)).setImageBitmap(captchaImage);
            ((EditText) captchaView.findViewById(R.id.captcha_answer)).setText("");
        }
    }
}
