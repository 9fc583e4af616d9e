/*
 * Robolectric tests run SearchActivity against the shared ApiServer as alice and inspect
 * SearchResultsFragment rows by item view type and text. open builds the activity with or without
 * a query extra, and results waits until the fragment's adapter holds a cursor before any row is
 * read. follows asks the server directly through a temporary ClientCallback, and logged scans the
 * server's request log, so tests can check effects the screen does not show. The tall-screen
 * qualifier lets the ListViews lay out enough children for the getChildAt lookups.
 */
package com.dordevex.twit;

import static com.dordevex.twit.SignedIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.stub.ApiServer;
import com.dordevex.twit.widget.UserView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search against the stand-in as alice: result rows, follow from a row, no results, save and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchTest {
    /**
     * A null query leaves the extra out, which opens the saved and trending list instead of
     * results.
     */
    static SearchActivity open(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        return Robolectric.buildActivity(SearchActivity.class, query == null ? intent : intent.putExtra("query", query)).setup().get();
    }

    static SearchResultsFragment results(SearchActivity activity) throws Exception {
        SearchResultsFragment f = (SearchResultsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The adapter and its cursor are set after an asynchronous load, so both are polled.
        await(() -> f.adapter != null && f.adapter.getCursor() != null);
        return f;
    }

    /** Whether alice follows the user, as the stand-in says. */
    static boolean follows(ApiClient client, String screenName) throws Exception {
        ArrayList<User> users = new ArrayList<>();
        ClientCallback cb = new ClientCallback() {
            @Override
            public void onUserFetched(Session s, String id, int status, String msg, User u) {
                // Collects every user this client fetches while registered; the first one received
                // gives the answer.
                users.add(u);
            }
        };
        client.register(cb);
        client.fetchUser(screenName, 0);
        await(() -> !users.isEmpty());
        // Unregistering keeps later fetches from adding to a list that is no longer read.
        client.unregister(cb);
        return users.get(0).following;
    }

    @Test
    public void aQueryListsPeopleAndTweetsAndARowFollows() throws Exception {
        ApiClient client = SignedIn.client();
        SearchResultsFragment f = results(open("bob"));
        // bob as a person, "view more people", then the tweets that name him.
        assertEquals(1, f.adapter.getItemViewType(0));
        assertEquals(9, f.adapter.getItemViewType(1));
        assertEquals(0, f.adapter.getItemViewType(2));
        ListView list = f.listView;
        await(() -> list.getChildCount() >= 3);
        UserView bob = (UserView) list.getChildAt(0);
        assertEquals("@bob", ((TextView) bob.findViewById(IdRes.screenname_item)).getText().toString());
        // before comes from the server, so the test works whichever way the follow starts; the
        // first click must flip it and the second restore it, leaving the server as found.
        boolean before = follows(client, "bob");
        assertEquals(before, bob.isChecked());
        bob.findViewById(IdRes.action_button).performClick();
        // BooleanSupplier cannot throw checked exceptions, so follows is wrapped and any failure
        // rethrown unchecked.
        await(() -> {
            try {
                return follows(client, "bob") != before;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bob.findViewById(IdRes.action_button).performClick();
        await(() -> {
            try {
                return follows(client, "bob") == before;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Whether the stand-in has logged this line since its log held from lines. */
    static boolean logged(int from, String line) {
        try {
            // Copies the log before taking subList so the check runs over a fixed snapshot; from
            // is a size recorded earlier, so only lines added since then are searched.
            ArrayList<String> log = new ArrayList<>(ApiServer.shared().log);
            return log.subList(from, log.size()).contains(line);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aSearchListingThePromotedUserRecordsItsImpression() throws Exception {
        SignedIn.client();
        // Taking the size before opening keeps an impression logged by an earlier search from
        // satisfying this test.
        int from = ApiServer.shared().log.size();
        SearchResultsFragment f = results(open("newsdesk"));
        await(() -> f.listView.getChildCount() > 0);
        UserView desk = (UserView) f.listView.getChildAt(0);
        assertEquals("@newsdesk", ((TextView) desk.findViewById(IdRes.screenname_item)).getText().toString());
        assertEquals("imp-user-4", desk.getPromoted().impressionId);
        await(() -> logged(from, "promoted_content/log.json {event=impression, impression_id=imp-user-4}"));
    }

    @Test
    public void noMatchShowsTheNoResultsRowAndASearchIsSavedAndDeleted() throws Exception {
        SignedIn.client();
        SearchActivity activity = open("zebras");
        SearchResultsFragment f = results(activity);
        // Nothing matches "zebras", so the adapter holds a single row of view type 11.
        assertEquals(1, f.adapter.getCount());
        assertEquals(11, f.adapter.getItemViewType(0));
        View save = activity.findViewById(R.id.menu_search_result_save);
        // The same menu view toggles: after saving, savedSearchState is 6 and its label becomes
        // the delete text; a second click deletes and returns the state to 0.
        save.performClick();
        await(() -> activity.getString(R.string.save_search_confirm).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, activity.savedSearchState);
        assertEquals(activity.getString(R.string.menu_delete_search), ((TextView) save).getText().toString());
        save.performClick();
        await(() -> activity.getString(R.string.delete_search_confirm).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.savedSearchState);
    }

    @Test
    public void savedAndTrendingQueriesAndSuggestedUsersList() throws Exception {
        SignedIn.client();
        SearchActivity activity = open(null);
        ListView list = activity.findViewById(R.id.list_view);
        // Title, "cats", title, the two trends, then the suggested-users row.
        await(() -> list.getCount() == 6);
        // Column 1 of each row's cursor holds the query text; position 1 is the saved "cats" and
        // position 3 the first trend.
        assertEquals("cats", ((android.database.Cursor) list.getItemAtPosition(1)).getString(1));
        assertEquals("#launch", ((android.database.Cursor) list.getItemAtPosition(3)).getString(1));
        // With "sul" set, the same activity lists suggested-user groups instead; the single group
        // "#launch" shows two user images.
        SearchActivity sul = Robolectric.buildActivity(SearchActivity.class, new Intent(activity, SearchActivity.class)
                .putExtra("sul", true)).setup().get();
        ListView groups = sul.findViewById(R.id.list_view);
        await(() -> groups.getCount() == 1 && groups.getChildCount() == 1);
        assertEquals("#launch", ((TextView) groups.getChildAt(0).findViewById(R.id.sul_name)).getText().toString());
        assertEquals(2, ((android.view.ViewGroup) groups.getChildAt(0).findViewById(R.id.user_images_container)).getChildCount());
    }

    @Test
    public void aMisspelledQuerySuggestsAWordAndSharedWordsListRelatedQueries() throws Exception {
        SignedIn.client();
        SearchActivity activity = open("rockts");
        SearchResultsFragment f = results(activity);
        ListView list = f.listView;
        await(() -> list.getChildCount() >= 1);
        assertEquals(2, f.adapter.getItemViewType(0));
        assertEquals("rockets", ((TextView) list.getChildAt(0).findViewById(R.id.spelling_corrections)).getText().toString());
        // Clicking the correction row starts a new SearchActivity with the corrected query, whose
        // results must begin with a type 0 row.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("rockets", next.getStringExtra("query"));
        SearchResultsFragment found = results(Robolectric.buildActivity(SearchActivity.class, next).setup().get());
        assertEquals(0, found.adapter.getItemViewType(0));
        // Saved "cats" and trending "golden hour" each share a word with the query.
        SearchResultsFragment related = results(open("cats hour"));
        ListView rows = related.listView;
        // Three rows are expected: a type 10 header, then the two related queries in order.
        await(() -> rows.getChildCount() == 3);
        assertEquals(10, related.adapter.getItemViewType(0));
        assertEquals("cats", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("golden hour", ((TextView) rows.getChildAt(2).findViewById(R.id.title)).getText().toString());
    }
}
