/*
 * Test support: a fresh ApiClient signed in as alice (user 1, the seeded token) without a login
 * request, or as another seeded user (SignIn), and the owner's relationship to a user as the
 * stand-in answers it.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.stub.ApiServer;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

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

    static ApiClient as(String name, String password) throws Exception {
        return SignIn.as(name, password);
    }

    /** ApiClient.getFriendship after a fresh fetchRelationship. */
    static int relationship(ApiClient client, long userId) throws Exception {
        String[] done = new String[1];
        ClientCallback cb = new ClientCallback() {
            @Override
            public void onRelationshipChanged(Session s, String id, int status, String msg, long[] ids) {
                done[0] = id;
            }
        };
        client.register(cb);
        String id = client.fetchRelationship(userId);
        for (int i = 0; i < 4 && !id.equals(done[0]); i++) { // a request may wait out its 30 s read timeout on a busy machine
            try {
                await(() -> id.equals(done[0]));
            } catch (AssertionError e) {
                // keep waiting
            }
        }
        client.unregister(cb);
        return client.getFriendship(userId);
    }

    /** Waits until the stand-in reports the relationship bits of mask as expected. */
    static void awaitRelationship(ApiClient client, long userId, int mask, int expected) throws Exception {
        for (int i = 0; i < 50 && (relationship(client, userId) & mask) != expected; i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, client.getFriendship(userId) & mask);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        SignIn.await(done);
    }
}
