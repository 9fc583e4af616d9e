/*
 * Signs a seeded user in through a new ApiClient and saves the account with AccountHelper, as the
 * app's own sign-in does. await polls a condition, idling the main looper between checks, and
 * fails once the time runs out.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.stub.ApiServer;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Signs a seed user in through the stand-in (a fresh ApiClient per test) and adds the account, as sign in does. */
final class SignIn {
    static ApiClient as(String name, String password) throws Exception {
        ApiServer.shared();
        // Clearing the static instance makes getInstance below build a new client, so no session
        // carries over from an earlier test.
        java.lang.reflect.Field f = ApiClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Context ctx = RuntimeEnvironment.getApplication();
        ApiClient client = ApiClient.getInstance(ctx);
        int[] status = {0};
        client.login(name, password, (s, id, st, err) -> status[0] = st);
        // The login status arrives through the callback once the main looper runs, so the test
        // waits for 200 and a logged-in client together.
        await(() -> status[0] == 200 && client.isLoggedIn());
        AccountHelper.saveAccount(ctx, client.getSession().getUser(), client.getSession().getToken());
        return client;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1500 rounds of idle plus a 20 ms sleep, about 30 s, before the assertion fails
        // with "timed out".
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
