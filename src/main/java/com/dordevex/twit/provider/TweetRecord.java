/*
 * One tweet row as the screens use it, read by column index from a status_groups_view cursor over
 * PROJECTION (or a projection that starts with it: baseProjection, searchBaseProjection,
 * MEDIA_PROJECTION). id is the tweet shown, statusId the row's own status (a retweet's id), userId
 * its author; retweeterId/retweeterName name who retweeted it into the timeline, myRetweetId the
 * owner's own retweet. Parcelable, so a record can travel in intents ("tw", "reply_to_tweet").
 */
package com.dordevex.twit.provider;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dordevex.twit.api.Entity;
import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.api.StatCounts;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.api.TweetLocation;
import com.dordevex.twit.api.TweetMedia;

import java.text.Bidi;
import java.util.Objects;

/**
 * Takes its fields from the current cursor row by fixed column index and decodes the blob columns
 * through ProviderDatabase.deserialize. It derives retweeted and promoterName from them. The query
 * methods answer display questions from those fields and from the bit flags. equals and hashCode
 * compare the tweet id alone, while isSameAs also compares the fields a bound view shows.
 * writeToParcel and the Parcel constructor depend on the same array order.
 */
public class TweetRecord implements Parcelable {
    /** Index 20 row kind (4 promoted, 6 injected), 23 the row's status id, 31 gap, 34 cards. */
    public static final String[] PROJECTION = {"_id", "author_id", "username", "name", "image_url", "protected",
            "verified", "pc", "g_flags", "ref_id", "content", "created", "favorited", "retweet_count",
            "favorite_count", "in_r_status_id", "retweeter_id", "retweeter_name", "my_rt_id", "owner_id", "g_type",
            "soc_type", "soc_name", "g_status_id", "place_name", "entities", "mention", "flags", "latitude",
            "longitude", "type", "gap", "tag", "updated_at", "cards"};
    /**
     * All three names point to the same array object, so they share one column order, and changing
     * an element of one changes them all.
     */
    public static final String[] baseProjection = PROJECTION;
    public static final String[] searchBaseProjection = PROJECTION;
    public static final String[] MEDIA_PROJECTION = PROJECTION;

    public long id;
    public long statusId;
    public long userId;
    public long ownerId;
    public long retweeterId;
    public long myRetweetId;
    public long inReplyToStatusId;
    public long createdAt;
    public String screenName;
    public String name;
    public String text;
    public String profileImageUrl;
    public String retweeterName;
    public String promoterName;
    public String socialContextName;
    public int socialContextType;
    public int retweetCount;
    public int favoriteCount;
    /** Avatar size code for the ApiClient image calls (2, the row size other callers use). */
    public int avatarFormat = 2;
    public boolean favorited;
    public boolean retweeted;
    public boolean isProtected;
    public boolean verified;
    public boolean topTweet;
    public boolean topNews;
    public PromotedContent promotedContent;
    public TweetEntities entities;
    public TweetLocation location;
    public StatCounts statCounts;
    public Entity[] boldEntities;
    /**
     * Decoded from column 34; getMedia only ever exposes the first entry.
     */
    private TweetMedia[] cards;
    private boolean mention;
    /**
     * Bit field from the flags column: 1 images, 2 video, 4 links, 8 card.
     */
    private int flags;

    /**
     * The cursor must already be on a row, and its projection must keep PROJECTION's order up to
     * index 34. Columns 0, 20 and 28 to 33 are not read here.
     */
    public TweetRecord(Cursor c) {
        userId = c.getLong(1);
        screenName = c.getString(2);
        name = c.getString(3);
        profileImageUrl = c.getString(4);
        isProtected = c.getInt(5) == 1;
        verified = c.getInt(6) == 1;
        promotedContent = (PromotedContent) ProviderDatabase.deserialize(c.getBlob(7));
        // g_flags bit 1 marks a top tweet and bit 2 top news, so a value of 3 sets both.
        topTweet = (c.getInt(8) & 1) != 0;
        topNews = (c.getInt(8) & 2) != 0;
        id = c.getLong(9);
        text = c.getString(10);
        createdAt = c.getLong(11);
        favorited = c.getInt(12) == 1;
        retweetCount = c.getInt(13);
        favoriteCount = c.getInt(14);
        inReplyToStatusId = c.getLong(15);
        retweeterId = c.getLong(16);
        retweeterName = c.getString(17);
        myRetweetId = c.getLong(18);
        ownerId = c.getLong(19);
        socialContextType = c.getInt(21);
        socialContextName = c.getString(22);
        statusId = c.getLong(23);
        // A null place_name leaves location null rather than building an empty TweetLocation.
        location = c.isNull(24) ? null : new TweetLocation(c.getString(24));
        entities = (TweetEntities) ProviderDatabase.deserialize(c.getBlob(25));
        mention = c.getInt(26) == 1;
        flags = c.getInt(27);
        cards = (TweetMedia[]) ProviderDatabase.deserialize(c.getBlob(34));
        // Derived only from retweeter_id, so a row with retweeter_id 0 reads as not retweeted even
        // when my_rt_id is set.
        retweeted = retweeterId > 0;
        if (promotedContent != null) {
            // Falls back to the author's name when the advertiser name is missing; promoterName
            // stays null on rows that are not promoted.
            promoterName = promotedContent.advertiserName != null ? promotedContent.advertiserName : name;
        }
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getRetweeterName() {
        return retweeterName;
    }

    public TweetMedia getMedia() {
        // Returns null both for a missing cards blob and for an empty array.
        return cards != null && cards.length > 0 ? cards[0] : null;
    }

    public boolean isByUser(long userId) {
        return this.userId == userId;
    }

    public boolean isRetweet() {
        return retweeterId > 0;
    }

    public boolean isRetweetedBy(long accountId) {
        // True when the owner has a retweet id on the row, or when this row's retweeter is the
        // given account.
        return myRetweetId > 0 || retweeterId == accountId;
    }

    public boolean isPromoted() {
        // isPromoted and isGov never both hold, and both are false without promotedContent, while
        // canDismiss is true for either one.
        return promotedContent != null && !promotedContent.isPolitical();
    }

    public boolean isGov() {
        return promotedContent != null && promotedContent.isPolitical();
    }

    public boolean canDismiss() {
        return promotedContent != null;
    }

    public boolean isMention() {
        return mention;
    }

    /** True when the text's first strong character reads right to left. */
    public boolean isRightToLeft() {
        // Text with no strong character at all falls back to left to right, so this returns false
        // for it, as it does for null text.
        return text != null && !new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight();
    }

    public boolean hasMediaPreview() {
        return getMedia() != null;
    }

    public boolean hasImages() {
        return (flags & 1) != 0;
    }

    public boolean hasVideo() {
        return (flags & 2) != 0;
    }

    public boolean hasLinks() {
        return (flags & 4) != 0;
    }

    public boolean hasCard() {
        return (flags & 8) != 0;
    }

    /** Same tweet in the same shown state, so a view bound to other need not rebind. */
    public boolean isSameAs(TweetRecord other) {
        // equals runs first, so different ids fail at once. For example, the same id with retweet
        // counts 4 and 5 is equal but not the same.
        return equals(other) && statusId == other.statusId && favorited == other.favorited
                && retweeted == other.retweeted && myRetweetId == other.myRetweetId
                && retweetCount == other.retweetCount && favoriteCount == other.favoriteCount
                && Objects.equals(text, other.text) && Objects.equals(profileImageUrl, other.profileImageUrl);
    }

    @Override
    public boolean equals(Object o) {
        // Two rows for the same tweet from different groups or owners compare equal, and hashCode
        // keeps to the same id.
        return o instanceof TweetRecord && ((TweetRecord) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of the arrays, and of the elements within each, must match the private
        // constructor. A new field has to go in at the same index in both places.
        out.writeLongArray(new long[] {id, statusId, userId, ownerId, retweeterId, myRetweetId, inReplyToStatusId,
                createdAt});
        out.writeStringArray(new String[] {screenName, name, text, profileImageUrl, retweeterName, promoterName,
                socialContextName});
        // this.flags is needed because the parameter named flags hides the field.
        out.writeIntArray(new int[] {socialContextType, retweetCount, favoriteCount, avatarFormat, this.flags});
        out.writeBooleanArray(new boolean[] {favorited, retweeted, isProtected, verified, topTweet, topNews, mention});
        // The six objects travel as one serialized array, so each must be Java-serializable.
        // statCounts and boldEntities are not set by the cursor constructor and carry only what a
        // caller assigned.
        out.writeSerializable(new Object[] {promotedContent, entities, location, statCounts, boldEntities, cards});
    }

    private TweetRecord(Parcel in) {
        long[] longs = in.createLongArray();
        id = longs[0];
        statusId = longs[1];
        userId = longs[2];
        ownerId = longs[3];
        retweeterId = longs[4];
        myRetweetId = longs[5];
        inReplyToStatusId = longs[6];
        createdAt = longs[7];
        String[] strings = in.createStringArray();
        screenName = strings[0];
        name = strings[1];
        text = strings[2];
        profileImageUrl = strings[3];
        retweeterName = strings[4];
        promoterName = strings[5];
        socialContextName = strings[6];
        int[] ints = in.createIntArray();
        socialContextType = ints[0];
        retweetCount = ints[1];
        favoriteCount = ints[2];
        avatarFormat = ints[3];
        flags = ints[4];
        boolean[] booleans = in.createBooleanArray();
        favorited = booleans[0];
        retweeted = booleans[1];
        isProtected = booleans[2];
        verified = booleans[3];
        topTweet = booleans[4];
        topNews = booleans[5];
        mention = booleans[6];
        // The casts rely on the order in which writeToParcel stored the six objects.
        Object[] objects = (Object[]) in.readSerializable();
        promotedContent = (PromotedContent) objects[0];
        entities = (TweetEntities) objects[1];
        location = (TweetLocation) objects[2];
        statCounts = (StatCounts) objects[3];
        boldEntities = (Entity[]) objects[4];
        cards = (TweetMedia[]) objects[5];
    }

    public static final Parcelable.Creator<TweetRecord> CREATOR = new Parcelable.Creator<TweetRecord>() {
        @Override
        public TweetRecord createFromParcel(Parcel in) {
            return new TweetRecord(in);
        }

        @Override
        public TweetRecord[] newArray(int size) {
            return new TweetRecord[size];
        }
    };
}
