/*
 * Tests GalleryActivity as opened from the event landing page by its item click. Alice posts a
 * tweet with a photo, deletes it from the gallery, and the server must answer 404 for it. Then
 * tweet 106 is retweeted and the retweet undone, each action confirmed through a dialog. fetch
 * asks the server for a tweet and reads alice's retweet id from the stored conversation view, so
 * each wait watches what the server reports.
 */
package com.dordevex.twit;

import static com.dordevex.twit.SignedIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.dordevex.twit.api.MediaEntity;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.StatusGroupsViewContract;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The photo gallery opened from the event page: delete an own photo, retweet and undo another. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GalleryTest {
    /**
     * Clicking with the status id as row id makes the fragment start the gallery. That intent is
     * taken and used to build the activity.
     */
    static GalleryActivity gallery(EventsLandingFragment event, long statusId) {
        event.onItemClick(null, null, 0, statusId);
        return Robolectric.buildActivity(GalleryActivity.class, shadowOf(event.getActivity()).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks the positive button of the newest dialog, which the delete and retweet actions wait
     * for.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The stand-in's answer for a tweet: its HTTP status, and alice's retweet id in the stored copy. */
    static long[] fetch(ApiClient client, long id) throws Exception {
        // out[0] stays 0 until the status arrives; out[1] is the retweet id, or 0 if none is
        // stored.
        long[] out = {0, 0};
        ClientCallback cb = new ClientCallback() {
            @Override
            public void onStatusLoaded(Session s, String requestId, int status, String msg, long statusId) {
                out[0] = status;
            }
        };
        // Registered before the fetch and removed after the wait, as in EventTest.post.
        client.register(cb);
        client.fetchStatus(id);
        await(() -> out[0] != 0);
        client.unregister(cb);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.withOwner(
                Uri.withAppendedPath(StatusGroupsViewContract.conversation, String.valueOf(id)), client.getAccountId()),
                new String[] {"my_rt_id"}, "ref_id=" + id, null, null)) {
            // 0 when no row matches, which callers read as not retweeted.
            out[1] = c.moveToFirst() ? c.getLong(0) : 0;
        }
        return out;
    }

    @Test
    public void retweetAndDeleteFromTheGalleryChangeTheStandIn() throws Exception {
        ApiClient client = SignedIn.client();
        TweetEntities photo = new TweetEntities();
        photo.media = new ArrayList<>();
        photo.media.add(new MediaEntity());
        // A small 40x30 JPEG is attached as the media uri, so the posted tweet has a photo for the
        // gallery.
        photo.media.get(0).uri = Uri.fromFile(PhotoFiles.jpeg(RuntimeEnvironment.getApplication().getCacheDir(), 40, 30, 1)).toString();
        EventTest.post(client, "Pad view #launch", photo);
        EventsLandingFragment event = EventTest.open("launch");
        // The event page can load before the new tweet is stored, so its id is read only after it
        // appears.
        await(() -> EventTest.stored(client, "Pad view #launch") != 0);
        long own = EventTest.stored(client, "Pad view #launch");

        GalleryActivity g = gallery(event, own);
        assertEquals(own, g.tweet.id);
        // The retweet button is hidden on one's own tweet.
        assertEquals(View.GONE, g.retweetButton.getVisibility());
        g.findViewById(R.id.delete).performClick();
        confirm();
        await(() -> g.isFinishing());
        assertEquals(404, fetch(client, own)[0]);

        GalleryActivity g2 = gallery(event, 106);
        assertEquals(106, g2.tweet.id);
        g2.retweetButton.performClick();
        confirm();
        // fetch throws checked exceptions, which a lambda cannot, so they are wrapped in
        // RuntimeException.
        await(() -> {
            try {
                return fetch(client, 106)[1] > 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A fresh gallery reflects the retweeted state. Its click undoes the retweet, returning
        // 106 to its starting state.
        GalleryActivity g3 = gallery(event, 106);
        g3.retweetButton.performClick();
        confirm();
        await(() -> {
            try {
                return fetch(client, 106)[1] == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
