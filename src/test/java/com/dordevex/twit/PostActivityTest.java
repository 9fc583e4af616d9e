/*
 * Robolectric tests drive PostActivity against the shared ApiServer while signed in as alice, then
 * read each outcome straight from the statuses table through stored(). Before each test, signIn
 * clears the static instance fields of ApiClient and ImageUploadManager, so getInstance and login
 * start from new objects. send builds and resumes the composer, appends text and clicks tweet.
 * Posting completes asynchronously, so tests then poll with await until the activity finishes, a
 * dialog shows or a row appears. Every text carries System.nanoTime, so a lookup by content on the
 * shared server matches only this run's tweet.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.ProviderDatabase;
import com.dordevex.twit.provider.TweetContract;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ImageProcessorService;
import com.dordevex.twit.stub.ApiServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics mode makes Bitmap pixels and JPEG compression real, which the photo test needs
 * to write a decodable file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostActivityTest {
    /**
     * Base URI of the provider's grouped view; tests append a group segment and a number, as in
     * "home/1" or "drafts/1".
     */
    static final String PROVIDER = "content://com.dordevex.twit.provider.TwitterProvider/status_groups_view/";
    ApiServer server;
    ApiClient client;
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Delegates to SignIn.await; the tests here call it for every result that arrives
     * asynchronously.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        SignIn.await(done);
    }

    /** A fresh client (and upload manager) signed in as alice. */
    @Before
    public void signIn() throws Exception {
        server = ApiServer.shared();
        // Setting each private static instance field to null means the getInstance call below
        // cannot hand back a client left signed in, or uploads left queued, by an earlier test.
        for (Class<?> type : new Class<?>[] {ApiClient.class, ImageUploadManager.class}) {
            java.lang.reflect.Field f = type.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        client = ApiClient.getInstance(app);
        client.login("alice", "secret1", null);
        await(client::isLoggedIn);
    }

    /** The stored tweet the stand-in answered for this text: reply id, latitude, longitude, flags (1 = photo). */
    double[] stored(String text) {
        // Queries the database directly rather than through the provider, and returns null when no
        // row matches, which is the condition the photo test polls on; status_id>0 leaves out rows
        // without a positive server id.
        try (Cursor c = ProviderDatabase.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT in_r_status_id, latitude, longitude, flags FROM statuses WHERE content=? AND status_id>0", new String[] {text})) {
            // The reply id is read as a long and widened into the double array, so callers compare
            // it with a zero delta.
            return c.moveToFirst() ? new double[] {c.getLong(0), c.getDouble(1), c.getDouble(2), c.getInt(3)} : null;
        }
    }

    /** Starts the composer, adds text and sends; returns it. */
    PostActivity send(Intent intent, String more) {
        // setup() runs create, start and resume; idling the main looper then runs work the
        // activity posted, so any prefilled text is in place before append adds after it.
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.text)).append(more);
        activity.findViewById(R.id.tweet).performClick();
        return activity;
    }

    @Test
    public void newTweetReplyAndQuoteReachTheStandIn() throws Exception {
        String text = "Fresh tweet " + System.nanoTime();
        PostActivity post = send(new Intent(), text);
        await(post::isFinishing);
        // A tweet that answers to nothing is stored with reply id 0.
        assertEquals(0, stored(text)[0], 0);

        // A reply to a stored row: the provider query brings the tweet and its author's @name token.
        client.fetchTimeline(ProviderDatabase.GROUP_HOME, 1, 0, 0, 20);
        // Selects bob's rows in the home group after the fetch; the await requeries the cursor
        // until the fetch has stored one.
        Cursor c = app.getContentResolver().query(Uri.parse(PROVIDER + "home/1"), TweetRecord.PROJECTION,
                "username=?", new String[] {"bob"}, null);
        await(() -> c.requery() && c.moveToFirst());
        TweetRecord bob = new TweetRecord(c);
        // The reply intent names the tweet by the row's first column; the activity is expected to
        // fill "@bob " into the field by itself before anything is appended.
        Intent reply = new Intent("com.dordevex.twit.post.reply").setData(TweetContract.buildTweetUri(c.getLong(0), 1));
        c.close();
        PostActivity replying = Robolectric.buildActivity(PostActivity.class, reply).setup().get();
        EditText field = replying.findViewById(R.id.text);
        await(() -> field.getText().toString().equals("@bob "));
        field.append("Looks great " + System.nanoTime());
        String replyText = field.getText().toString();
        replying.findViewById(R.id.tweet).performClick();
        await(replying::isFinishing);
        // The stored reply id must be bob's tweet id, proving the reply link reached the server.
        assertEquals(bob.id, stored(replyText)[0], 0);

        // Deleting into the token drops the whole @name and the reply link.
        PostActivity tokened = Robolectric.buildActivity(PostActivity.class, new Intent("com.dordevex.twit.post.reply")
                .putExtra("reply_to_tweet", new TweetRecord[] {bob})).setup().get();
        EditText tokenField = tokened.findViewById(R.id.text);
        // The field starts as "@bob " from the TweetRecord extra; deleting index 3 to 4 removes
        // the second "b", inside the token, and the expected result " " is the trailing space left
        // once all of "@bob" goes.
        tokenField.getText().delete(3, 4);
        assertEquals(" ", tokenField.getText().toString());
        assertEquals(android.view.View.GONE, tokened.findViewById(R.id.edit_reply).getVisibility());

        String quote = "RT @bob: " + bob.text + " " + System.nanoTime();
        // An empty addition keeps the posted content exactly equal to the quote string that
        // stored() looks up.
        PostActivity quoting = send(new Intent("com.dordevex.twit.post.quote").putExtra(Intent.EXTRA_TEXT, quote), "");
        await(quoting::isFinishing);
        assertNotNull(stored(quote));
    }

    @Test
    public void filteredPhotoIsProcessedThenPosted() throws Exception {
        File photo = new File(app.getFilesDir(), "shot.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // One solid colour is enough here, because only the flags column is checked at the end.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PostActivity activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        activity.findViewById(R.id.gallery).performClick();
        // The gallery click starts a picker; the test answers its recorded intent with -1,
        // Activity.RESULT_OK, and the photo's file URI as data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), -1, new Intent().setData(Uri.fromFile(photo)));
        await(() -> ((android.widget.ImageView) activity.findViewById(R.id.photo)).getDrawable() != null);
        activity.findViewById(R.id.process_photo).performClick();
        // The filter screen must be handed the same photo URI; its answer returns filter_id 3 and
        // enhanced for the activity to read on return.
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(photo), filter.getParcelableExtra("uri"));
        shadowOf(activity).receiveResult(filter, -1, new Intent().putExtra("filter_id", 3).putExtra("enhanced", true)
                .putExtra("uri", Uri.fromFile(photo)));
        String text = "Warm light " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.text)).setText(text);
        activity.findViewById(R.id.tweet).performClick();
        // The activity finishes at once, without waiting, while the tweet is not yet on the
        // server; sending continues in the service below.
        assertTrue(activity.isFinishing());

        // Robolectric only records started services, so the test starts ImageProcessorService
        // itself with flags 0 and start id 1; only then does a stored row appear.
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(ImageProcessorService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildService(ImageProcessorService.class, work).create().startCommand(0, 1);
        await(() -> stored(text) != null);
        // Column 3 holds flags, and 1 marks a photo.
        assertEquals(1, stored(text)[3], 0);
    }

    @Test
    public void locationIsAttachedWhenEnabled() throws Exception {
        // Three conditions are set before the composer opens: the "location" preference, the
        // fine-location permission, and an enabled GPS provider with a simulated fix to read when
        // sending.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("location", true).commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.7223);
        fix.setLongitude(-9.1393);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        String text = "Here now " + System.nanoTime();
        PostActivity activity = send(new Intent(), text);
        await(activity::isFinishing);
        // Both coordinates must come back from the server to within 1e-6 degrees.
        assertEquals(38.7223, stored(text)[1], 1e-6);
        assertEquals(-9.1393, stored(text)[2], 1e-6);
    }

    @Test
    public void failedSendOffersRetryAndKeepsADraft() throws Exception {
        String text = "Said twice " + System.nanoTime();
        PostActivity first = send(new Intent(), text);
        await(first::isFinishing);
        // Sending the identical text a second time is the send expected to fail; the await waits
        // for its alert dialog to be showing.
        PostActivity again = send(new Intent(), text);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Exactly one draft with that text must appear in the drafts group after the failure.
        Cursor drafts = app.getContentResolver().query(Uri.parse(PROVIDER + "drafts/1"),
                TweetRecord.PROJECTION, "content=?", new String[] {text}, null);
        await(() -> drafts.requery() && drafts.getCount() == 1);
        drafts.close();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and leaves the composer open with tweet enabled;
        // tapping tweet again shows the same dialog instance, and its positive button lets the
        // activity finish.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.findViewById(R.id.tweet).isEnabled());
        again.findViewById(R.id.tweet).performClick();
        await(dialog::isShowing);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }
}
