package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.widget.UserApprovalView;
import com.dordevex.twit.widget.UserView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FollowScreensTest {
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
        SignedIn.await(() -> (row[0] = DiscoverTest.find(list, "@carol")) != null);
        UserView carol = row[0];
        carol.findViewById(R.id.action_button).performClick();
        ApiClient asCarol = SignedIn.as("carol", "secret3"); // carol is protected: alice's follow waits as a request
        SignedIn.awaitRelationship(asCarol, 1, 32, 32);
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
        SignedIn.await(() -> list.getChildCount() > 0 && ((UserApprovalView) list.getChildAt(list.getChildCount() - 1)).getUserId() == 4);
        UserApprovalView desk = (UserApprovalView) list.getChildAt(list.getChildCount() - 1);
        desk.findViewById(R.id.action_button_accept).performClick();
        SignedIn.awaitRelationship(carol, 4, 2 | 32, 2);
        desk.findViewById(R.id.action_button).performClick();
        assertTrue(desk.isButtonChecked(2));
        SignedIn.awaitRelationship(carol, 4, 1, 1);
    }
}
