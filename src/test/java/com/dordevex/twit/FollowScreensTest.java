/*
 * Tests the follow screens against the server, as alice by default or as other accounts through
 * SignedIn.as. It covers the DialogActivity confirmations, the FollowActivity user list, and the
 * approval and user lists of UsersActivity. Each change is checked on the server through
 * SignedIn.awaitRelationship rather than only in the UI. Rows are found among the list's laid-out
 * children, and tap sends real touch events so the list's own click handling runs.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.widget.UserApprovalView;
import com.dordevex.twit.widget.UserView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FollowScreensTest {
    /**
     * Opens the dialog for user 4, newsdesk, with the given type and clicks one button. It waits
     * for the activity to finish so the action has gone out before the caller checks the server.
     */
    private DialogActivity confirm(int type, int button) throws Exception {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, new Intent().putExtra("type", type)
                .putExtra("user_id", 4L).putExtra("screen_name", "newsdesk")).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        SignedIn.await(activity::isFinishing);
        return activity;
    }

    @Test
    public void dialogOkChangesTheStandInAndCancelDoesNot() throws Exception {
        ApiClient client = SignedIn.client();
        // Cancel must leave the value at 1. OK with type 2 drops it to 0, and OK with type 0
        // brings it back to 1, where it began.
        confirm(2, AlertDialog.BUTTON_NEGATIVE);
        SignedIn.awaitRelationship(client, 4, 1, 1);
        confirm(2, AlertDialog.BUTTON_POSITIVE);
        SignedIn.awaitRelationship(client, 4, 1, 0);
        confirm(0, AlertDialog.BUTTON_POSITIVE);
        SignedIn.awaitRelationship(client, 4, 1, 1);
    }

    @Test
    public void followActivityListsUsersAndFollowsOne() throws Exception {
        SignedIn.client();
        FollowActivity activity = Robolectric.buildActivity(FollowActivity.class, new Intent().putExtra("onboarding", false)
                .putExtra("map_contacts", true).putExtra("follow_flow", new int[] {0})).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        UserView[] row = {null};
        // Reuses DiscoverTest.find, so carol's row must be laid out on screen.
        SignedIn.await(() -> (row[0] = DiscoverTest.find(list, "@carol")) != null);
        UserView carol = row[0];
        carol.findViewById(R.id.action_button).performClick();
        ApiClient asCarol = SignedIn.as("carol", "secret3"); // carol is protected: alice's follow waits as a request
        SignedIn.awaitRelationship(asCarol, 1, 32, 32);
        // The second click withdraws the request, so later tests start from the same data.
        carol.findViewById(R.id.action_button).performClick();
        SignedIn.awaitRelationship(asCarol, 1, 32, 0);
        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void approvalRowsAcceptAndFollowBack() throws Exception {
        ApiClient carol = SignedIn.as("carol", "secret3");
        UsersActivity activity = Robolectric.buildActivity(UsersActivity.class, new Intent().putExtra("type", 26)).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // Waits until the last row is user 4. The cast assumes every child of this list is a
        // UserApprovalView.
        SignedIn.await(() -> list.getChildCount() > 0 && ((UserApprovalView) list.getChildAt(list.getChildCount() - 1)).getUserId() == 4);
        UserApprovalView desk = (UserApprovalView) list.getChildAt(list.getChildCount() - 1);
        desk.findViewById(R.id.action_button_accept).performClick();
        // Accept must bring the masked value to 2. The follow-back click must check the button at
        // once, before the server reaches 1.
        SignedIn.awaitRelationship(carol, 4, 2 | 32, 2);
        desk.findViewById(R.id.action_button).performClick();
        assertTrue(desk.isButtonChecked(2));
        SignedIn.awaitRelationship(carol, 4, 1, 1);
    }

    /** A finger tap on the row's left end, as the list sees it. */
    private static void tap(ListView list, View row) {
        // Down and up 50 ms apart at one point: 10 px from the row's left edge, at its vertical
        // middle. Idling the main looper for the pressed-state duration lets the list's delayed
        // click run.
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    private static Intent opened(UsersActivity activity) throws Exception {
        // peek in the wait leaves the intent in place, so getNextStartedActivity can then consume
        // it and check it targets ProfileActivity.
        SignedIn.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aTapOnASimilarUserRowOpensTheProfile() throws Exception {
        SignedIn.client();
        UsersActivity activity = Robolectric.buildActivity(UsersActivity.class, new Intent().putExtra("type", 10)
                .putExtra("owner_id", 2L).putExtra("username", "bob")).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        SignedIn.await(() -> list.getChildCount() > 0);
        tap(list, list.getChildAt(0));
        // The opened profile's user_id must match the tapped row's user.
        assertEquals(((UserView) list.getChildAt(0)).getUserId(), opened(activity).getLongExtra("user_id", 0));
    }

    @Test
    public void aTapOnARequestRowOpensTheProfileAndDenyDropsTheRequest() throws Exception {
        // Bob follows user 5 first, and the wait confirms the pending request reached the server
        // before the screen loads.
        SignedIn.as("bob", "secret2").follow(5, false, null);
        ApiClient dana = SignedIn.as("dana", "secret5");
        SignedIn.awaitRelationship(dana, 2, 32, 32);
        UsersActivity activity = Robolectric.buildActivity(UsersActivity.class, new Intent().putExtra("type", 26)).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // Exactly one request row must appear.
        SignedIn.await(() -> list.getChildCount() == 1);
        tap(list, list.getChildAt(0));
        // The opened profile is user 2, the same id the relationship checks use.
        assertEquals(2L, opened(activity).getLongExtra("user_id", 0));
        list.getChildAt(0).findViewById(R.id.action_button_deny).performClick();
        // Deny must clear the masked value to 0.
        SignedIn.awaitRelationship(dana, 2, 2 | 32, 0);
    }
}
