/*
 * A single Robolectric test that walks ApiClient through login, a home timeline fetch, favoriting,
 * avatar loading and sign-up against the ApiServer, all in one method because every later step
 * uses the session from the login. Recorder is registered as a ClientCallback and turns each
 * callback into a string starting with its kind and the request id the client call returned, so
 * await can poll for one request's answer and the assertions read status and error codes out of
 * it.
 */
package com.dordevex.twit.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.dordevex.twit.provider.ProviderDatabase;
import com.dordevex.twit.stub.ApiServer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /** Records every callback as "name id status extra". */
    static final class Recorder extends ClientCallback {
        final ArrayList<String> calls = new ArrayList<>();
        /**
         * Whatever map onImagesLoaded last received; null until the first image load finishes,
         * which the test waits for.
         */
        HashMap images;

        @Override
        public void onPageFetched(Session s, String id, int status, String msg, long owner, int count) {
            calls.add("page " + id + " " + status + " " + count);
        }

        @Override
        public void onFavoriteCreated(Session s, String id, int status, String msg, int errorCode, long statusId) {
            calls.add("fav " + id + " " + status + " " + errorCode);
        }

        @Override
        public void onSignUpResult(Session s, String id, int status, String name, String user, String email,
                String password, String captchaToken, String captchaUrl) {
            calls.add("signup " + id + " " + status + " " + (name != null) + (user != null) + (email != null) + (password != null));
        }

        @Override
        public void onImagesLoaded(HashMap map) {
            images = map;
        }

        /**
         * The prefixes passed in include a request id, so answers to other requests do not match.
         */
        boolean has(String prefix) {
            for (String c : calls) {
                if (c.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Up to 500 polls 20 ms apart, about ten seconds, running queued main-looper tasks each time
     * so callbacks posted there arrive; fails with "timed out" otherwise.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void loginThenResultsReachRegisteredCallbacksWithTheirIds() throws Exception {
        ApiServer.shared();
        java.lang.reflect.Field f = ApiClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ApiClient client = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        int[] login = new int[2];
        // A wrong password fails the server's access_token check: 401 with code 32.
        client.login("alice", "wrong", (s, id, status, error) -> { login[0] = status; login[1] = error; });
        await(() -> login[0] != 0);
        assertEquals(401, login[0]);
        assertEquals(32, login[1]);
        client.login("alice", "secret1", (s, id, status, error) -> login[0] = status);
        await(() -> login[0] == 200 && client.isLoggedIn());
        assertEquals(1, client.getAccountId());
        // The server builds tokens as the user id, a dash and a hex number, so account 1's token
        // begins "1-".
        assertTrue(client.getSession().getToken().token.startsWith("1-"));

        Recorder rec = new Recorder();
        client.register(rec);
        String page = client.fetchTimeline(ProviderDatabase.GROUP_HOME, 1, 0, 0, 20);
        await(() -> rec.has("page " + page));
        String call = rec.calls.get(0);
        assertTrue(call, call.startsWith("page " + page + " 200 "));
        long count = Long.parseLong(call.substring(call.lastIndexOf(' ') + 1));
        assertTrue(count >= 9);
        android.database.sqlite.SQLiteDatabase db = ProviderDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The count the callback reported must equal the number of type 0 rows stored in
        // status_groups.
        assertEquals(count, DatabaseUtils.queryNumEntries(db, "status_groups", "type=0", null));
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT flags & 1 FROM statuses WHERE status_id=103", null));

        // Favoriting 104 twice: the first succeeds with 200 and code 0; the second meets the
        // server's already-favorited check, 403 with code 139.
        String first = client.createFavorite(client.getSession(), 104, null);
        await(() -> rec.has("fav " + first));
        assertTrue(rec.calls.contains("fav " + first + " 200 0"));
        String again = client.createFavorite(client.getSession(), 104, null);
        await(() -> rec.has("fav " + again));
        assertTrue(rec.calls.contains("fav " + again + " 403 139"));

        // The avatar is not cached on first request, so null comes back while it loads; once
        // onImagesLoaded fires, the same call returns a bitmap.
        assertNull(client.getUserImage(2, 2, "http://localhost:8900/img/bob.png"));
        await(() -> rec.images != null);
        Bitmap avatar = client.getUserImage(2, 2, "http://localhost:8900/img/bob.png");
        assertNotNull(avatar);
        // An empty name, the taken username alice and a 3-letter password each fail the server's
        // account/create checks, so it answers 403; the four flags record that name, user, email
        // and password all arrived non-null.
        String signUp = client.signUp("", "alice", "bob@example.com", "123", null, null);
        await(() -> rec.has("signup " + signUp));
        assertTrue(rec.calls.contains("signup " + signUp + " 403 truetruetruetrue"));
        client.unregister(rec);
    }
}
