/*
 * On the captcha dialog's positive button, copies the typed answer into the activity and starts
 * sign-up; any button dismisses the dialog.
 */
package com.dordevex.twit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

final class CaptchaDialogClickListener
    implements DialogInterface.OnClickListener {

    final SignUpActivity activity;

    CaptchaDialogClickListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The dialog must be an AlertDialog that contains R.id.captcha_answer, or the casts
            // and lookup fail.
            activity.captchaAnswer = ((EditText)((AlertDialog)dialog).findViewById(R.id.captcha_answer)).getText().toString();
            activity.signUp();
        }
        dialog.dismiss();
    }
}
