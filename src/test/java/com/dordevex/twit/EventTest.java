/*
 * Exercises the landing fragment of EventActivity for named events. open builds the activity with
 * an event_name extra and waits for the header, at least four tweets and some media. stored reads
 * a tweet's ref_id by its text from the content provider's event view, and post sends a tweet
 * through ApiClient and blocks until the callback answers. The first test removes a stored row and
 * relies on the list end to fetch it again, then posts a tweet and relies on the refresh button.
 * It deletes that tweet afterward so the server data returns to how it began.
 */
package com.dordevex.twit;

import static com.dordevex.twit.SignedIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.provider.ProviderDatabase;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.StatusGroupsViewContract;
import com.dordevex.twit.provider.TweetRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The event landing page of the stand-in's "launch" event, as alice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class EventTest {
    /**
     * Callers get a fragment whose event and both adapters are already filled, so they can read
     * the header, list and adapters without waiting again.
     */
    static EventsLandingFragment open(String name) throws Exception {
        EventActivity activity = Robolectric.buildActivity(EventActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), EventActivity.class).putExtra("event_name", name)).setup().get();
        EventsLandingFragment f = (EventsLandingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> f.event != null && f.tweetAdapter.getCount() >= 4 && !f.mediaAdapter.isEmpty());
        return f;
    }

    /** The stored event tweet whose text is this, or 0. */
    static long stored(ApiClient client, String text) {
        // The URI is the event view with the account id appended and the owner set to the same
        // account. The selection matches content exactly. try-with-resources closes the cursor
        // even if reading fails.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.withOwner(ContentUris
                .withAppendedId(StatusGroupsViewContract.event, client.getAccountId()), client.getAccountId()),
                new String[] {"ref_id"}, "content=?", new String[] {text}, null)) {
            // 0 doubles as "not stored", so callers waiting for a tweet to disappear compare with
            // 0.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Posts a tweet as alice and waits for the stand-in's answer. */
    static void post(ApiClient client, String text, com.dordevex.twit.api.TweetEntities entities) throws Exception {
        // 0 means no answer yet, and any HTTP status delivered to onStatusUpdated ends the wait.
        // The array lets the anonymous callback write to a local.
        int[] status = {0};
        ClientCallback cb = new ClientCallback() {
            @Override
            public void onStatusUpdated(Session s, String id, int st, String msg) {
                status[0] = st;
            }
        };
        // The callback is registered before postTweet so an early answer is not missed. It is
        // removed after the wait so later posts on the same client do not write into this array.
        client.register(cb);
        client.postTweet(client.getSession(), text, 0, Double.NaN, Double.NaN, null, entities);
        await(() -> status[0] != 0);
        client.unregister(cb);
        // The check comes after unregistering, so a failed assertion still leaves no callback
        // behind.
        assertEquals(200, status[0]);
    }

    @Test
    public void anEventShowsItsHeaderMediaAndTweetsAndLoadsNewerAndOlder() throws Exception {
        ApiClient client = SignedIn.client();
        EventsLandingFragment f = open("launch");
        EventActivity activity = (EventActivity) f.getActivity();
        assertEquals("Launch day", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        await(() -> f.listView.getChildCount() > 2);
        assertEquals("Follow the launch as it happens.", ((TextView) f.listView.getChildAt(0)
                .findViewById(R.id.event_text)).getText().toString());
        assertTrue(f.mediaAdapter.getCount() >= 2);
        int tweets = f.tweetAdapter.getCount();
        // Older: the oldest stored tweet forgotten, the list's end brings it back.
        ProviderDatabase.getInstance(RuntimeEnvironment.getApplication()).deleteStatus(101);
        await(() -> stored(client, "Morning test flight went well #launch") == 101);
        // Newer: a tweet the stand-in got since, fetched by the refresh button.
        post(client, "Countdown at zero #launch", null);
        // Right after posting, the tweet is on the server but not yet in the event view. So the
        // refresh click below is what stores it.
        assertEquals(0, stored(client, "Countdown at zero #launch"));
        activity.findViewById(R.id.title_button_3).performClick();
        // tweets was counted before the deletion. With 101 restored and the new tweet added, the
        // adapter must hold exactly one more row than at first.
        await(() -> stored(client, "Countdown at zero #launch") != 0 && f.tweetAdapter.getCount() == tweets + 1);
        // Deleting the posted tweet on the server and waiting until it leaves the store leaves
        // shared data as it was for the other tests.
        client.destroyStatus(client.getSession(), stored(client, "Countdown at zero #launch"));
        await(() -> stored(client, "Countdown at zero #launch") == 0);
    }

    @Test
    public void aTappedTweetOpensBehindListHeadersAndAnAnswerWithoutTheEventShowsTheError() throws Exception {
        SignedIn.client();
        EventsLandingFragment f = open("launch");
        // The extra header view shifts every list position by one, so the click below must map the
        // adapter row to a list position through getPositionForId.
        f.listView.addHeaderView(new View(f.getActivity()));
        int last = f.tweetAdapter.getCount() - 1;
        long id = new TweetRecord((Cursor) f.tweetAdapter.getItem(last)).id;
        for (boolean headerRow : new boolean[] {false, true}) {
            // Both values of hasHeaderRow are tried. Each time, the started activity must carry
            // the same tweet, so the position mapping and the click handler agree in both cases.
            f.hasHeaderRow = headerRow;
            f.listView.performItemClick(null, f.getPositionForId(f.tweetAdapter.getItemId(last)), 0);
            // getNextStartedActivity consumes the intent, so each pass reads only the activity
            // started by its own click.
            Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
            assertEquals(id, ((TweetRecord) open.getParcelableExtra("tw")).id);
        }
        // The request is tracked before the fake answer is fed in, so the callback handles it as
        // one the fragment sent. The answer has status 200 but lacks the event, and the fragment
        // must still show the fetch-error toast.
        f.trackRequest("event", 3);
        f.apiCallback.onFetchResult(null, "event", 200, "launch", 0, null);
        assertEquals(f.getString(R.string.event_status_fetch_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownEventShowsTheFetchErrorAndHidesTheHeader() throws Exception {
        SignedIn.client();
        EventActivity activity = Robolectric.buildActivity(EventActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), EventActivity.class).putExtra("event_name", "nosuchevent")).setup().get();
        EventsLandingFragment f = (EventsLandingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The first wait shows the fetch failed. The second waits until the list has laid out its
        // header row, which must be GONE for an unknown event.
        await(() -> activity.getString(R.string.event_status_fetch_error).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> f.listView.getChildCount() > 0);
        assertEquals(View.GONE, f.listView.getChildAt(0).getVisibility());
    }
}
