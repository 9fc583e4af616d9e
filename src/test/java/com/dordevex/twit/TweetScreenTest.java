/*
 * Robolectric tests of TweetActivity and its TweetFragment, each starting from a new ApiClient
 * signed in as alice against the ApiServer on its default port. open starts the activity for one
 * status_id, detail waits for the fragment, and each test then drives the conversation list, the
 * favorite button or the not-found path. Results arrive asynchronously, so checks poll through
 * await, and stored reads the favorite flag back through the content provider.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import com.dordevex.twit.widget.TweetView;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.ProviderDatabase;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.StatusGroupsViewContract;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.stub.ApiServer;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The one-tweet screen against the stand-in, opened by tweet id as alice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TweetScreenTest {
    ApiClient client;

    @Before
    public void signInFirst() throws Exception {
        client = signIn();
    }

    /** A fresh client signed in to the stand-in as alice. */
    static ApiClient signIn() throws Exception {
        ApiServer.shared();
        // Sets ApiClient's private static field instance to null before getInstance runs, so a
        // client from an earlier test is not reused.
        java.lang.reflect.Field f = ApiClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ApiClient client = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        // Stays 0 until the login callback writes a status; any status, success or not, ends the
        // wait.
        int[] status = {0};
        client.login("alice", "secret1", (s, id, st, error) -> status[0] = st);
        await(() -> status[0] != 0);
        return client;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        SignIn.await(done);
    }

    /** The row view showing this tweet, or null. */
    static View row(ListView list, long tweetId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a TweetView under R.id.row are skipped; only children attached to the
            // list are searched.
            TweetView t = list.getChildAt(i).findViewById(R.id.row);
            if (t != null && t.getTweet().id == tweetId) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    TweetActivity open(long statusId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TweetActivity.class).putExtra("status_id", statusId);
        return Robolectric.buildActivity(TweetActivity.class, intent).setup().get();
    }

    TweetFragment detail(TweetActivity activity) throws Exception {
        // The fragment may be added after setup returns, hence the wait before the cast.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return (TweetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** alice's favorite flag of a stored tweet. */
    boolean stored(long id) {
        // Scoped to the signed-in account and narrowed to ref_id = id; no row reads as false, and
        // the cursor is closed on every poll.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.withOwner(
                ContentUris.withAppendedId(StatusGroupsViewContract.conversation, id), client.getAccountId()),
                TweetRecord.PROJECTION, "ref_id=" + id, null, null)) {
            return c.moveToFirst() && new TweetRecord(c).favorited;
        }
    }

    @Test
    public void aReplyListsItsConversationAboveIt() throws Exception {
        // 104 replies to 103: exactly those two rows are expected, 103 above 104, with 104's text
        // in the detail view.
        TweetFragment fragment = detail(open(104));
        android.widget.ListView list = fragment.getView().findViewById(R.id.list_view);
        await(() -> list.getCount() == 2);
        assertEquals(103, ((TweetRecord) list.getItemAtPosition(0)).id);
        assertEquals(104, ((TweetRecord) list.getItemAtPosition(1)).id);
        assertEquals("@alice that light is unreal", ((android.widget.TextView) fragment.detailView.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void favoriteFromTheDetailChangesTheStandIn() throws Exception {
        TweetFragment fragment = detail(open(109));
        boolean before = fragment.tweet.favorited;
        // The click flips the fragment's flag at once, while the stored row follows later, hence
        // the await; keeping before lets the test pass whichever way 109 starts.
        fragment.favoriteButton.performClick();
        assertEquals(!before, fragment.tweet.favorited);
        await(() -> stored(109) != before);
        // Forget the stored state; the stand-in's answer brings the new one back.
        ProviderDatabase.getInstance(RuntimeEnvironment.getApplication()).setFavorited(client.getAccountId(), 109, before);
        // The wait below holds only once this fetch's answer writes the toggled flag back over the
        // one just reset.
        client.fetchStatus(109);
        await(() -> stored(109) != before);
        fragment.favoriteButton.performClick();
        await(() -> stored(109) == before);
    }

    @Test
    public void aTweetTheStandInLacksShowsTheErrorToast() throws Exception {
        // 999 is expected to be unknown to the server, so the activity finishes and toasts
        // tweets_get_status_error.
        TweetActivity activity = open(999);
        await(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.tweets_get_status_error), ShadowToast.getTextOfLatestToast());
    }
}
