/*
 * Exercises the home timeline in TimelineActivity against the shared ApiServer while signed in as
 * alice. It covers row order and drawing, the swipe-out action row (favorite, retweet, reply,
 * quote, share, dismiss), gap rows, unread counts, link taps and the prompt for a user who follows
 * nobody. Before each test the fixture signs in through TweetScreenTest.signIn and waits until
 * tweet 101 has a row. Tests that post use postElsewhere to drop the new tweet from the local
 * database, and delete to remove it from the server again, so the server's timeline is left as it
 * was for the next test. The tall screen qualifier lets many rows be laid out at once.
 */
package com.dordevex.twit;

import static com.dordevex.twit.TweetScreenTest.await;
import static com.dordevex.twit.TweetScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.network.OAuthToken;
import com.dordevex.twit.provider.ProviderDatabase;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.widget.TweetView;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home timeline against the stand-in, signed in as alice: rows and their actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class TimelineTest {
    ApiClient client;
    TimelineActivity activity;
    TimelineFragment fragment;

    @Before
    public void openHome() throws Exception {
        client = TweetScreenTest.signIn();
        activity = Robolectric.buildActivity(TimelineActivity.class).setup().get();
        fragment = (TimelineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A row for tweet 101 shows that the first page has been fetched and bound into the list.
        await(() -> row(fragment.listView, 101) != null);
    }

    /** Swipes the row of tweetId left and taps one of its actions. */
    void action(long tweetId, int button) throws Exception {
        // handleFling with direction 1 is the left swipe that opens the row's actions; it must
        // report that it handled the fling.
        int position = fragment.listView.getPositionForView(row(fragment.listView, tweetId));
        assertTrue(fragment.handleFling(fragment.tweetAdapter.getItemId(position), null, 1));
        // The action row is attached afterwards, so the click waits until it has a parent.
        await(() -> fragment.actionRow.getParent() != null);
        fragment.actionRow.findViewById(button).performClick();
    }

    TweetRecord shown(long tweetId) {
        // Reads the TweetRecord that the row's TweetView currently binds, so each call reflects
        // the latest cursor data.
        return ((TweetView) row(fragment.listView, tweetId).findViewById(R.id.row)).getTweet();
    }

    @Test
    public void homeTimelineShowsTheStandInsTweetsNewestFirst() {
        TweetView first = fragment.listView.getChildAt(0).findViewById(R.id.row);
        assertEquals("Cats vs rockets: a thread", first.getTweet().text);
        assertEquals("bob", first.getTweet().screenName);
        assertTrue(first.getHeight() > 0);
        // The tall screen qualifier lets the list hold at least nine rows here.
        assertTrue(fragment.listView.getCount() >= 9);
    }

    @Test
    public void favoriteChangesTheStandInAndTheRow() throws Exception {
        boolean before = shown(101).favorited;
        action(101, R.id.favorite);
        await(() -> shown(101).favorited != before);
        // The stand-in's answer for the tweet carries the new state too.
        com.dordevex.twit.provider.ProviderDatabase.getInstance(activity).setFavorited(client.getAccountId(), 101, before);
        await(() -> shown(101).favorited == before);
        client.fetchStatus(101);
        await(() -> shown(101).favorited != before);
        // The action row is taken down once its action has run.
        assertEquals(null, fragment.actionRow.getParent());
        // A second favorite on the same row reverses the change.
        action(101, R.id.favorite);
        await(() -> shown(101).favorited == before);
    }

    @Test
    public void aFailingActionShowsItsToast() throws Exception {
        boolean favorited = shown(102).favorited;
        // Replacing the token with a revoked one makes the favorite request fail. The toast then
        // matches the current state: the remove error for a favorited tweet and the add error
        // otherwise.
        client.getSession().setToken(new OAuthToken("revoked", "revoked"));
        action(102, R.id.favorite);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(favorited ? R.string.tweets_remove_favorite_error
                : R.string.tweets_add_favorite_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyQuoteAndShareStartTheirIntents() throws Exception {
        action(101, R.id.reply);
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dordevex.twit.post.reply", reply.getAction());
        // The reply intent carries the tweet being answered as the first element of the
        // reply_to_tweet array.
        assertEquals(101, ((TweetRecord) reply.getParcelableArrayExtra("reply_to_tweet")[0]).id);

        action(101, R.id.retweet);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Retweet opens a dialog whose neutral button starts a quote, prefilled with "RT @bob: "
        // and the tweet's text.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent quote = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dordevex.twit.post.quote", quote.getAction());
        assertEquals("RT @bob: Morning test flight went well #launch", quote.getStringExtra(Intent.EXTRA_TEXT));

        action(101, R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share wraps the send intent in a chooser, so its text is read from the intent in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Morning test flight"));
    }

    @Test
    public void tappingARowOpensTheTweetWithItsMediaAndStats() throws Exception {
        View row = row(fragment.listView, 103);
        fragment.listView.performItemClick(row, fragment.listView.getPositionForView(row), 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(TweetActivity.class.getName(), open.getComponent().getClassName());
        TweetActivity tweet = Robolectric.buildActivity(TweetActivity.class, open).setup().get();
        TweetFragment detail = (TweetFragment) tweet.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The detail view fills in after the tweet loads, so the test waits for the favorites stat
        // before reading the content, the media preview and the count.
        await(() -> detail.detailView.findViewById(R.id.favorites_stat) != null);
        assertEquals("Golden hour over the river", ((android.widget.TextView) detail.detailView.findViewById(R.id.content)).getText().toString());
        assertNotNull(detail.detailView.findViewById(R.id.tweet_media_preview));
        assertEquals("1", ((android.widget.TextView) detail.detailView.findViewById(R.id.favorites_stat).findViewById(R.id.value)).getText().toString());
    }

    /** Posts a tweet as alice and forgets it here, as if sent from elsewhere; its id. */
    long postElsewhere(String text) throws Exception {
        client.postTweet(client.getSession(), text, 0, Double.NaN, Double.NaN, null, null);
        SQLiteDatabase db = ProviderDatabase.getInstance(activity).getReadableDatabase();
        String[] args = {text};
        // The tweet shows up in the statuses table once the server replies, and its status_id is
        // then looked up by content.
        await(() -> DatabaseUtils.queryNumEntries(db, "statuses", "content=?", args) > 0);
        long id = DatabaseUtils.longForQuery(db, "SELECT status_id FROM statuses WHERE content=?", args);
        await(() -> top() == id); // the list shows it, then no longer: its rows are current
        // Removing the local row leaves the tweet on the server alone, so a later fetch brings it
        // in as a new tweet.
        ProviderDatabase.getInstance(activity).deleteStatus(id);
        // Waiting for the top to fall below id confirms the list has stopped showing it.
        await(() -> top() < id);
        return id;
    }

    long top() {
        Cursor c = fragment.tweetAdapter.getCursor();
        // Column 23 of the adapter's cursor is the value the tests compare with status ids. 0 is
        // returned when there is no cursor or it is empty.
        return c != null && c.moveToFirst() ? c.getLong(23) : 0;
    }

    /** Deletes the tweets from the stand-in (and here). */
    void delete(long... ids) throws Exception {
        SQLiteDatabase db = ProviderDatabase.getInstance(activity).getReadableDatabase();
        for (long id : ids) {
            client.destroyStatus(client.getSession(), id);
            // Each id is destroyed on the server, and the loop waits for its local row to go
            // before checking that a fetch now gives 404.
            await(() -> DatabaseUtils.queryNumEntries(db, "statuses", "status_id=" + id) == 0);
            assertEquals(404, GalleryTest.fetch(client, id)[0]);
        }
    }

    /** The list position of the first gap row, or -1. */
    int gapPosition() {
        Cursor c = fragment.tweetAdapter.getCursor();
        for (int i = 0; c != null && i < c.getCount(); i++) {
            // A row counts as a gap when its column 31 is not null.
            if (c.moveToPosition(i) && !c.isNull(31)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aFullNewerPageLeavesAGapRowThatATapFills() throws Exception {
        long newest = top();
        long a = postElsewhere("Gap one"), b = postElsewhere("Gap two"), d = postElsewhere("Gap three");
        // Requests a page of 2 newer than the old top, but three tweets (a, b, d) are newer. The
        // page is full with d and b, a is left out, and a gap row follows at position 2.
        client.fetchTimeline(0, client.getAccountId(), newest, 0, 2);
        await(() -> gapPosition() == 2);
        assertTrue(row(fragment.listView, d) != null && row(fragment.listView, b) != null && row(fragment.listView, a) == null);
        // Tapping the gap row loads the missing tweet, which puts a at position 2 and leaves no
        // gap.
        fragment.listView.performItemClick(fragment.listView.getChildAt(2), 2, fragment.tweetAdapter.getItemId(2));
        await(() -> row(fragment.listView, a) != null);
        assertEquals(-1, gapPosition());
        assertEquals(a, ((Cursor) fragment.tweetAdapter.getItem(2)).getLong(23));
        // The three tweets are removed again so the next test sees the same timeline.
        delete(a, b, d);
    }

    @Test
    public void aRefreshThatBringsNewTweetsReportsAnUnreadCount() throws Exception {
        HashMap<?, ?>[] counts = {null};
        client.register(new ClientCallback() {
            @Override
            public void onUpdated(HashMap map) {
                // Keeps the most recent map passed to onUpdated. After one new tweet its entry for
                // key 0 should be 1, and the title should show the same count as " (1)".
                counts[0] = map;
            }
        });
        long id = postElsewhere("Unread one");
        fragment.onRefresh();
        await(() -> counts[0] != null && row(fragment.listView, id) != null);
        assertEquals(1, counts[0].get(0));
        assertEquals(activity.getString(R.string.home_timeline) + " (1)", activity.getTitle().toString());
        delete(id);
    }

    @Test
    public void aDismissedPromotedTweetLeavesTheTimelineAndTheStandInRecordsIt() throws Exception {
        await(() -> row(fragment.listView, 109) != null);
        TweetView promoted = row(fragment.listView, 109).findViewById(R.id.row);
        // The social line of a promoted tweet is read from the view's socialText field by
        // reflection.
        java.lang.reflect.Field line = TweetView.class.getDeclaredField("socialText");
        line.setAccessible(true);
        assertEquals(activity.getString(R.string.promoted_by, "The Newsdesk"), line.get(promoted));
        // Remembers the log size so that only entries added after this point are searched.
        int from = com.dordevex.twit.stub.ApiServer.shared().log.size();
        int position = fragment.listView.getPositionForView(row(fragment.listView, 109));
        assertTrue(fragment.handleFling(fragment.tweetAdapter.getItemId(position), null, 1));
        await(() -> fragment.actionRow.getParent() != null);
        View dismiss = fragment.actionRow.findViewById(R.id.dismiss);
        assertEquals(View.VISIBLE, dismiss.getVisibility());
        dismiss.performClick();
        // Confirming the dialog drops the row, and the server logs a dismiss event carrying the
        // tweet's impression id.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> row(fragment.listView, 109) == null);
        await(() -> SearchTest.logged(from, "promoted_content/log.json {event=dismiss, impression_id=imp-tweet-109}"));
    }

    @Test
    public void retweetFromARowChangesTheStandInAndTheRowThenUndoes() throws Exception {
        assertEquals(0, shown(101).myRetweetId);
        action(101, R.id.retweet);
        // The positive button confirms the retweet. The row's myRetweetId then becomes nonzero,
        // and element 1 of GalleryTest.fetch's result for the tweet rises above 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(101).myRetweetId > 0);
        assertTrue(GalleryTest.fetch(client, 101)[1] > 0);
        // A second retweet action undoes it, returning both values to 0.
        action(101, R.id.retweet);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shown(101).myRetweetId == 0);
        assertEquals(0, GalleryTest.fetch(client, 101)[1]);
    }

    @Test
    public void theHomeComposeButtonWritesATweetThatTopsTheTimeline() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.compose).performClick();
        // The intent started by the compose button is used to build PostActivity, so the post
        // screen opens as the home screen requested it.
        PostActivity post = Robolectric.buildActivity(PostActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String text = "From the title bar " + System.nanoTime();
        ((EditText) post.findViewById(R.id.text)).setText(text);
        post.findViewById(R.id.tweet).performClick();
        // The posted text must become the first row of the timeline, which also makes top() its
        // id.
        await(() -> top() > 0 && text.equals(((TweetView) fragment.listView.getChildAt(0).findViewById(R.id.row)).getTweet().text));
        long id = top();
        // Element 0 of the fetch result is the HTTP status: 200 here, and 404 once delete has run.
        assertEquals(200, GalleryTest.fetch(client, id)[0]);
        delete(id);
    }

    /** Taps tweet 102's row through the list on the leftmost pixel drawn in the link colour; what opens. */
    Intent tapDrawnLink(TimelineActivity activity, ListView list) throws Exception {
        await(() -> row(list, 102) != null);
        TweetView view = row(list, 102).findViewById(R.id.row);
        // The row is drawn into an ARGB bitmap so the link can be found by the colour its text is
        // drawn in.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int x = 0, y = 0;
        // The scan goes column by column from the left, so the first match is the leftmost such
        // pixel; the labelled break leaves both loops with x and y on it.
        find: for (x = 0; x < drawn.getWidth(); x++) {
            for (y = 0; y < drawn.getHeight(); y++) {
                if (drawn.getPixel(x, y) == 0xff1b95e0) {
                    break find;
                }
            }
        }
        int[] in = new int[2], of = new int[2];
        // The pixel is in row coordinates. Adding the row's window offset and subtracting the
        // list's turns it into list coordinates for the touch events.
        view.getLocationInWindow(in);
        list.getLocationInWindow(of);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + in[0] - of[0], y + in[1] - of[1], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + in[0] - of[0], y + in[1] - of[1], 0));
        // Idling for the pressed-state duration lets the click that the list posts after ACTION_UP
        // run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnALinkWhereItIsDrawnOpensItInBothDirections() throws Exception {
        assertEquals("http://example.com/live", tapDrawnLink(activity, fragment.listView).getDataString());
        // With rightToLeft set, a new activity lays its rows out from the other side, so the link
        // is drawn elsewhere and must still open at the spot where it is drawn.
        client.rightToLeft = true;
        TimelineActivity rtl = Robolectric.buildActivity(TimelineActivity.class).setup().get();
        ListView list = ((TimelineFragment) rtl.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).listView;
        assertEquals("http://example.com/live", tapDrawnLink(rtl, list).getDataString());
    }

    @Test
    public void aNewUserWhoFollowsNobodyIsOfferedPeopleToFollow() throws Exception {
        String name = "f" + (System.nanoTime() % 100000000);
        // Signing up a new user switches the client's session to an account that follows nobody.
        client.signUp("Fresh Face", name, name + "@example.org", "s3cret!", null, null);
        await(() -> name.equals(client.getSession().getScreenName()));
        ActivityController<TimelineActivity> home = Robolectric.buildActivity(TimelineActivity.class);
        client.register(new ClientCallback() { // heard before the list hears it: the stored empty page reloads the list first
            @Override
            public void onPageFetched(Session s, String id, int status, String error, long tag, int count) {
                TweetListFragment list = (TweetListFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                Cursor before = list.tweetAdapter.getCursor();
                try {
                    // The callback blocks until the list's cursor changes, then unregisters itself
                    // so that it acts on one page only.
                    await(() -> list.tweetAdapter.getCursor() != before);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                client.unregister(this);
            }
        });
        home.setup();
        // An empty home timeline for this user leads to a dialog offering people to follow, and
        // its message is checked once it is showing.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.dialog_not_following_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
