/*
 * Tests SignUpActivity against the shared ApiServer: field validation and its error views, a taken
 * screen name with suggestions, and complete sign-ups with and without a captcha. Each test starts
 * from a fresh ApiClient and a newly built activity. type fills one field and then moves focus to
 * the terms view, because the activity validates a field when it loses focus. error reads an error
 * view only while it is visible. Screen names and emails are built from System.nanoTime, so
 * repeated runs do not collide with accounts already on the server.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.CurrentAccountStore;
import com.dordevex.twit.stub.ApiServer;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpActivityTest {
    ApiServer server;
    SignUpActivity activity;

    @Before
    public void start() throws Exception {
        server = ApiServer.shared();
        // Resetting ApiClient's static instance gives each test a client with no session left over
        // from an earlier test.
        java.lang.reflect.Field f = ApiClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    /** Types into the field, then moves the focus away so it is validated at once. */
    void type(int id, String text) throws InterruptedException {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
        // The terms view is made focusable in touch mode so it can take focus away from the field
        // and trigger its validation.
        activity.findViewById(R.id.tos).setFocusableInTouchMode(true);
        activity.findViewById(R.id.tos).requestFocus();
        // Runs 600 ms of main-looper time so that posted or delayed validation of the field
        // finishes before the test reads its error.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    String error(int id) {
        TextView view = activity.findViewById(id);
        // A hidden error view returns null, so null means the field passed validation.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    void fill(String name, String email, String password) throws InterruptedException {
        type(R.id.full_name, name);
        type(R.id.email, email);
        type(R.id.password, password);
    }

    @Test
    public void newAccountIsCreatedSignedInAndAdded() throws Exception {
        // nanoTime modulo 100000000 keeps at most eight digits, giving a new screen name such as
        // u12345678 on each run.
        String name = "u" + (System.nanoTime() % 100000000);
        fill("New Person", name + "@example.org", "s3cret!");
        type(R.id.screen_name, name);
        // The button is enabled once every field has validated, so the click waits for that.
        PostActivityTest.await(() -> activity.findViewById(R.id.signup_button).isEnabled());
        activity.findViewById(R.id.signup_button).performClick();
        // A successful sign-up finishes the activity with RESULT_OK and puts the new screen name
        // in the "account" extra.
        PostActivityTest.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(name, shadowOf(activity).getResultIntent().getStringExtra("account"));
        assertEquals(name, ApiClient.getInstance(activity).getSession().getScreenName());
        // Added as sign-in adds one: Switch accounts lists it, it is current and its poll alarm is set.
        AccountsDialogActivity accounts = Robolectric.buildActivity(AccountsDialogActivity.class).setup().get();
        // The accounts dialog lists the new account as its one entry, and the account is also made
        // current with a poll alarm scheduled.
        assertEquals(1, accounts.list.getAdapter().getCount());
        assertEquals(name, CurrentAccountStore.getCurrentAccount(activity));
        assertNotNull(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void aCorrectedFieldHidesItsError() throws Exception {
        type(R.id.password, "123");
        assertEquals(activity.getString(R.string.signup_error_password), error(R.id.password_err));
        type(R.id.password, "foxtrot9");
        assertEquals(null, error(R.id.password_err));
    }

    @Test
    public void emptyNameBadEmailAndShortPasswordShowTheirErrors() throws Exception {
        fill("x", "not-an-email", "123");
        type(R.id.full_name, "");
        EditText name = activity.findViewById(R.id.full_name);
        // An empty name sets bg_error as the field's right-hand compound drawable, which is index
        // 2 in left, top, right, bottom order.
        assertEquals(R.drawable.bg_error, shadowOf(name.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(activity.getString(R.string.signup_error_email), error(R.id.email_err));
        assertEquals(activity.getString(R.string.signup_error_password), error(R.id.password_err));
        assertTrue(!activity.findViewById(R.id.signup_button).isEnabled());
    }

    @Test
    public void takenScreenNameShowsSuggestions() throws Exception {
        fill("Alice Again", "again" + System.nanoTime() + "@example.org", "s3cret!");
        // alice is already registered, so the server answers with an error message and suggestions
        // headed by alice1, shown in a popup window.
        type(R.id.screen_name, "alice");
        PostActivityTest.await(() -> error(R.id.username_err) != null);
        assertEquals("Username has already been taken.", error(R.id.username_err));
        assertEquals("alice1", activity.suggestionAdapter.getItem(0));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void captchaPathCompletes() throws Exception {
        String name = "c" + (System.nanoTime() % 100000000);
        fill("Cap Tcha", name + "@example.com", "s3cret!");
        // The screen-name field gets filled in from the other fields without the test typing into
        // it. The test waits for that before replacing it with its own name.
        PostActivityTest.await(() -> activity.screenNameField.length() > 0);
        type(R.id.screen_name, name);
        PostActivityTest.await(() -> activity.findViewById(R.id.signup_button).isEnabled());
        activity.findViewById(R.id.signup_button).performClick();
        // This sign-up stops at a captcha, and the test waits until the activity has loaded the
        // image, which is 102 pixels wide.
        PostActivityTest.await(() -> activity.captchaImage != null);
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(captcha.isShowing() && activity.captchaImage.getWidth() == 102);
        ((EditText) captcha.findViewById(R.id.captcha_answer)).setText(server.captchas.get(activity.captchaToken));
        captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PostActivityTest.await(activity::isFinishing);
        assertEquals(name, shadowOf(activity).getResultIntent().getStringExtra("account"));
    }
}
