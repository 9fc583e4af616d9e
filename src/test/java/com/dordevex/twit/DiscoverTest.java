/*
 * Drives a DiscoverFragment hosted in a bare FragmentActivity after TweetScreenTest.signIn, and
 * checks which tweet rows and user rows its list shows. It then clicks carol's follow button twice
 * and confirms each change on the server from carol's own account. The find helper searches only
 * the list's laid-out children, so the tall screen in the class config matters: a row below the
 * visible area is not a child and would not be found.
 */
package com.dordevex.twit;

import static com.dordevex.twit.TweetScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.widget.UserView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The discover list against the stand-in, signed in as alice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class DiscoverTest {
    @Test
    public void showsPopularTweetsAndUsersWhoseFollowButtonFollows() throws Exception {
        TweetScreenTest.signIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverFragment fragment = new DiscoverFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // The one-element array lets the await lambda hand out the row it found, since a lambda
        // may only capture effectively final locals.
        UserView[] carol = {null};
        // 106 was retweeted; the user's own and unanswered tweets are not shown.
        await(() -> fragment.listView != null && (carol[0] = find(fragment.listView, "@carol")) != null
                && TweetScreenTest.row(fragment.listView, 106) != null);
        assertTrue(TweetScreenTest.row(fragment.listView, 105) == null);

        // Starting from the current checked state keeps the loop valid whichever way carol's row
        // begins: the first click goes to !before and the second returns to before.
        boolean before = carol[0].isChecked();
        ApiClient asCarol = SignIn.as("carol", "secret3"); // carol is protected: alice's follow waits as a request
        // Follows, then unfollows again, so the shared stand-in ends as it began.
        for (boolean expected : new boolean[] {!before, before}) {
            carol[0].findViewById(R.id.action_button).performClick();
            assertEquals(expected, carol[0].isChecked());
            SignedIn.awaitRelationship(asCarol, 1, 32, expected ? 32 : 0);
        }
    }

    /**
     * Returns the first child UserView whose screen name matches, or null. Only attached children
     * are scanned, not adapter items, so a row scrolled out of view gives null. contentEquals lets
     * getScreenName return any CharSequence.
     */
    static UserView find(ListView list, String screenName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof UserView && screenName.contentEquals(((UserView) row).getScreenName())) {
                return (UserView) row;
            }
        }
        return null;
    }
}
