/*
 * Test support: the stand-in server plus a fresh ApiClient signed in as alice (user 1, the seeded
 * token), and a wait that runs the main looper until a condition holds.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.stub.ApiServer;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

final class SignedIn {
    static ApiServer server;

    static ApiClient client() throws Exception {
        server = ApiServer.shared();
        Field f = ApiClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("session", 0).edit().putString("token", "1-alicetoken").putString("secret", "alicesecret")
                .putLong("user_id", 1).putString("screen_name", "alice").commit();
        return ApiClient.getInstance(app);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
