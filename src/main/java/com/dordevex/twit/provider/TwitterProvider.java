/*
 * The app's ContentProvider (read-only; writes go through ProviderDatabase). It maps each content
 * URI of the contracts to a table or view of ProviderDatabase plus filters on group type, owner
 * and tag: <view>/<kind>[/<n>][?ownerId=&limit=]. For kinds keyed by a list (a user's timeline,
 * a search, a conversation, a user's followers ...) n is the tag; otherwise n is the owner. The
 * ownerId parameter always names the owner. Caller selections and arguments are added as given.
 */
package com.dordevex.twit.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * query splits the path into root, kind and n. Each root then chooses the table, the column=?
 * filters with their arguments in matching order, a default sort and the URI the cursor watches.
 * The caller's selection is appended last, and the clauses are joined with AND into a single
 * SQLite query with an optional limit. A sortOrder from the caller replaces the default sort.
 */
public class TwitterProvider extends ContentProvider {
    /** status_groups_view kinds; the group type is the number after each name. */
    private static final List<String> STATUS_KINDS = Arrays.asList("home", "0", "timeline", "1", "mentions", "2",
            "favorites", "3", "search_results", "4", "onebox_media", "4", "event", "5", "event_media", "5",
            "conversation", "6", "discover_social_proof", "7", "discover_tweets", "7", "drafts", "8", "media", "9");
    /**
     * Kinds whose third path segment is a tag, not an owner.
     */
    private static final List<String> TAGGED = Arrays.asList("timeline", "favorites", "media", "search_results",
            "onebox_media", "conversation", "subscribers", "members", "search", "following", "followers", "slug",
            "activity_sources", "activity_targets", "favorited", "retweeted", "similar_to");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segs = uri.getPathSegments();
        // An empty path gives the root "", which reaches the default case and throws.
        String root = segs.isEmpty() ? "" : segs.get(0);
        String kind = segs.size() > 1 ? segs.get(1) : null;
        String n = segs.size() > 2 ? segs.get(2) : null;
        ArrayList<String> where = new ArrayList<String>();
        ArrayList<String> args = new ArrayList<String>();
        String table = root;
        String sort = "_id ASC";
        // Each root watches its own prefixed URI unless a case below switches to the shared status
        // or user URI.
        Uri notify = Uri.parse(ProviderDatabase.URI_PREFIX + root);
        switch (root) {
            case "gallery":
                // In gallery/<n> the second segment becomes n. event_media is not a tagged kind,
                // so n serves as the owner unless ownerId is given.
                n = kind;
                kind = "event_media";
                notify = ProviderDatabase.STATUS_URI;
                table = "status_groups_view";
                String type = uri.getQueryParameter("type");
                // The type parameter goes through Integer.parseInt, so a non-numeric value throws
                // NumberFormatException. Without it, the event group type is used.
                filter(where, args, "type", type != null ? String.valueOf(Integer.parseInt(type))
                        : String.valueOf(ProviderDatabase.GROUP_EVENT));
                filterOwner(uri, where, args, kind, n);
                break;
            case "status_groups_view":
                // An id lookup skips the kind mapping and filters on owner only when the ownerId
                // parameter is present.
                if ("id".equals(kind) && n != null) {
                    filter(where, args, "_id", n);
                    filter(where, args, "owner_id", uri.getQueryParameter("ownerId"));
                    break;
                }
                int k = STATUS_KINDS.indexOf(kind);
                if (k < 0 || k % 2 != 0) throw new IllegalArgumentException("Unknown URI " + uri);
                filter(where, args, "type", STATUS_KINDS.get(k + 1));
                filterOwner(uri, where, args, kind, n);
                // Search rows keep the server's order; timelines show the newest status first.
                if (!STATUS_KINDS.get(k + 1).equals("4")) sort = "g_status_id DESC, _id ASC";
                break;
            case "user_groups_view":
                int u = ProviderDatabase.USER_KINDS.indexOf(kind);
                if (u < 0) throw new IllegalArgumentException("Unknown URI " + uri);
                // User group types are 10 plus the kind's index, so index 2 gives type 12.
                filter(where, args, "type", String.valueOf(10 + u));
                filterOwner(uri, where, args, kind, n);
                break;
            case "user_recommendations_view":
                table = "user_groups_view";
                notify = ProviderDatabase.USER_URI;
                boolean similar = "similar_to".equals(kind);
                filter(where, args, "type", String.valueOf(similar ? ProviderDatabase.USERS_SIMILAR
                        : ProviderDatabase.USERS_RECOMMENDED));
                // similar_to/<tag> filters on the tag. Other kinds pass "" as the kind, which is
                // untagged, and the second segment as n, so user_recommendations_view/42 yields
                // owner_id=42.
                filterOwner(uri, where, args, similar ? kind : "", similar ? n : kind);
                break;
            case "users":
                notify = ProviderDatabase.USER_URI;
                // Only users/id/<n> narrows the rows; any other kind returns every user.
                if ("id".equals(kind)) filter(where, args, "user_id", n);
                break;
            case "search_queries":
                // saved (type 0), trends (1), sul: the users of each suggested-user group (2).
                int q = Arrays.asList("saved", "trends", "sul").indexOf(kind);
                if (q < 0) throw new IllegalArgumentException("Unknown URI " + uri);
                // sul reads the per-user view; saved and trends read the search_queries table
                // itself.
                table = q == 2 ? "sul_view" : root;
                filter(where, args, "type", String.valueOf(q));
                filter(where, args, "owner_id", uri.getQueryParameter("ownerId"));
                break;
            case "activities":
                filter(where, args, "owner_id", uri.getQueryParameter("ownerId"));
                break;
            case "settings":
                // Settings get no default order.
                sort = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selection != null) {
            where.add("(" + selection + ")");
            // Arguments given without a selection are dropped.
            if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        }
        String limit = uri.getQueryParameter("limit");
        Cursor c = ProviderDatabase.getInstance(getContext()).getReadableDatabase().query(table, projection,
                where.isEmpty() ? null : String.join(" AND ", where), args.toArray(new String[0]), null, null,
                sortOrder != null ? sortOrder : sort, limit != null ? String.valueOf(Integer.parseInt(limit)) : null);
        // Lets the cursor be told of changes whenever that URI is notified after a write.
        c.setNotificationUri(getContext().getContentResolver(), notify);
        return c;
    }

    private static void filter(List<String> where, List<String> args, String column, String value) {
        if (value != null) {
            where.add(column + "=?");
            args.add(value);
        }
    }

    /** Tagged kinds take n as the tag; others take n as the owner. The ownerId parameter wins. */
    private static void filterOwner(Uri uri, List<String> where, List<String> args, String kind, String n) {
        String owner = uri.getQueryParameter("ownerId");
        // For example, timeline/7?ownerId=3 gives tag=7 and owner_id=3, home/3 gives owner_id=3,
        // and home/3?ownerId=5 gives owner_id=5.
        if (TAGGED.contains(kind)) {
            filter(where, args, "tag", n);
        } else if (owner == null) {
            owner = n;
        }
        filter(where, args, "owner_id", owner);
    }

    @Override
    public String getType(Uri uri) {
        // Uses the first path segment; an empty path throws IndexOutOfBoundsException.
        return "vnd.android.cursor.dir/vnd.dordevex." + uri.getPathSegments().get(0);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read-only: write through ProviderDatabase");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only: write through ProviderDatabase");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only: write through ProviderDatabase");
    }
}
