/*
 * The home-screen widget: one tweet of the signed-in account's home timeline (newest first) with
 * previous / next buttons, which send the widget.button.prev / .next broadcasts to
 * AppBroadcastReceiver. The shown position is kept in the "widget" preferences.
 */
package com.dordevex.twit.platform;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dordevex.twit.R;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.AppBroadcastReceiver;

public class TweetWidgetProvider extends AppWidgetProvider {
    private static final String[] COLUMNS = {"name", "content"};

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        ApiClient client = ApiClient.getInstance(context);
        // When no one is logged in, the owner passed on is 0 and show draws the logged-out text.
        // Delta 0 redraws the stored position, which show then clamps to the rows that exist now.
        step(context, client.isLoggedIn() ? client.getAccountId() : 0, 0);
    }

    /** Moves the shown tweet by delta (1 = older, -1 = newer) in the owner's home timeline. */
    public static void step(Context context, long ownerId, int delta) {
        // The new position may fall outside the stored rows; show clamps it before it reads or
        // saves it.
        show(context, ownerId, prefs(context).getInt("position", 0) + delta);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("widget", Context.MODE_PRIVATE);
    }

    /** Redraws every widget with the owner's home tweet at position (0 = newest; kept within the stored ones). */
    public static void show(Context context, long ownerId, int position) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
        // With no owner, the position is reset to 0, so a later login starts at the first row.
        if (ownerId == 0) {
            position = 0;
            views.setTextViewText(R.id.name, context.getString(R.string.widget_logged_out_title));
            views.setTextViewText(R.id.tweet, context.getString(R.string.widget_logged_out_message));
        } else {
            // "gap IS NULL" leaves out gap rows. Those rows only mark missing statuses and have no
            // name or content.
            Cursor c = context.getContentResolver().query(Uri.parse("content://com.dordevex.twit.provider.TwitterProvider/"
                    + "status_groups_view/home/" + ownerId), COLUMNS, "gap IS NULL", null, null);
            // Clamps the position to 0..count-1. With 5 rows, 7 becomes 4 and -1 becomes 0. With
            // no rows, min gives -1 and max lifts it to 0; moveToPosition(0) then fails and the
            // stale message is shown.
            position = Math.max(0, Math.min(position, c.getCount() - 1));
            if (c.moveToPosition(position)) {
                views.setTextViewText(R.id.name, c.getString(0));
                views.setTextViewText(R.id.tweet, c.getString(1));
            } else {
                views.setTextViewText(R.id.name, context.getString(R.string.widget_name_large));
                views.setTextViewText(R.id.tweet, context.getString(R.string.widget_stale_message));
            }
            c.close();
        }
        // The clamped position is stored, so repeated next presses at the end do not run the
        // counter past the last row.
        prefs(context).edit().putInt("position", position).apply();
        views.setOnClickPendingIntent(R.id.widget_button_prev, button(context, "com.dordevex.twit.widget.button.prev"));
        views.setOnClickPendingIntent(R.id.widget_button_next, button(context, "com.dordevex.twit.widget.button.next"));
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Every instance of this widget gets the same views, so all of them show the same tweet.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, TweetWidgetProvider.class)), views);
    }

    private static PendingIntent button(Context context, String action) {
        Intent intent = new Intent(action).setClass(context, AppBroadcastReceiver.class);
        // Both buttons use request code 0, but their actions differ, so they remain two separate
        // PendingIntents.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
