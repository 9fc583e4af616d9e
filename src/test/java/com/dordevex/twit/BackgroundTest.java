/*
 * Exercises the work that runs without a screen: the poll alarm and the sync it leads to, message
 * sync switched by extras, and AppBroadcastReceiver's widget, push and connectivity actions.
 * Requests made through ApiClient finish later, so tests register recorder, a ClientCallback that
 * appends "<request id> <status>" to done, and wait until the expected entry appears. Results are
 * read straight from the provider's SQLite database through ProviderDatabase, with alice's rows
 * found by owner_id=1.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.AppBroadcastReceiver;
import com.dordevex.twit.client.AppService;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.platform.PushService;
import com.dordevex.twit.platform.TweetWidgetProvider;
import com.dordevex.twit.platform.TwitterDataSyncService;
import com.dordevex.twit.provider.ProviderDatabase;
import com.dordevex.twit.stub.ApiServer;
import com.dordevex.twit.util.IoUtils;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final ArrayList<String> done = new ArrayList<>();
    /**
     * Only posts, deletes and page fetches are recorded; a success shows up as "<id> 200", which
     * is what the tests wait for.
     */
    final ClientCallback recorder = new ClientCallback() {
        @Override
        public void onStatusUpdated(Session s, String id, int status, String msg) {
            done.add(id + " " + status);
        }

        @Override
        public void onStatusDeleted(Session s, String id, int status, String msg, long statusId) {
            done.add(id + " " + status);
        }

        @Override
        public void onPageFetched(Session s, String id, int status, String msg, long owner, int count) {
            done.add(id + " " + status);
        }
    };

    /** The poll alarm for the account, then the sync the system runs for the request it made. */
    void poll(Account account) {
        // The alarm only requests a sync; the request's extras are read back and the sync adapter
        // is run with them by hand, so the assertion checks that the alarm path set show_notif
        // before that sync runs.
        Robolectric.buildService(AppService.class, new Intent("com.dordevex.twit.poll.alarm")
                .putExtra("account_name", account.name)).create().startCommand(0, 1);
        Bundle extras = ShadowContentResolver.getStatus(account, TwitterDataSyncService.AUTHORITY).syncExtras;
        assertTrue(extras.getBoolean("show_notif"));
        new TwitterDataSyncService.SyncAdapter(ctx).onPerformSync(account, extras, TwitterDataSyncService.AUTHORITY,
                null, new SyncResult());
    }

    /**
     * Counts home rows (type=0) for owner 1; where is appended as is, so a non-empty value must
     * begin with " AND ".
     */
    long homeRows(String where) {
        return DatabaseUtils.queryNumEntries(ProviderDatabase.getInstance(ctx).getReadableDatabase(), "status_groups_view",
                "type=0 AND owner_id=1" + where, null);
    }

    @Test
    public void pollAlarmBringsNewTweetsIntoTheProviderAndNotifies() throws Exception {
        SignIn.as("alice", "secret1");
        Account alice = AccountHelper.findAccount(ctx, "alice");
        poll(alice);
        long before = homeRows("");
        // The first poll fills the home timeline and gives the base count for the second.
        assertTrue(before > 0);
        ApiClient bob = SignIn.as("bob", "secret2");
        bob.register(recorder);
        // postTweet returns a request id; the post has finished only when recorder holds that id
        // with 200.
        String post = bob.postTweet(bob.getSession(), "Fresh from bob", 0, Double.NaN, Double.NaN, null, null);
        SignIn.await(() -> done.contains(post + " 200"));
        poll(alice);
        // The second poll must add exactly one row, bob's new tweet.
        assertEquals(before + 1, homeRows(""));
        assertEquals(1, homeRows(" AND content='Fresh from bob'"));
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // The notification title carries the count of new tweets, one here.
        assertEquals("1 new tweets", Shadows.shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
        long id = DatabaseUtils.longForQuery(ProviderDatabase.getInstance(ctx).getReadableDatabase(),
                "SELECT status_id FROM statuses WHERE content='Fresh from bob'", null);
        // The tweet is deleted through bob's client by the status_id read from the provider, and
        // the test waits for that 200 as well.
        String delete = bob.destroyStatus(bob.getSession(), id);
        SignIn.await(() -> done.contains(delete + " 200"));
    }

    @Test
    public void syncStoresMessagesUnlessMessagesIsFalse() throws Exception {
        SignIn.as("alice", "secret1");
        Account alice = AccountHelper.findAccount(ctx, "alice");
        Bundle extras = new Bundle();
        // With home and mentions off, only messages are left; messages false turns that off too,
        // so this first sync stores none.
        extras.putBoolean("home", false);
        extras.putBoolean("mentions", false);
        extras.putBoolean("messages", false);
        TwitterDataSyncService.SyncAdapter sync = new TwitterDataSyncService.SyncAdapter(ctx);
        sync.onPerformSync(alice, extras, TwitterDataSyncService.AUTHORITY, null, new SyncResult());
        String count = "SELECT count(*) FROM messages WHERE owner_id=1";
        assertEquals(0, DatabaseUtils.longForQuery(ProviderDatabase.getInstance(ctx).getReadableDatabase(), count, null));
        // Removing the key, rather than setting it true, shows that messages are synced when the
        // extra is absent.
        extras.remove("messages");
        SyncResult result = new SyncResult();
        sync.onPerformSync(alice, extras, TwitterDataSyncService.AUTHORITY, null, result);
        // numInserts counts the two messages this sync stored.
        assertEquals(2, result.stats.numInserts);
        // group_concat over rows sorted by msg_id joins the texts in message order, separated by
        // |.
        assertEquals("Launch is on Friday.|I will bring the camera.", DatabaseUtils.stringForQuery(
                ProviderDatabase.getInstance(ctx).getReadableDatabase(),
                "SELECT group_concat(text, '|') FROM (SELECT text FROM messages ORDER BY msg_id)", null));
    }

    /**
     * Reads the tweet text from the view Robolectric keeps for the widget, which reflects its last
     * update.
     */
    String widgetText(int widget) {
        View v = Shadows.shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(widget);
        return ((TextView) v.findViewById(R.id.tweet)).getText().toString();
    }

    /**
     * Row position in the provider's home query for owner 1, in the order the widget steps
     * through; a position past the last row makes getString throw.
     */
    String home(int position) {
        Cursor c = ctx.getContentResolver().query(Uri.parse("content://" + TwitterDataSyncService.AUTHORITY
                + "/status_groups_view/home/1"), new String[] {"content"}, null, null, null);
        c.moveToPosition(position);
        String s = c.getString(0);
        c.close();
        return s;
    }

    @Test
    public void receiverActionsStepTheWidgetAndKeepPushOnlyWhileSignedIn() throws Exception {
        AppBroadcastReceiver receiver = new AppBroadcastReceiver();
        ApiClient client = SignIn.as("alice", "secret1");
        // After logout, a push registration result must leave push disabled.
        client.logout();
        receiver.onReceive(ctx, new Intent("com.dordevex.twit.c2dm.push_result").putExtra("registration_id", "r1"));
        assertFalse(PushService.isEnabled(ctx));

        client = SignIn.as("alice", "secret1");
        client.register(recorder);
        // A home page is fetched into the provider first, so the widget has rows to show.
        String page = client.fetchTimeline(ProviderDatabase.GROUP_HOME, 1, 0, 0, 20);
        SignIn.await(() -> done.contains(page + " 200"));
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(ctx));
        // Creating the widget runs its update, which shows the first home row.
        int widget = widgets.createWidget(TweetWidgetProvider.class, R.layout.appwidget);
        assertEquals(home(0), widgetText(widget));
        // Two next steps then one prev move the widget 0 to 1 to 2 to 1, matched against home(2)
        // and home(1).
        receiver.onReceive(ctx, new Intent("com.dordevex.twit.widget.button.next"));
        receiver.onReceive(ctx, new Intent("com.dordevex.twit.widget.button.next"));
        assertEquals(home(2), widgetText(widget));
        receiver.onReceive(ctx, new Intent("com.dordevex.twit.widget.button.prev"));
        assertEquals(home(1), widgetText(widget));
        // A poll.data broadcast for alice sends the widget back to the first row.
        receiver.onReceive(ctx, new Intent("com.dordevex.twit.poll.data").putExtra("account_name", "alice"));
        assertEquals(home(0), widgetText(widget));

        // Signed in, the same registration result enables push and reaches the server, which
        // stores token r1 for user 1.
        receiver.onReceive(ctx, new Intent("com.dordevex.twit.c2dm.push_result").putExtra("registration_id", "r1"));
        assertTrue(PushService.isEnabled(ctx));
        ApiServer server = ApiServer.shared();
        SignIn.await(() -> "r1".equals(server.pushDestinations.getOrDefault(1L, java.util.Map.of()).get("token")));

        // With no active network the receiver clears the static IoUtils.online flag; the test sets
        // it back to true so later tests are not left offline.
        Shadows.shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        receiver.onReceive(ctx, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertFalse(IoUtils.online);
        IoUtils.online = true;
    }
}
