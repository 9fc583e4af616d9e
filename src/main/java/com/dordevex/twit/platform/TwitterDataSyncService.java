/*
 * The sync adapter service for the app's accounts. requestSync asks the system to sync one account;
 * a sync fetches the account's newest home and mentions tweets from the service
 * and all its direct messages into the provider (extras "home" / "mentions" / "messages" false skip one),
 * notifies new home tweets when show_notif is set, and
 * broadcasts poll.data. schedulePoll sets the account's repeating poll alarm for AppService.
 */
package com.dordevex.twit.platform;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.dordevex.twit.R;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.AppBroadcastReceiver;
import com.dordevex.twit.client.AppService;
import com.dordevex.twit.network.OAuthToken;
import com.dordevex.twit.provider.ProviderDatabase;

public class TwitterDataSyncService extends Service {
    public static final String AUTHORITY = "com.dordevex.twit.provider.TwitterProvider";
    /**
     * One adapter is shared by every bind in the process; onBind creates it on first use.
     */
    private static SyncAdapter adapter;

    public static void requestSync(Context context, Bundle extras, boolean userInitiated, Account account) {
        if (account == null) {
            return;
        }
        // The extras are copied, so the caller's Bundle never gets the manual and expedited flags.
        Bundle b = new Bundle(extras);
        if (userInitiated) {
            // A manual, expedited request asks the system to run this sync now and to skip its
            // usual sync settings and backoff.
            b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        }
        ContentResolver.requestSync(account, AUTHORITY, b);
    }

    /** Sets the account's repeating poll alarm at the settings' polling_interval (minutes), or cancels it for "0". */
    public static void schedulePoll(Context context, Account account) {
        // The setting holds minutes as a string: "15" gives 15 × 60000 = 900000 ms, and "0" gives
        // 0, which cancels the alarm. A value that is not a number throws NumberFormatException.
        long interval = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("polling_interval", "15")) * 60000L;
        Intent intent = new Intent("com.dordevex.twit.poll.alarm").setClass(context, AppService.class)
                .putExtra("account_name", account.name);
        // The account name's hash is the request code, so each account has its own alarm. Setting
        // the alarm again replaces that account's earlier alarm, and cancel removes only that one.
        PendingIntent alarm = PendingIntent.getService(context, account.name.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (interval == 0) {
            am.cancel(alarm);
        } else {
            // The first poll comes one interval from now. The alarm is inexact and may wake the
            // device.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
                    interval, alarm);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Locking on the class keeps two binds at the same moment from creating two adapters.
        synchronized (TwitterDataSyncService.class) {
            if (adapter == null) {
                adapter = new SyncAdapter(getApplicationContext());
            }
        }
        return adapter.getSyncAdapterBinder();
    }

    public static final class SyncAdapter extends AbstractThreadedSyncAdapter {
        public SyncAdapter(Context context) {
            // With autoInitialize true, an account whose syncable state is unknown is set
            // syncable, and no data sync runs for it.
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                SyncResult result) {
            Context context = getContext();
            AccountManager am = AccountManager.get(context);
            OAuthToken token = AccountHelper.loadToken(am, account);
            // Without a stored token, the sync is counted as an auth failure. Nothing is fetched
            // and no poll.data broadcast is sent.
            if (token == null) {
                result.stats.numAuthExceptions++;
                return;
            }
            // The owner id comes from the account's stored user_id, which is 0 when missing.
            long owner = AccountHelper.loadUser(am, account).id;
            // Only home tweets count toward fresh. Mentions add to the stats alone, and a skipped
            // home fetch leaves fresh at 0.
            int fresh = extras.getBoolean("home", true) ? fetch(ProviderDatabase.GROUP_HOME, "home/", token, owner, result) : 0;
            if (extras.getBoolean("mentions", true)) {
                fetch(ProviderDatabase.GROUP_MENTIONS, "mentions/", token, owner, result);
            }
            if (extras.getBoolean("messages", true)) {
                int got = ApiClient.getInstance(context).syncMessages(token, owner);
                // A negative count means the message sync failed, so it is counted as an I/O error
                // and not as inserts.
                if (got < 0) {
                    result.stats.numIoExceptions++;
                } else {
                    result.stats.numInserts += got;
                }
            }
            // show_notif defaults to false, so a notification appears only when the requester asks
            // for one.
            if (fresh > 0 && extras.getBoolean("show_notif")) {
                notifyNewTweets(context, account, fresh);
            }
            // Sent after every sync that had a token, even one whose fetches failed. In that case
            // new_tweets is 0.
            context.sendBroadcast(new Intent("com.dordevex.twit.poll.data").setClass(context, AppBroadcastReceiver.class)
                    .putExtra("account_name", account.name).putExtra("new_tweets", fresh));
        }

        /** Fetches the group's tweets newer than the newest stored; the number of new ones (0 on the first fetch). */
        private int fetch(int group, String kind, OAuthToken token, long owner, SyncResult result) {
            long since = 0;
            // For owner 42 and "home/", this queries status_groups_view/home/42?limit=1. The
            // g_status_id of the first non-gap row becomes the since id.
            Cursor c = getContext().getContentResolver().query(Uri.parse("content://" + AUTHORITY
                    + "/status_groups_view/" + kind + owner + "?limit=1"), new String[] {"g_status_id"}, "gap IS NULL", null, null);
            if (c != null) {
                // With no rows, or a null cursor, since stays 0, which asks for the group's newest
                // tweets without a lower bound.
                since = c.moveToFirst() ? c.getLong(0) : 0;
                c.close();
            }
            int count = ApiClient.getInstance(getContext()).syncTimeline(token, owner, group, since);
            if (count < 0) {
                result.stats.numIoExceptions++;
                return 0;
            }
            result.stats.numInserts += count;
            // Inserts always count in the stats, but the first fill reports none. For example,
            // since 900 with 3 new tweets returns 3, while since 0 with 20 fetched returns 0, so
            // an empty timeline's first load does not trigger a notification.
            return since > 0 ? count : 0;
        }
    }

    private static void notifyNewTweets(Context context, Account account, int count) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b = new Notification.Builder(context);
        // From Android O a notification needs a channel. Creating the "tweets" channel again when
        // it already exists does not add a second one; older versions use the builder without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("tweets",
                    context.getString(R.string.settings_notifications_title), NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, "tweets");
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        b.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.notif_new_tweets, count)).setContentText("@" + account.name)
                .setAutoCancel(true);
        // The launch intent can be null; the notification then has no tap action and only cancels
        // itself.
        if (open != null) {
            b.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        // The id comes from the account name's hash, so a newer notice for the same account
        // replaces the older one.
        nm.notify(account.name.hashCode(), b.build());
    }
}
