/*
 * The app's SQLite store, one per process (getInstance). statuses and users hold each tweet and
 * user once; status_groups and user_groups place them in a timeline or list of one owner (type =
 * a GROUP_* or USERS_* constant, tag = the list's key, e.g. the user id of a user timeline or a
 * search id); the views join them for TwitterProvider. Every write notifies the URIs it changed.
 *
 * insertTweets reads, besides the statuses and users columns (StatusProjection, UserProjection):
 * entities (serialized TweetEntities), cards (serialized TweetMedia[]), pc (serialized
 * PromotedContent), favorite_count, my_rt_id (the owner's retweet of it); for a retweet
 * retweeter_id, retweeter_name, rt_status_id (the retweet's own id, which the row pages by);
 * optional row keys g_type (0 tweet, 4 promoted: the default when pc is set, 6 other injected
 * row), g_flags (1 top tweet, 2 top news), soc_type, soc_name, soc_fav_count, soc_rt_count,
 * d_type, d_state, s_type, type_id, gap, updated_at (default: created). insertUsers reads the
 * users columns and is_last, g_flags, pc, conn_username, d_type, d_state, g_key, s_type, type_id.
 */
package com.dordevex.twit.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.api.TweetMedia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProviderDatabase extends SQLiteOpenHelper {
    public static final int GROUP_HOME = 0, GROUP_TIMELINE = 1, GROUP_MENTIONS = 2, GROUP_FAVORITES = 3,
            GROUP_SEARCH = 4, GROUP_EVENT = 5, GROUP_CONVERSATION = 6, GROUP_DISCOVER = 7, GROUP_DRAFTS = 8,
            GROUP_MEDIA = 9;
    /** user_groups_view/<segment> has type 10 + its index here; USERS_* name the ones in use. */
    static final List<String> USER_KINDS = Arrays.asList("subscribers", "members", "search", "event",
            "blocked", "following", "followers", "people", "contacts", "dm_contacts", "notifications", "slug",
            "activity_sources", "activity_targets", "favorited", "retweeted", "incoming_friendships");
    public static final int USERS_SEARCH = 12, USERS_EVENT = 13, USERS_FOLLOWING = 15, USERS_FOLLOWERS = 16,
            USERS_INCOMING = 26, USERS_RECOMMENDED = 30, USERS_SIMILAR = 31;

    static final String URI_PREFIX = "content://com.dordevex.twit.provider.TwitterProvider/";
    static final Uri STATUS_URI = Uri.parse(URI_PREFIX + "status_groups_view");
    static final Uri USER_URI = Uri.parse(URI_PREFIX + "user_groups_view");

    private static final String[] STATUS_EXTRA = {"favorite_count", "my_rt_id", "entities", "cards", "flags"};
    private static final String[] GROUP_COLS = {"pc", "retweeter_id", "retweeter_name", "g_type", "g_flags",
            "soc_type", "soc_name", "soc_fav_count", "soc_rt_count", "d_type", "d_state", "s_type", "type_id",
            "gap", "updated_at"};
    private static final String[] USER_GROUP_COLS = {"is_last", "g_flags", "pc", "conn_username", "d_type",
            "d_state", "g_key", "s_type", "type_id", "updated_at"};
    static final String[] USER_COLS = Arrays.copyOfRange(UserProjection.PROJECTION, 1,
            UserProjection.PROJECTION.length + 1);
    static {
        USER_COLS[USER_COLS.length - 1] = "hash";
    }

    private static final List<String> TEXTS = Arrays.asList("content", "place_name", "place_bounding", "source",
            "source_url", "place_type", "place_id", "name", "username", "image_url", "location", "description",
            "web_url", "bg_color", "header_url", "hash", "retweeter_name", "soc_name", "conn_username");
    private static final List<String> BLOBS = Arrays.asList("entities", "cards", "pc", "description_entities",
            "url_entities");

    private static ProviderDatabase instance;
    private final Context context;

    public static synchronized ProviderDatabase getInstance(Context context) {
        // A new application context (a fresh process, or a new test) gets a new instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ProviderDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private ProviderDatabase(Context context) {
        super(context, "twit.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE statuses (_id INTEGER PRIMARY KEY" + typed(StatusProjection.PROJECTION)
                + typed(STATUS_EXTRA) + ", UNIQUE(status_id))");
        db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY" + typed(USER_COLS) + ", UNIQUE(user_id))");
        db.execSQL("CREATE TABLE status_groups (_id INTEGER PRIMARY KEY, type INT, owner_id INT, tag TEXT DEFAULT '',"
                + " g_status_id INT DEFAULT 0, ref_id INT DEFAULT 0, g_user_id INT DEFAULT 0" + typed(GROUP_COLS)
                + ", UNIQUE(type, owner_id, tag, g_status_id, g_user_id))");
        db.execSQL("CREATE TABLE user_groups (_id INTEGER PRIMARY KEY, type INT, owner_id INT, tag TEXT DEFAULT '',"
                + " user_id INT" + typed(USER_GROUP_COLS) + ", UNIQUE(type, owner_id, tag, user_id))");
        db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY, name TEXT UNIQUE, value)");
        db.execSQL("CREATE TABLE search_queries (_id INTEGER PRIMARY KEY, owner_id INTEGER, type INTEGER, name TEXT,"
                + " query TEXT, query_id INTEGER, pc BLOB)");
        db.execSQL("CREATE TABLE search_query_users (owner_id INTEGER, query_id INTEGER, user_id INTEGER)");
        db.execSQL("CREATE VIEW sul_view AS SELECT q._id AS _id, q.name AS name, q.query AS query, q.query_id AS query_id,"
                + " u.user_id AS user_id, u.name AS u_name, u.username AS u_username, u.image_url AS u_image_url,"
                + " u.friendship AS u_friendship,"
                + " q.owner_id AS owner_id, q.type AS type FROM search_queries q JOIN search_query_users m ON"
                + " m.owner_id = q.owner_id AND m.query_id = q.query_id JOIN users u ON u.user_id = m.user_id");
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY, owner_id INTEGER, " + MessageIdProjection.PROJECTION[0]
                + " INTEGER, sender_screen_name TEXT, text TEXT, created_at INTEGER, UNIQUE(owner_id, msg_id))");
        db.execSQL("CREATE TABLE activities (_id INTEGER PRIMARY KEY, event INTEGER, created_at INTEGER,"
                + " max_position INTEGER, sources_type INTEGER, sources BLOB, sources_size INTEGER, targets_type INTEGER,"
                + " targets BLOB, targets_size INTEGER, target_objects_type INTEGER, target_objects BLOB,"
                + " target_objects_size INTEGER, min_position INTEGER, status_id INTEGER, content TEXT, owner_id INTEGER)");
        StringBuilder s = new StringBuilder("CREATE VIEW status_groups_view AS SELECT g._id AS _id, g.type AS type,"
                + " g.owner_id AS owner_id, g.tag AS tag, g.tag AS search_id, g.g_status_id AS g_status_id,"
                + " g.ref_id AS ref_id, u.username AS username, u.name AS name, u.image_url AS image_url,"
                + " u.protected AS protected, u.verified AS verified, (s.in_r_user_id = g.owner_id OR EXISTS"
                + " (SELECT 1 FROM status_groups m WHERE m.type = 2 AND m.owner_id = g.owner_id AND m.ref_id ="
                + " g.ref_id)) AS mention, r.user_id AS u_user_id, r.username AS u_username, r.name AS u_name,"
                + " r.image_url AS u_image_url, r.verified AS u_verified, r.protected AS u_protected,"
                + " r.friendship AS u_friendship, g.pc AS u_pc");
        for (String c : GROUP_COLS) s.append(", g.").append(c).append(" AS ").append(c);
        for (String c : StatusProjection.PROJECTION) s.append(", s.").append(c).append(" AS ").append(c);
        for (String c : STATUS_EXTRA) s.append(", s.").append(c).append(" AS ").append(c);
        db.execSQL(s.append(" FROM status_groups g LEFT JOIN statuses s ON s.status_id = g.ref_id LEFT JOIN users u"
                + " ON u.user_id = s.author_id LEFT JOIN users r ON r.user_id = g.g_user_id").toString());
        s = new StringBuilder("CREATE VIEW user_groups_view AS SELECT g._id AS _id, g.type AS type,"
                + " g.owner_id AS owner_id, g.tag AS tag");
        for (String c : USER_GROUP_COLS) s.append(", g.").append(c).append(" AS ").append(c);
        for (String c : USER_COLS) s.append(", u.").append(c).append(" AS ").append(c);
        db.execSQL(s.append(" FROM user_groups g JOIN users u ON u.user_id = g.user_id").toString());
    }

    /** Column definitions: text and blob columns by name, every other column an integer (or real). */
    private static String typed(String[] columns) {
        StringBuilder s = new StringBuilder();
        for (String c : columns) {
            s.append(", ").append(c).append(BLOBS.contains(c) ? " BLOB" : TEXTS.contains(c) ? " TEXT" : " INTEGER");
        }
        return s.toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores each tweet, its author and its row in the owner's group (see the class comment). */
    public void insertTweets(long ownerId, int groupType, String tag, List<ContentValues> tweets) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues tweet : tweets) {
                ContentValues status = pick(tweet, StatusProjection.PROJECTION, STATUS_EXTRA);
                Long statusId = tweet.getAsLong("status_id");
                // A gap row (gap set) only marks missing statuses below status_id; it stores no status.
                boolean gap = tweet.get("gap") != null;
                if (tweet.containsKey("cards") || tweet.containsKey("entities")) {
                    status.put("flags", mediaFlags(tweet.getAsByteArray("cards"), tweet.getAsByteArray("entities")));
                }
                if (!gap) {
                    upsert(db, "statuses", "status_id=?", status, statusId);
                    putUser(db, tweet, tweet.containsKey("user_id") ? tweet.getAsLong("user_id") : tweet.getAsLong("author_id"));
                }
                ContentValues row = pick(tweet, GROUP_COLS);
                Long own = tweet.getAsLong("rt_status_id");
                row.put("g_status_id", own != null ? own : statusId);
                row.put("ref_id", gap ? 0 : statusId);
                if (!row.containsKey("g_type")) row.put("g_type", tweet.get("pc") != null ? 4 : 0);
                if (!row.containsKey("updated_at")) row.put("updated_at", tweet.getAsLong("created"));
                putRow(db, "status_groups", ownerId, groupType, tag, row, "g_status_id", row.getAsLong("g_status_id"));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(STATUS_URI);
        notifyChange(USER_URI);
    }

    /** Stores each user and its row in the owner's list; GROUP_* types put the row among statuses. */
    public void insertUsers(long ownerId, int groupType, String tag, List<ContentValues> users) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues user : users) {
                long userId = user.getAsLong("user_id");
                putUser(db, user, userId);
                if (groupType < 10) {
                    putRow(db, "status_groups", ownerId, groupType, tag, pick(user, GROUP_COLS), "g_user_id", userId);
                } else {
                    putRow(db, "user_groups", ownerId, groupType, tag, pick(user, USER_GROUP_COLS), "user_id", userId);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(USER_URI);
        notifyChange(STATUS_URI);
    }

    /** A search results row without a status or user: the place of a side item of type sType (story, spelling, related). */
    public void insertSearchRow(long ownerId, String tag, int sType) {
        ContentValues row = new ContentValues();
        row.put("s_type", sType);
        row.put("type_id", sType);
        row.put("g_type", 6);
        putRow(getWritableDatabase(), "status_groups", ownerId, GROUP_SEARCH, tag, row, "g_status_id", -sType);
        notifyChange(STATUS_URI);
    }

    /**
     * Replaces the owner's search queries of a type (0 saved searches, 1 trends, 2 suggested-user
     * groups); keys name, query, query_id, pc. Replacing type 2 also drops the groups' users.
     */
    public void replaceQueries(long ownerId, int type, List<ContentValues> queries) {
        SQLiteDatabase db = getWritableDatabase();
        String[] owner = {String.valueOf(ownerId)};
        db.beginTransaction();
        try {
            db.delete("search_queries", "owner_id=? AND type=?", new String[] {owner[0], String.valueOf(type)});
            if (type == 2) db.delete("search_query_users", "owner_id=?", owner);
            for (ContentValues query : queries) putQuery(db, ownerId, type, query);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(SearchQueriesContract.CONTENT_URI);
    }

    /** Adds one query of a type (a newly saved search), or with values null removes the one with queryId. */
    public void putQuery(long ownerId, int type, long queryId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("search_queries", "owner_id=? AND type=? AND query_id=?",
                new String[] {String.valueOf(ownerId), String.valueOf(type), String.valueOf(queryId)});
        if (values != null) putQuery(db, ownerId, type, values);
        notifyChange(SearchQueriesContract.CONTENT_URI);
    }

    private static void putQuery(SQLiteDatabase db, long ownerId, int type, ContentValues query) {
        ContentValues v = new ContentValues(query);
        v.put("owner_id", ownerId);
        v.put("type", type);
        db.insert("search_queries", null, v);
    }

    /** Stores the users of a suggested-user group (type 2 query) and puts them in the group. */
    public void insertQueryUsers(long ownerId, long queryId, List<ContentValues> users) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues user : users) {
                putUser(db, user, user.getAsLong("user_id"));
                ContentValues link = new ContentValues();
                link.put("owner_id", ownerId);
                link.put("query_id", queryId);
                link.put("user_id", user.getAsLong("user_id"));
                db.insert("search_query_users", null, link);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(SearchQueriesContract.CONTENT_URI);
    }

    /**
     * Replaces the owner's activity rows. Keys: event (1 favorite, 2 retweet, 3 reply, 4 follow),
     * created_at, max_position, min_position, status_id and content of the owner's tweet, and three
     * user lists (serialized ArrayList of ActivityDataUser) with a kind each: sources / sources_type
     * / sources_size, targets..., target_objects... (kind 1 favorited or followed, 2 retweeted, 3 replied).
     */
    public void replaceActivities(long ownerId, List<ContentValues> activities) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("activities", "owner_id=?", new String[] {String.valueOf(ownerId)});
            for (ContentValues activity : activities) {
                ContentValues v = new ContentValues(activity);
                v.put("owner_id", ownerId);
                db.insert("activities", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(ActivityContract.CONTENT_URI);
    }

    /** Stores the owner's direct messages (maps of id, sender_screen_name, text, created_at); the number new. */
    public int insertMessages(long ownerId, List<Map<String, Object>> messages) {
        SQLiteDatabase db = getWritableDatabase();
        int fresh = 0;
        db.beginTransaction();
        try {
            for (Map<String, Object> m : messages) {
                ContentValues v = new ContentValues();
                v.put("owner_id", ownerId);
                v.put("msg_id", (Long) m.get("id"));
                v.put("sender_screen_name", (String) m.get("sender_screen_name"));
                v.put("text", (String) m.get("text"));
                v.put("created_at", (Long) m.get("created_at"));
                fresh += db.insertWithOnConflict("messages", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1 ? 1 : 0;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return fresh;
    }

    /** Removes a status and every row that shows it (as the tweet or as its retweet). */
    public void deleteStatus(long statusId) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(statusId)};
        db.delete("status_groups", "g_status_id=? OR ref_id=?", new String[] {args[0], args[0]});
        db.delete("statuses", "status_id=?", args);
        ContentValues v = new ContentValues();
        v.put("my_rt_id", 0);
        db.update("statuses", v, "my_rt_id=?", args);
        notifyChange(STATUS_URI);
    }

    /** Removes the owner's rows whose promoted content has impressionId (a dismissed promotion). */
    public void deletePromoted(long ownerId, String impressionId) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("status_groups", StatusGroupProjection.PROJECTION, "owner_id=? AND pc NOT NULL",
                new String[] {String.valueOf(ownerId)}, null, null, null);
        try {
            while (c.moveToNext()) {
                PromotedContent pc = (PromotedContent) deserialize(c.getBlob(2));
                if (pc != null && impressionId != null && impressionId.equals(pc.impressionId)) {
                    db.delete("status_groups", "_id=?", new String[] {String.valueOf(c.getLong(1))});
                }
            }
        } finally {
            c.close();
        }
        notifyChange(STATUS_URI);
    }

    /** Sets the favorite state of a status and adds or removes it in the owner's favorites. */
    public void setFavorited(long ownerId, long statusId, boolean favorited) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("favorited", favorited ? 1 : 0);
        String[] args = {String.valueOf(statusId)};
        db.update("statuses", v, "status_id=?", args);
        if (favorited) {
            v = new ContentValues();
            v.put("g_status_id", statusId);
            v.put("ref_id", statusId);
            v.put("updated_at", System.currentTimeMillis());
            putRow(db, "status_groups", ownerId, GROUP_FAVORITES, String.valueOf(ownerId), v, "g_status_id", statusId);
        } else {
            db.delete("status_groups", "type=? AND owner_id=? AND ref_id=?",
                    new String[] {String.valueOf(GROUP_FAVORITES), String.valueOf(ownerId), args[0]});
        }
        notifyChange(STATUS_URI);
    }

    /** Stores value's "value" entry as the setting name (replacing an older one). */
    public void putSetting(String name, ContentValues value) {
        ContentValues v = new ContentValues(value);
        v.put("name", name);
        getWritableDatabase().insertWithOnConflict("settings", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(SettingsContract.contentUri);
    }

    private void putUser(SQLiteDatabase db, ContentValues values, Long userId) {
        ContentValues user = pick(values, USER_COLS);
        if (userId == null || user.size() == 0) return;
        user.put("user_id", userId);
        upsert(db, "users", "user_id=?", user, userId);
    }

    private static void putRow(SQLiteDatabase db, String table, long ownerId, int type, String tag,
            ContentValues row, String keyColumn, long key) {
        row.put("owner_id", ownerId);
        row.put("type", type);
        row.put("tag", tag == null ? "" : tag);
        row.put(keyColumn, key);
        String where = "type=? AND owner_id=? AND tag=? AND " + keyColumn + "=?";
        String[] args = {String.valueOf(type), String.valueOf(ownerId), row.getAsString("tag"), String.valueOf(key)};
        if (db.update(table, row, where, args) == 0) db.insert(table, null, row);
    }

    private static void upsert(SQLiteDatabase db, String table, String where, ContentValues v, Long key) {
        if (db.update(table, v, where, new String[] {String.valueOf(key)}) == 0) db.insert(table, null, v);
    }

    private static ContentValues pick(ContentValues from, String[]... columns) {
        ContentValues to = new ContentValues();
        for (String[] cols : columns) {
            for (String c : cols) {
                if (from.containsKey(c)) to.putObject(c, from.get(c));
            }
        }
        return to;
    }

    /** Bits of the statuses "flags" column: 1 photo, 2 player, 4 links, 8 summary or promotion card. */
    static int mediaFlags(byte[] cards, byte[] entities) {
        int flags = 0;
        TweetMedia[] media = (TweetMedia[]) deserialize(cards);
        if (media != null && media.length > 0) {
            flags |= media[0].type == 1 ? 1 : media[0].type == 2 ? 2 : 8;
        }
        TweetEntities e = (TweetEntities) deserialize(entities);
        if (e != null && e.urls != null && !e.urls.isEmpty()) flags |= 4;
        return flags;
    }

    private void notifyChange(Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
    }

    /** Java serialization of a blob value, as the provider's blob columns hold them. */
    public static byte[] serialize(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Object deserialize(byte[] blob) {
        if (blob == null) return null;
        try {
            return new ObjectInputStream(new ByteArrayInputStream(blob)).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
