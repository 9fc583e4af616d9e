/*
 * Drives the account flows under Robolectric against the shared ApiServer: signing in from the
 * start screen, a rejected password, adding and switching to a second account, and the screen
 * where another app asks for a token pair. setUp clears the ApiClient singleton by reflection
 * before getting a new one, and dropClient runs again after each test, so no session carries from
 * one test into the next. signIn is the common step: it fills and submits LoginActivity and waits
 * for either outcome. authorize builds on it by installing a calling package and binding
 * AuthTokenService before opening the authorize screen.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;
import com.dordevex.twit.api.ApiResponseHandler;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.network.OAuthToken;
import com.dordevex.twit.network.RequestData;
import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.platform.TwitterDataSyncService;
import com.dordevex.twit.provider.CurrentAccountStore;
import com.dordevex.twit.service.AuthTokenService;
import com.dordevex.twit.stub.ApiServer;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private Application app;
    /**
     * Tests read the session from this client after signing in through the screens, so it must be
     * the same singleton those screens reach; dropping the old instance first is what makes
     * getInstance build this one.
     */
    private ApiClient client;

    /**
     * Order matters: the server is touched first, then any earlier singleton is dropped, and only
     * then is a client built for this test's application.
     */
    @Before
    public void setUp() throws Exception {
        ApiServer.shared();
        dropClient();
        app = RuntimeEnvironment.getApplication();
        client = ApiClient.getInstance(app);
    }

    /** The client singleton (and its session) lives on between tests: start and leave without it. */
    @After
    public void dropClient() throws Exception {
        // The private static field is looked up by name, so renaming instance in ApiClient makes
        // every test here fail with NoSuchFieldException.
        Field f = ApiClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        // For a static field the target object is null; the second null is the new value, which
        // drops the singleton.
        f.set(null, null);
    }

    /**
     * Static, so it needs no test instance; it returns the LoginActivity once the attempt has
     * settled, leaving callers to check which outcome happened.
     */
    static LoginActivity signIn(Intent intent, String user, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.usernameField.setText(user);
        login.passwordField.setText(password);
        // The click only starts the request, so the outcome is checked after a wait rather than at
        // once.
        login.loginButton.performClick();
        // The wait covers both outcomes: success finishes the activity, and a failure leaves it
        // open with the login button enabled, which the wrong-password test relies on.
        SignIn.await(() -> login.isFinishing() || login.loginButton.isEnabled());
        return login;
    }

    /**
     * The cast is unchecked: the id must name a TextView in the activity's layout, or this throws
     * ClassCastException, or NullPointerException when no view has that id.
     */
    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signInLandsOnTheHomeScreenWithItsTabs() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.sign_in).performClick();
        // The start screen opens login for a result; this same intent builds LoginActivity and
        // later routes the result back to the start screen.
        Intent toLogin = shadowOf(start).getNextStartedActivityForResult().intent;
        LoginActivity login = signIn(toLogin, "alice", "secret1");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("alice", AccountHelper.findAccount(app, "alice").name);
        assertEquals("alice", CurrentAccountStore.getCurrentAccount(app));
        assertEquals(1, client.getSession().getUserId());
        Account account = AccountHelper.findAccount(app, "alice");
        // Signing in leaves the new account syncable (1) with automatic sync on for the provider's
        // authority.
        assertEquals(1, ContentResolver.getIsSyncable(account, TwitterDataSyncService.AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(account, TwitterDataSyncService.AUTHORITY));
        // Handing login's result back to the start screen is what makes it start HomeActivity.
        shadowOf(start).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Signed in, the next start goes straight on to the home screen.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // HomeActivity is built from the intent the start screen sent, not a fresh one, so it sees
        // whatever that screen put in it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("@alice", text(home, R.id.account_name));
        android.view.ViewGroup tabs = (android.view.ViewGroup) home.findViewById(R.id.button_bar);
        assertEquals("Home", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TimelineFragment);
        // Child 2 of the button bar is the discover tab: clicking it shows the discover fragment
        // and detaches home instead of removing it, so both are still found by tag.
        tabs.getChildAt(2).performClick();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("discover").isVisible());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home").isDetached());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() throws Exception {
        LoginActivity login = signIn(new Intent(app, LoginActivity.class), "alice", "wrong");
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.errorView.getVisibility());
        assertEquals(app.getString(R.string.login_error_authentication), login.errorView.getText().toString());
        // A failed attempt adds nothing to AccountManager.
        assertEquals(0, AccountHelper.getAccounts(app).length);
    }

    @Test
    public void aSecondAccountIsAddedAndSwitchedTo() throws Exception {
        // alice signs in first, so there is an account to switch away from and the dialog has a
        // list to show.
        signIn(new Intent(app, LoginActivity.class), "alice", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Switch accounts, then Add account: bob signs in and comes back as the pick.
        AccountsDialogActivity dialog = Robolectric.buildActivity(AccountsDialogActivity.class).setup().get();
        dialog.findViewById(R.id.add_account).performClick();
        Intent add = shadowOf(dialog).getNextStartedActivity();
        assertTrue(add.getBooleanExtra("add_account", false));
        LoginActivity login = signIn(add, "bob", "secret2");
        // Results are passed on by hand, first from login to the dialog and then from the dialog
        // to home, in the order they would reach each screen.
        dialog.onActivityResult(1, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(1, shadowOf(dialog).getResultCode());
        home.onActivityResult(1, 1, shadowOf(dialog).getResultIntent());
        // Idling the main looper lets work queued by the switch run before the account label is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("@bob", text(home, R.id.account_name));
        // Back to alice: the dialog lists both, the checkmark on bob.
        dialog = Robolectric.buildActivity(AccountsDialogActivity.class).setup().get();
        // Both accounts are listed in the order they were added: alice at 0, bob at 1.
        assertEquals(2, dialog.list.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.list.getAdapter().getView(1, null, dialog.list).findViewById(R.id.checkmark).getVisibility());
        // Clicking row 0 picks alice; the dialog's result intent is then given to home exactly as
        // for bob.
        shadowOf(dialog.list).performItemClick(0);
        home.onActivityResult(1, 1, shadowOf(dialog).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("@alice", text(home, R.id.account_name));
        // The switch must reach the client session and the stored current account, not only the
        // label.
        assertEquals("alice", client.getSession().getScreenName());
        assertEquals("alice", CurrentAccountStore.getCurrentAccount(app));
    }

    /**
     * Signs alice in, installs a labelled caller package, binds AuthTokenService, and opens
     * AuthorizeAppActivity as if called by that package with consumer key example-app and the
     * given consumer secret; it checks the texts and the account row before returning the screen
     * with OK and Cancel untouched.
     */
    private AuthorizeAppActivity authorize(String cs) throws Exception {
        signIn(new Intent(app, LoginActivity.class), "alice", "secret1");
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.caller";
        caller.applicationInfo = new android.content.pm.ApplicationInfo();
        caller.applicationInfo.packageName = caller.packageName;
        caller.applicationInfo.nonLocalizedLabel = "Example Caller";
        // The package manager must know the caller so the screen can read its label, Example
        // Caller, for the title.
        shadowOf(app.getPackageManager()).installPackage(caller);
        // A bind to AuthTokenService gets the binder of a service built here, so the screen's bind
        // reaches a working service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AuthTokenService.class),
                Robolectric.setupService(AuthTokenService.class).onBind(null));
        Intent intent = new Intent(app, AuthorizeAppActivity.class).putExtra("ck", "example-app").putExtra("cs", cs);
        ActivityController<AuthorizeAppActivity> c = Robolectric.buildActivity(AuthorizeAppActivity.class, intent);
        // The calling activity is set before setup runs onCreate, so the title can already name
        // the caller.
        shadowOf(c.get()).setCallingActivity(new ComponentName("com.example.caller", "com.example.caller.Main"));
        AuthorizeAppActivity a = c.setup().get();
        assertEquals("Authorize Example Caller to use your account?", text(a, R.id.title));
        assertTrue(text(a, R.id.allowed_text).startsWith("This application will be able to:\nRead tweets"));
        assertTrue(text(a, R.id.not_allowed_text).contains("Access your password."));
        assertEquals("@alice", ((com.dordevex.twit.widget.UserView) a.findViewById(R.id.account_row)).getScreenName().toString());
        // getNextStartedActivity consumes the dialog's intent, so later checks of started
        // activities do not see it.
        a.findViewById(R.id.account).performClick();
        assertEquals(AccountsDialogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        return a;
    }

    @Test
    public void authorizeReturnsATokenPairOnOk() throws Exception {
        AuthorizeAppActivity a = authorize("example-app-secret");
        a.findViewById(R.id.ok_button).performClick();
        SignIn.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The pair works for the caller's own consumer and names alice.
        RequestData rd = new RequestData("GET", app.getString(R.string.base_url) + "account/verify_credentials.json");
        rd.consumerKey = "example-app";
        rd.consumerSecret = "example-app-secret";
        // The pair comes back in the result extras token and secret.
        rd.token = new OAuthToken(result.getStringExtra("token"), result.getStringExtra("secret"));
        ApiResponseHandler h = ApiResponseHandler.forType(1);
        rd.execute(h);
        // A 200 from verify_credentials under the caller's own consumer key and secret shows the
        // pair was issued for that consumer, not for the app itself.
        assertEquals(200, rd.statusCode);
        assertEquals("alice", ((com.dordevex.twit.api.User) h.getResult()).screenName);
    }

    @Test
    public void authorizeWorksAfterTheAccountIsRemovedAndAddedBack() throws Exception {
        AuthorizeAppActivity a = authorize("example-app-secret");
        // The screen is already open for alice's account when that account is removed and then
        // created again by a fresh sign-in; OK must still succeed with the new account.
        android.accounts.AccountManager.get(app).removeAccountExplicitly(AccountHelper.findAccount(app, "alice"));
        ShadowLooper.idleMainLooper();
        signIn(new Intent(app, LoginActivity.class), "alice", "secret1");
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.ok_button).performClick();
        // The button is disabled right after the click while the request runs.
        assertFalse(a.findViewById(R.id.ok_button).isEnabled());
        SignIn.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void authorizeCancelReturnsCanceled() throws Exception {
        AuthorizeAppActivity a = authorize("example-app-secret");
        a.findViewById(R.id.cancel_button).performClick();
        // Cancel finishes at once with no request, so no wait is needed.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void authorizeWithAWrongSecretShowsTheErrorAndFinishes() throws Exception {
        AuthorizeAppActivity a = authorize("not-the-secret");
        // The wrong consumer secret is rejected; the screen shows the error toast and finishes
        // instead of returning a pair.
        a.findViewById(R.id.ok_button).performClick();
        SignIn.await(a::isFinishing);
        assertEquals(app.getString(R.string.authorize_app_auth_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorizeWithNoAccountSignsInFirstAndEndsWhenThatIsLeft() throws Exception {
        // Built with no extras and with no account signed in, the screen first starts a login
        // intent flagged add_account.
        AuthorizeAppActivity a = Robolectric.buildActivity(AuthorizeAppActivity.class, new Intent(app, AuthorizeAppActivity.class)).setup().get();
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("add_account", false));
        // Leaving that login with RESULT_CANCELED and no data ends the authorize screen as well.
        a.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }
}
