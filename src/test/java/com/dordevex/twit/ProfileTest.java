/*
 * Robolectric tests open ProfileActivity for users on the shared test server and check the profile
 * fragment's fields, menus, cards and follow state. open builds and resumes the activity, stores
 * its controller and waits until the fragment in fragment_container has loaded a user. fragment(),
 * followButton() and next() all read through that stored controller, so after a second open they
 * refer to the newest activity. SignedIn supplies signed-in clients, polling and awaitRelationship
 * checks against the server. Several tests undo their relationship changes at the end, because the
 * server is shared and other tests rely on its users and follows.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.AccountSettings;
import com.dordevex.twit.widget.UserApprovalView;
import com.dordevex.twit.widget.UserView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private ActivityController<ProfileActivity> controller;

    /**
     * Both null checks are needed: the user loads asynchronously, and the fragment may not yet be
     * attached right after setup.
     */
    private ProfileFragment open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        SignedIn.await(() -> fragment() != null && fragment().user != null);
        return fragment();
    }

    private ProfileFragment open(long userId) throws Exception {
        return open(new Intent().putExtra("user_id", userId));
    }

    private ProfileFragment fragment() {
        return (ProfileFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Button followButton() {
        return fragment().getView().findViewById(R.id.button_bar_action);
    }

    private Intent next() {
        // getNextStartedActivity removes each intent it returns, so successive calls yield the
        // started activities in order.
        return Shadows.shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void showsTheUsersFieldsAndHeaderPages() throws Exception {
        SignedIn.client();
        ProfileFragment f = open(4);
        // The header pages and the URL view fill in after the first user load, hence the second
        // wait.
        SignedIn.await(() -> f.headerAdapter.getCount() == 2 && f.urlView != null);
        assertEquals("The Newsdesk", f.nameView.getText().toString());
        assertEquals("@newsdesk", f.screenNameView.getText().toString());
        assertEquals(View.GONE, f.followsYouView.getVisibility());
        assertEquals(View.VISIBLE, f.iconView.getVisibility());
        assertEquals("Headlines as they happen.", f.bioView.getText().toString());
        assertEquals("London", f.locationView.getText().toString());
        // Expects alice to follow user 4 from the start; aFailedFollowRollsBackWithItsToast puts
        // that follow back at its end.
        assertEquals("Unfollow", followButton().getText().toString());
        f.secondPip.performClick();
        assertEquals(1, f.headerPager.getCurrentItem());
        f.urlView.performClick();
        // The URL view opens the profile's link as the next intent's data, and the verified icon
        // opens the verified_accounts_faqs string.
        assertEquals(Uri.parse("http://example.com/news"), next().getData());
        f.iconView.performClick();
        assertEquals(f.getString(R.string.verified_accounts_faqs), next().getDataString());
        f.profileImageView.performClick();
        Intent image = next();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("newsdesk", image.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void followAndUnfollowChangeTheStandInAndTheButton() throws Exception {
        ApiClient client = SignedIn.client();
        open(2);
        assertEquals(View.VISIBLE, fragment().followsYouView.getVisibility());
        // The button text flips at once on the click, before the server answers; awaitRelationship
        // then waits until the server agrees.
        followButton().performClick();
        assertEquals("Follow", followButton().getText().toString());
        SignedIn.awaitRelationship(client, 2, 1, 0);
        followButton().performClick();
        assertEquals("Unfollow", followButton().getText().toString());
        SignedIn.awaitRelationship(client, 2, 1, 1);
    }

    @Test
    public void aFailedFollowRollsBackWithItsToast() throws Exception {
        ApiClient desk = SignedIn.as("newsdesk", "secret4");
        // Newsdesk blocks user 1 first, so alice's follow of user 4 below is the one expected to
        // fail.
        desk.block(1, true, false);
        SignedIn.awaitRelationship(desk, 1, 8, 8);
        ApiClient client = SignedIn.client();
        open(4);
        assertEquals("Follow", followButton().getText().toString());
        followButton().performClick();
        // The button shows Unfollow at once, then the failure rolls it back to Follow and shows
        // the create-friendship error toast.
        assertEquals("Unfollow", followButton().getText().toString());
        SignedIn.await(() -> followButton().getText().toString().equals("Follow"));
        assertEquals(fragment().getString(R.string.users_create_friendship_error), ShadowToast.getTextOfLatestToast());
        // Newsdesk then unblocks and alice follows user 4 again, so tests opening user 4 find the
        // follow in place.
        desk = SignedIn.as("newsdesk", "secret4");
        desk.block(1, false, false);
        SignedIn.awaitRelationship(desk, 1, 8, 0);
        client = SignedIn.client();
        client.follow(4, false, null);
        SignedIn.awaitRelationship(client, 4, 1, 1);
    }

    /**
     * Matches the item with equals against the list's adapter items and clicks it through the
     * ListView shadow; a missing item fails with an AssertionError naming it.
     */
    private void choose(String item) {
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).equals(item)) {
                Shadows.shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(item + " not in the menu");
    }

    private void menu(String item) {
        // The more button opens the menu dialog, which is then the latest alert dialog that choose
        // reads.
        fragment().getView().findViewById(R.id.button_bar_more).performClick();
        choose(item);
    }

    @Test
    public void theMenuItemsDoTheirParts() throws Exception {
        ApiClient client = SignedIn.client();
        ProfileFragment f = open(2);
        SignedIn.await(() -> (f.friendshipFlags & 2) != 0);
        menu("Send a message");
        Intent message = next();
        assertEquals(MessagesThreadActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("bob", message.getStringExtra("user_name"));
        menu("Turn on Tweet notifications");
        AlertDialog opened = ShadowAlertDialog.getLatestAlertDialog();
        // Right after choosing, the latest dialog is still the menu; a different latest dialog is
        // the confirmation, and its message must name Bob Brook.
        SignedIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != opened);
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Bob Brook"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming must store notif_tweet 1 for alice in AccountSettings and change the server
        // relationship under flag 16.
        SignedIn.await(() -> AccountSettings.getInstance(f.getActivity()).getInt("alice", "notif_tweet", 0) == 1);
        SignedIn.awaitRelationship(client, 2, 16, 16);
        menu("Turn off Tweet notifications");
        SignedIn.await(() -> "Tweet notifications turned off.".equals(ShadowToast.getTextOfLatestToast()));
        menu("Add to a list");
        Intent pick = next();
        assertEquals(ListsActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(2L, pick.getLongExtra("inquire_user_id", 0));
        // The list picker is answered with RESULT_OK and list_id 22; the toast confirms the
        // fragment acted on that id.
        Shadows.shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("list_id", 22L));
        SignedIn.await(() -> "Added to the list.".equals(ShadowToast.getTextOfLatestToast()));

        ProfileFragment carol = open(3);
        menu("Report for spam");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Reporting carol for spam must set bit 8 of friendshipFlags, disable the follow button
        // and put her id in the server's spamReports.
        SignedIn.await(() -> (carol.friendshipFlags & 8) != 0 && !followButton().isEnabled());
        assertTrue(SignedIn.server.spamReports.contains(3L));
        menu("Unblock");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SignedIn.await(() -> (carol.friendshipFlags & 8) == 0 && followButton().isEnabled());
        // Ends with carol following user 1 on the server, checked before the test returns.
        ApiClient asCarol = SignedIn.as("carol", "secret3");
        asCarol.follow(1, false, null);
        SignedIn.awaitRelationship(asCarol, 1, 1, 1);
    }

    @Test
    public void cardsOpenTheirScreensAndUsersInsideTheProfile() throws Exception {
        SignedIn.client();
        ProfileFragment f = open(2);
        ViewGroup similar = f.getView().findViewById(R.id.similar_card);
        // Waits for both asynchronous parts: four timeline rows, and at least three similar-card
        // children, a title first and a "more" entry last.
        SignedIn.await(() -> f.timelineList.getChildCount() == 4 && similar.getChildCount() >= 3);
        assertEquals("Similar to Bob Brook", ((TextView) similar.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The last child opens UsersActivity with type 10 and username bob; a middle child opens
        // that user's own profile by user_id.
        similar.getChildAt(similar.getChildCount() - 1).performClick();
        Intent more = next();
        assertEquals(UsersActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(10, more.getIntExtra("type", 0));
        assertEquals("bob", more.getStringExtra("username"));
        similar.getChildAt(1).performClick();
        assertEquals(((UserView) similar.getChildAt(1)).getUserId(), next().getLongExtra("user_id", 0));
        // Timeline row 3 opens user 2's TimelineActivity; row 0 opens a single TweetActivity.
        f.timelineList.getChildAt(3).performClick();
        Intent all = next();
        assertEquals(TimelineActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(2L, all.getLongExtra("owner_id", 0));
        f.timelineList.getChildAt(0).performClick();
        assertEquals(TweetActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A contacts data row naming user 2, as the contacts provider holds it. */
    public static final class Contacts extends android.content.ContentProvider {
        /**
         * Ignores the URI, projection and selection: every query gets one row with data1 set to 2,
         * so any contacts data entry resolves to user 2, and the other operations do nothing.
         */
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"data1"});
            c.addRow(new Object[] {2L});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void opensFromAContactsEntry() throws Exception {
        SignedIn.client();
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ProfileFragment f = open(new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse("content://com.android.contacts/data/5"), "vnd.android.cursor.item/vnd.twitter.profile"));
        assertEquals(2, f.userId);
        assertEquals("Bob Brook", f.nameView.getText().toString());
    }

    @Test
    public void aFollowRequestIsAcceptedOnLeaving() throws Exception {
        ApiClient carol = SignedIn.as("carol", "secret3");
        ProfileFragment f = open(2);
        ViewGroup row = f.getView().findViewById(R.id.follow_requests);
        SignedIn.await(() -> row.getChildCount() == 1);
        assertEquals("@bob wants to follow you", ((TextView) row.findViewById(R.id.requester)).getText().toString());
        // The accept click is followed by pause before the wait, since the request is expected to
        // be accepted when the screen is left.
        row.findViewById(R.id.action_button).performClick();
        controller.pause();
        SignedIn.awaitRelationship(carol, 2, 2 | 32, 2);
    }

    /** The width of the header's bitmap: the stand-in's headers are 48 pixels, the placeholder 8. */
    private static int headerWidth(ProfileFragment f) {
        Drawable d = f.headerView.getBackground();
        // Returns 0 whenever the background is not a bitmap, so the awaits below keep polling
        // until a bitmap header is set.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    /**
     * Native graphics make bitmap widths real, which headerWidth relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSecondOpenShowsTheStoredHeader() throws Exception {
        SignedIn.client();
        ProfileFragment first = open(4);
        SignedIn.await(() -> headerWidth(first) == 48);
        // A second open builds a new activity for the same user; its header must also reach 48
        // pixels, from what the first open stored.
        ProfileFragment f = open(4);
        SignedIn.await(() -> headerWidth(f) == 48);
    }

    @Test
    public void followingAProtectedUserWaitsForTheirAccept() throws Exception {
        SignedIn.as("bob", "secret2");
        open(5);
        followButton().performClick();
        ApiClient dana = SignedIn.as("dana", "secret5");
        // As dana, UsersActivity with type 26 must list exactly one row, user 2, whose accept
        // button completes the pending follow.
        UsersActivity requests = Robolectric.buildActivity(UsersActivity.class, new Intent().putExtra("type", 26)).setup().get();
        ListView list = requests.findViewById(R.id.list_view);
        SignedIn.await(() -> list.getChildCount() == 1);
        assertEquals(2, ((UserApprovalView) list.getChildAt(0)).getUserId());
        SignedIn.awaitRelationship(dana, 2, 2 | 32, 32);
        list.getChildAt(0).findViewById(R.id.action_button_accept).performClick();
        SignedIn.awaitRelationship(dana, 2, 2 | 32, 2);
        // Bob unfollows user 5 so the shared server no longer holds a follow between them.
        SignedIn.as("bob", "secret2").unfollow(5, null);
        SignedIn.awaitRelationship(dana, 2, 2, 0);
    }
}
