/*
 * Handles the sign-up screen's server responses: the form submission, the email and screen-name
 * availability checks, and screen-name suggestions. Every handler first checks that SignUpActivity
 * still holds the request id, and ignores the response otherwise. Handlers then update the
 * activity's field states, error views and sign-up button directly. A submission either adds the
 * account and finishes, marks the bad fields, asks for a captcha, hands off to login, or shows a
 * general error.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ScrollView;

import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.service.ScribeEvent;

import java.net.HttpURLConnection;
import java.util.ArrayList;

final class SignUpSessionListener extends ClientCallback {
    final SignUpActivity activity;

    SignUpSessionListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSignUpResult(Session session, String requestId,
                                     int statusCode, String errorFullname, String errorUsername, String errorEmail,
                                     String errorPassword, String captchaToken, String captchaUrl) {
        if (activity.isPendingRequest(requestId)) {
            // The account id is taken from the session and is used only to tag scribe events.
            long accountId = session.getUserId();
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    activity.client.scribe(accountId, ScribeEvent.SIGNUP_FORM_SUCCESS);
                    // The account is added before any redirect starts or the activity finishes, so
                    // the next screen can already see it.
                    AppAuthUtils.addSessionAccount(activity, session);
                    activity.dismissDialog(1);
                    // An Intent passed in under EXTRA_INTENT is started before the result is set.
                    // The caller still receives RESULT_OK with the new screen name.
                    Intent redirectIntent = (Intent) activity.getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
                    if (redirectIntent != null) {
                        activity.startActivity(redirectIntent);
                    }
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("account", session.getScreenName()));
                    activity.finish();
                    break;

                // In this branch each of the four fields is checked in turn. Its error view is
                // updated with the message, which may be null. A field that has a message is also
                // scribed and marked invalid.
                case HttpURLConnection.HTTP_FORBIDDEN:
                    activity.dismissDialog(1);
                    // The first field with an error gets the focus
                    EditText firstError = null;
                    activity.showFieldError(activity.fullNameField, activity.fullNameErrorView, errorFullname);
                    if (errorFullname != null) {
                        activity.client.scribe(accountId, ScribeEvent.SIGNUP_FORM_FULLNAME_FAILURE);
                        activity.setFieldValid(activity.fullNameField, false);
                        firstError = activity.fullNameField;
                    }
                    activity.showFieldError(activity.emailField, activity.emailErrorView, errorEmail);
                    if (errorEmail != null) {
                        activity.client.scribe(accountId, ScribeEvent.SIGNUP_FORM_EMAIL_FAILURE);
                        activity.setFieldValid(activity.emailField, false);
                        if (firstError == null) {
                            firstError = activity.emailField;
                        }
                    }
                    activity.showFieldError(activity.screenNameField, activity.screenNameErrorView, errorUsername);
                    if (errorUsername != null) {
                        activity.client.scribe(accountId, ScribeEvent.SIGNUP_FORM_SCREENNAME_FAILURE);
                        activity.setFieldValid(activity.screenNameField, false);
                        if (firstError == null) {
                            firstError = activity.screenNameField;
                        }
                    }
                    activity.showFieldError(activity.passwordField, activity.passwordErrorView, errorPassword);
                    if (errorPassword != null) {
                        activity.client.scribe(accountId, ScribeEvent.SIGNUP_FORM_PASSWORD_FAILURE);
                        activity.setFieldValid(activity.passwordField, false);
                        if (firstError == null) {
                            firstError = activity.passwordField;
                        }
                    }
                    // The scroll view is moved to the top of the focused field so the field can be
                    // seen.
                    if (firstError != null) {
                        firstError.requestFocus();
                        ((ScrollView) activity.findViewById(R.id.scroll_view)).smoothScrollTo(0, firstError.getTop());
                    } else {
                        // A 403 with no field messages is treated as a general failure.
                        activity.client.scribe(accountId, ScribeEvent.SIGNUP_FORM_FAILURE);
                        activity.showSignUpError();
                    }
                    break;

                // For 412, the progress dialog is left open. The captcha token is saved for the
                // next submission, and CaptchaImageTask downloads the image from captchaUrl.
                case HttpURLConnection.HTTP_PRECON_FAILED:
                    activity.client.scribe(accountId, ScribeEvent.SIGNUP_FORM_CAPTCHA);
                    activity.captchaToken = captchaToken;
                    new CaptchaImageTask(activity).execute(new String[]{captchaUrl});
                    break;

                // A 400 sends the typed screen name and password to LoginActivity and closes
                // sign-up.
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("screen_name", activity.screenNameField.getText().toString()).putExtra("password", activity.passwordField.getText().toString()));
                    activity.finish();
                    break;

                default:
                    activity.client.scribe(accountId, ScribeEvent.SIGNUP_FORM_FAILURE);
                    activity.dismissDialog(1);
                    // The saved captcha token is dropped, so the next submission is sent without
                    // one.
                    activity.captchaToken = null;
                    activity.showSignUpError();
                    break;
            }
        }
    }

    @Override
    public final void onEmailChecked(Session session, String requestId,
                                     int statusCode, String error) {
        // Any status other than 200 counts as a failure. Email state becomes 1 or 0, and the error
        // view is cleared or shows the server's message.
        if (activity.isPendingRequest(requestId)) {
            boolean success = true;
            if (statusCode != HttpURLConnection.HTTP_OK) {
                success = false;
            }
            activity.setFieldValid(activity.emailField, success);
            if (success) {
                activity.emailState = 1;
                activity.showFieldError(activity.emailField, activity.emailErrorView, null);
            } else {
                activity.emailState = 0;
                activity.showFieldError(activity.emailField, activity.emailErrorView, error);
            }
            activity.updateSignUpButton();
        }
    }

    @Override
    public final void onScreenNameChecked(Session session, String requestId,
                                           int statusCode, String error) {
        if (activity.isPendingRequest(requestId)) {
            // Only 200 and 400 change the screen-name state. Any other status leaves the field as
            // it was, but the sign-up button is still re-evaluated.
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    activity.setFieldValid(activity.screenNameField, true);
                    activity.screenNameState = 1;
                    activity.showFieldError(activity.screenNameField, activity.screenNameErrorView, null);
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    activity.setFieldValid(activity.screenNameField, false);
                    activity.screenNameState = 0;
                    activity.showFieldError(activity.screenNameField, activity.screenNameErrorView, error);
                    break;
            }
            activity.updateSignUpButton();
        }
    }

    @Override
    public final void onScreenNameSuggestions(Session session, String requestId,
                                               int statusCode, String query, ArrayList suggestions) {
        // Empty or failed suggestion lists are ignored.
        if (activity.isPendingRequest(requestId) && statusCode == HttpURLConnection.HTTP_OK && suggestions != null && suggestions.size() != 0) {
            // The first suggestion is used only when the user has typed nothing yet. It is marked
            // valid without a separate availability check.
            if (activity.screenNameField.getText().length() == 0 && suggestions.size() > 0) {
                activity.screenNameField.setText((CharSequence) suggestions.get(0));
                activity.screenNameState = 1;
            }
            // setItems drops duplicate names before the dropdown shows them.
            activity.suggestionAdapter.setItems(suggestions);
            if (activity.shouldShowSuggestions()) {
                activity.screenNameField.showSuggestions();
            }
            activity.updateSignUpButton();
        }
    }
}
