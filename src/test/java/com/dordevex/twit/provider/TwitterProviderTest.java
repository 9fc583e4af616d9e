/*
 * Rows written through ProviderDatabase come back through the provider's URIs: timelines as
 * TweetRecords, search rows with their user columns, grouped recommendations, and settings.
 */
package com.dordevex.twit.provider;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.api.UrlEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwitterProviderTest {
    /**
     * Writes go through db and reads through resolver, so each test checks the provider's URIs
     * against what ProviderDatabase stored.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final ProviderDatabase db = ProviderDatabase.getInstance(RuntimeEnvironment.getApplication());

    /**
     * A minimal tweet row: name is the username upper-cased and created is id × 1000, so tweet 101
     * gets 101000.
     */
    private static ContentValues tweet(long id, long authorId, String username, String text) {
        ContentValues v = new ContentValues();
        v.put("status_id", id);
        v.put("author_id", authorId);
        v.put("username", username);
        v.put("name", username.toUpperCase());
        v.put("content", text);
        v.put("created", id * 1000);
        v.put("favorited", 0);
        return v;
    }

    /**
     * No selection or sort order: the path appended to URI_PREFIX alone picks the rows.
     */
    private Cursor query(String path, String[] projection) {
        return resolver.query(Uri.parse(ProviderDatabase.URI_PREFIX + path), projection, null, null, null);
    }

    @Test
    public void homeTimelineReadsBackAsTweetRecords() {
        // Row 101 by bob is a retweet by carol (user 3) of 105, with a place, one photo card and
        // one URL entity, so every TweetRecord flag checked below has data behind it.
        ContentValues retweet = tweet(101, 2, "bob", "see http://x.co");
        retweet.put("retweeter_id", 3);
        retweet.put("retweeter_name", "carol");
        retweet.put("rt_status_id", 105);
        retweet.put("place_name", "Paris");
        TweetMedia photo = new TweetMedia();
        photo.type = 1;
        photo.imageUrl = "http://localhost:8900/img/p101.png";
        retweet.put("cards", ProviderDatabase.serialize(new TweetMedia[] {photo}));
        TweetEntities entities = new TweetEntities();
        entities.urls = new ArrayList<UrlEntity>(Arrays.asList(new UrlEntity()));
        retweet.put("entities", ProviderDatabase.serialize(entities));
        db.insertTweets(1, ProviderDatabase.GROUP_HOME, null, Arrays.asList(tweet(102, 1, "alice", "mine"), retweet));
        // The same group under owner 9 must not show up in owner 1's timeline.
        db.insertTweets(9, ProviderDatabase.GROUP_HOME, null, Arrays.asList(tweet(103, 2, "bob", "other owner")));

        Cursor c = query("status_groups_view/home/1", TweetRecord.PROJECTION);
        assertEquals(2, c.getCount());
        assertTrue(c.moveToFirst());
        TweetRecord rt = new TweetRecord(c);
        // Index 23 of the projection holds 105 as well, while rt.id keeps the row's own 101 and
        // statusId gives 105.
        assertEquals(105, c.getLong(23));
        assertEquals(101, rt.id);
        assertEquals(105, rt.statusId);
        assertEquals("bob", rt.screenName);
        assertEquals("BOB", rt.getName());
        assertEquals(101000, rt.createdAt);
        assertTrue(rt.isRetweet() && rt.retweeted && rt.isRetweetedBy(3));
        assertEquals("carol", rt.getRetweeterName());
        assertEquals("Paris", rt.location.placeName);
        assertTrue(rt.hasImages() && rt.hasLinks() && !rt.hasVideo());
        assertEquals(photo.imageUrl, rt.getMedia().getDetails(2).url);
        assertTrue(c.moveToNext());
        TweetRecord mine = new TweetRecord(c);
        assertTrue(mine.isByUser(1) && !mine.isRetweet() && !mine.favorited);

        // Parcel round trip: write, rewind to position 0, read back; the copy must match by
        // isSameAs and keep retweeterName.
        Parcel p = Parcel.obtain();
        p.writeParcelable(rt, 0);
        p.setDataPosition(0);
        TweetRecord back = p.readParcelable(TweetRecord.class.getClassLoader());
        assertTrue(back.isSameAs(rt));
        assertEquals("carol", back.retweeterName);

        boolean[] changed = {false};
        c.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        db.setFavorited(1, 102, true);
        // Checked with no looper idling, so the write must notify the cursor's observer before
        // setFavorited returns.
        assertTrue(changed[0]);
        c.close();
        c = query("status_groups_view/favorites/1?ownerId=1", TweetRecord.PROJECTION);
        assertTrue(c.moveToFirst());
        assertTrue(new TweetRecord(c).favorited);
        // mine was read before the write and still has favorited false, and isSameAs is expected
        // to tell it from the fresh row.
        assertFalse(new TweetRecord(c).isSameAs(mine));
        c.close();

        db.deleteStatus(101);
        c = query("status_groups_view/home/1", TweetRecord.PROJECTION);
        // Deleting 101 leaves only 102 in owner 1's home group.
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void searchResultsMixTweetsAndUsersInOrder() {
        ContentValues t = tweet(201, 2, "bob", "cats");
        t.put("s_type", 0);
        t.put("type_id", 1);
        PromotedContent pc = new PromotedContent();
        pc.impressionId = "imp1";
        t.put("pc", ProviderDatabase.serialize(pc));
        // A tweet row with s_type 0 and promoted content here, and a user row with s_type 6 below,
        // both in search group "7" of owner 1.
        db.insertTweets(1, ProviderDatabase.GROUP_SEARCH, "7", Arrays.asList(t));
        ContentValues u = new ContentValues();
        u.put("user_id", 5);
        u.put("username", "catlover");
        u.put("s_type", 6);
        u.put("type_id", 2);
        db.insertUsers(1, ProviderDatabase.GROUP_SEARCH, "7", Arrays.asList(u));

        Cursor c = query("status_groups_view/search_results/7?ownerId=1", SearchResultProjection.PROJECTION);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        TweetRecord r = new TweetRecord(c);
        assertTrue(r.isPromoted() && r.canDismiss() && !r.isGov());
        assertEquals("imp1", r.promotedContent.impressionId);
        assertEquals(4, c.getInt(20));
        c.moveToNext();
        // The second row is the user, read through SearchResultProjection's user columns.
        assertEquals(6, c.getInt(SearchResultProjection.sTypeIndex));
        assertEquals("catlover", c.getString(SearchResultProjection.uUsernameIndex));
        c.close();
        // Group 8 has no rows, so results are kept apart by their search id.
        c = query("status_groups_view/search_results/8?ownerId=1", TweetRecord.PROJECTION);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void recommendationsGroupByKey() {
        ArrayList<ContentValues> users = new ArrayList<ContentValues>();
        for (int i = 1; i <= 5; i++) {
            ContentValues u = new ContentValues();
            u.put("user_id", 10 + i);
            u.put("username", "u" + i);
            // u1 to u4 share g_key 1 and u5 alone has g_key 2.
            u.put("g_key", i <= 4 ? 1 : 2);
            users.add(u);
        }
        db.insertUsers(1, ProviderDatabase.USERS_RECOMMENDED, null, users);
        Cursor source = query("user_recommendations_view/1", DiscoverUserQuery.PROJECTION);
        GroupedUserCursor c = new GroupedUserCursor(source, 0, 0, 0);
        // Group 1: three of its four users, then its group row; group 2: one user, then its row.
        assertEquals(6, c.getCount());
        // Position 3 is group 1's own row, whose extras carry a UserCursor over all four of its
        // users, u4 last.
        assertTrue(c.moveToPosition(3));
        UserCursor group = c.getExtras().getParcelable("user_cursor");
        assertEquals(4, group.getCount());
        group.moveToLast();
        assertEquals(1, group.getInt(1));
        assertEquals("u4", group.getString(4));
        // Position 4 is u5, the single member of group 2.
        assertTrue(c.moveToPosition(4));
        assertEquals("u5", c.getString(2));
        group.close();
        c.close();
    }

    @Test
    public void currentAccountIsStoredAndRead() {
        // Nothing is saved at first; the second save replaces the first, so bob and 43 come back.
        assertNull(CurrentAccountStore.getCurrentAccount(RuntimeEnvironment.getApplication()));
        CurrentAccountStore.saveCurrentAccount(RuntimeEnvironment.getApplication(), "alice", 42);
        CurrentAccountStore.saveCurrentAccount(RuntimeEnvironment.getApplication(), "bob", 43);
        assertEquals("bob", CurrentAccountStore.getCurrentAccount(RuntimeEnvironment.getApplication()));
        assertEquals(43, CurrentAccountStore.getCurrentUserId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void followRequestedKeepsTheOtherFlags() {
        // Adding flag 4 must keep 1 and 8: 9 becomes 13.
        assertEquals(1 | 4 | 8, UsersContract.setFlags(1 | 8, 4));
    }
}
