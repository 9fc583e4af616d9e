/*
 * One user as the service describes it (also the logged-in account, whose id is the session's
 * user id), or an event, which uses name, text and imageUrl. id and value hold the same
 * number, screenName and username the same name; Parcelable to pass between screens.
 */
package com.dordevex.twit.api;

import android.os.Parcel;
import android.os.Parcelable;

public class User extends UserSummary implements Identified, Parcelable {
    public long id;
    public long value;
    public String screenName;
    public String username;
    public String profileImageUrl;
    public String imageUrl;
    public String headerUrl;
    public String text;
    public String location;
    public String url;
    public boolean verified;
    public boolean isProtected;
    public boolean following;
    public int followers;
    public int friends;
    public int statuses;
    public int favorites;
    public long createdAt;
    /** The user's promoted content in a listing (search, discover), else null; not parcelled. */
    public PromotedContent promotedContent;

    public User() {
    }

    /**
     * Set the id through this method rather than directly, so that value stays equal to id.
     */
    public void setId(long id) {
        this.id = id;
        this.value = id;
    }

    /**
     * Keeps username equal to screenName. The parcel carries only screenName and restores username
     * through this setter.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
        this.username = screenName;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        // Two users are equal when id, name and screenName all match, with null matching null.
        // imageUrl, text, the counts and the flags are not compared.
        return other.id == id && (name == null ? other.name == null : name.equals(other.name))
                && (screenName == null ? other.screenName == null : screenName.equals(other.screenName));
    }

    @Override
    public int hashCode() {
        // Hashes only id and name, both of which equals compares, so equal users get equal hashes.
        // For example, id 5 with a null name gives (5 ^ 0) * 31 + 0 = 155.
        return (int) (id ^ (id >>> 32)) * 31 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeLong(id);
        p.writeString(name);
        p.writeString(screenName);
        p.writeString(profileImageUrl);
        p.writeString(imageUrl);
        p.writeString(headerUrl);
        p.writeString(text);
        p.writeString(location);
        p.writeString(url);
        // Packs the three booleans into one int: verified is 1, protected is 2 and following is 4,
        // so a verified user who is followed writes 5. createFromParcel decodes the same bits.
        p.writeInt((verified ? 1 : 0) | (isProtected ? 2 : 0) | (following ? 4 : 0));
        p.writeInt(followers);
        p.writeInt(friends);
        p.writeInt(statuses);
        p.writeInt(favorites);
        p.writeLong(createdAt);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel p) {
            // Reads the fields in exactly the order writeToParcel wrote them; changing one side
            // without the other shifts every later value. The setters fill value and username, and
            // promotedContent stays null.
            User user = new User();
            user.setId(p.readLong());
            user.name = p.readString();
            user.setScreenName(p.readString());
            user.profileImageUrl = p.readString();
            user.imageUrl = p.readString();
            user.headerUrl = p.readString();
            user.text = p.readString();
            user.location = p.readString();
            user.url = p.readString();
            int f = p.readInt();
            user.verified = (f & 1) != 0;
            user.isProtected = (f & 2) != 0;
            user.following = (f & 4) != 0;
            user.followers = p.readInt();
            user.friends = p.readInt();
            user.statuses = p.readInt();
            user.favorites = p.readInt();
            user.createdAt = p.readLong();
            return user;
        }

        @Override
        public User[] newArray(int n) {
            return new User[n];
        }
    };
}
