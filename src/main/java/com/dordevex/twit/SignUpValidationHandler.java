/*
 * Runs the sign-up form's field checks on the handler's thread. Each check is keyed by a message
 * code: 1 for full name, 2 for email, 3 for screen name and 4 for password. scheduleValidation
 * delays a check by 500 ms, and validateNow runs it at once. Both first remove a pending message
 * with the same code, so only one check per field is queued.
 */
package com.dordevex.twit;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;

import com.dordevex.twit.util.ValidationPatterns;

final class SignUpValidationHandler extends Handler {
    final SignUpActivity activity;

    SignUpValidationHandler(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        boolean valid;
        // Fields with a local-only rule set their state here. Email and screen name send a server
        // check when the pattern matches, and the state is set later by SignUpSessionListener.
        switch (msg.what) {
            case 1:
                // Any non-empty full name is accepted.
                valid = activity.fullNameField.length() > 0;
                activity.setFieldValid(activity.fullNameField, valid);
                if (valid) {
                    activity.fullNameState = 1;
                } else {
                    activity.fullNameState = 0;
                }
                activity.updateFormState();
                break;
            case 2:
                Editable email = activity.emailField.getText();
                if (ValidationPatterns.EMAIL_PATTERN.matcher(email).matches()) {
                    activity.addPendingRequest(activity.client.checkEmail(email.toString()));
                } else {
                    // The pattern error is shown only when the field does not have focus, so it
                    // does not appear while the user is still typing. The email state is set to 0
                    // in either case.
                    if (!activity.emailField.hasFocus()) {
                        activity.showFieldError(activity.emailField, activity.emailErrorView, activity.getString(R.string.signup_error_email));
                    }
                    activity.emailState = 0;
                }
                activity.updateFormState();
                break;
            case 3:
                Editable screenName = activity.screenNameField.getText();
                if (ValidationPatterns.SCREEN_NAME_PATTERN.matcher(screenName).matches()) {
                    activity.addPendingRequest(activity.client.checkScreenName(screenName.toString(), null, null));
                } else {
                    if (!activity.screenNameField.hasFocus()) {
                        activity.showFieldError(activity.screenNameField, activity.screenNameErrorView, activity.getString(R.string.signup_error_username));
                    }
                    activity.screenNameState = 0;
                }
                break;
            case 4:
                // At least 6 characters are needed. For example, "abc12" (5 characters) is invalid
                // and "abc123" is valid.
                valid = activity.passwordField.length() >= 6;
                activity.setFieldValid(activity.passwordField, valid);
                if (valid) {
                    activity.passwordState = 1;
                } else {
                    if (!activity.passwordField.hasFocus()) {
                        activity.showFieldError(activity.passwordField, activity.passwordErrorView, activity.getString(R.string.signup_error_password));
                    }
                    activity.passwordState = 0;
                }
                break;
        }
        // The sign-up button is re-evaluated for every message. Only codes 1 and 2 also call
        // updateFormState.
        activity.updateSignUpButton();
    }

    /**
     * For example, typing three characters 200 ms apart leaves one check, run 500 ms after the
     * last keystroke.
     */
    public final void scheduleValidation(int what) {
        removeMessages(what);
        sendEmptyMessageDelayed(what, 500);
    }

    /**
     * An already queued check for this code is dropped, so the field is validated once, now.
     */
    public final void validateNow(int what) {
        removeMessages(what);
        sendEmptyMessage(what);
    }

}
