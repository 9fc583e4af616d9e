/*
 * The base cursor adapter for activity rows that show a summary line and a strip of user avatars.
 * User lists are stored serialized in blob columns. The get*Users helpers choose a type and blob
 * column pair from the position argument, return a list only when the type column holds the
 * matching kind code, and deserialize it through a cache keyed by the row id in column 0 and held
 * by soft references. The caches are cleared whenever the cursor is swapped or its content
 * changes. bindAvatar tags each avatar view with its user id, which bindAvatarFromMap later uses
 * to match loaded images. Subclasses supply item intents and user rebinding.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.ActivityDataUser;
import com.dordevex.twit.util.AccountUpdateResult;
import com.dordevex.twit.util.ImageResult;
import com.dordevex.twit.util.IoUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class ActivityAdapter extends CursorAdapter {
    protected final ApiClient client;
    protected final ArrayList users;
    /**
     * A single bold span, used when the summary shows one name.
     */
    protected final StyleSpan[] boldSpans;
    /**
     * Four bold spans, the first shared with boldSpans, used for the two-name summary.
     */
    protected final StyleSpan[] nameSpans;
    /**
     * Row id to a SoftReference of the deserialized user list, filled by getFavoritedUsers for
     * position 1.
     */
    protected final SparseArray favoritedUsersCache;
    /**
     * Filled by getFavoritedUsers for position 2, not by a separate follow helper.
     */
    protected final SparseArray followedUsersCache;
    /**
     * Filled by getRetweetedUsers for position 2.
     */
    protected final SparseArray retweetedUsersCache;
    /**
     * Filled by getReplyUsers for position 2.
     */
    protected final SparseArray replyUsersCache;
    /**
     * Filled by getRetweetedUsers and getReplyUsers for position 3, both from column 11.
     */
    protected final SparseArray targetObjectUsersCache;

    public ActivityAdapter(Context context, int layout, ApiClient client) {
        // The adapter starts with no cursor. The observer flag makes content changes reach
        // onContentChanged, which clears the caches.
        super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
        this.client = client;
        this.users = new ArrayList();
        this.boldSpans = new StyleSpan[]{new StyleSpan(Typeface.BOLD)};
        this.nameSpans = new StyleSpan[]{this.boldSpans[0], new StyleSpan(Typeface.BOLD), new StyleSpan(Typeface.BOLD), new StyleSpan(Typeface.BOLD)};
        this.favoritedUsersCache = new SparseArray();
        this.followedUsersCache = new SparseArray();
        this.retweetedUsersCache = new SparseArray();
        this.replyUsersCache = new SparseArray();
        this.targetObjectUsersCache = new SparseArray();
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Cleared before the swap so no list cached for the old cursor's row ids is reused with
        // the new one.
        this.clearCaches();
        return super.swapCursor(cursor);
    }

    @Override
    public void onContentChanged() {
        this.clearCaches();
        super.onContentChanged();
    }

    private void clearCaches() {
        this.favoritedUsersCache.clear();
        this.followedUsersCache.clear();
        this.retweetedUsersCache.clear();
        this.replyUsersCache.clear();
        this.targetObjectUsersCache.clear();
    }

    /**
     * A null list counts as empty.
     */
    protected static int countOf(ArrayList items) {
        return items == null ? 0 : items.size();
    }

    protected final void bindAvatars(ViewGroup container, ArrayList users) {
        int userCount = countOf(users);
        // Example: with 5 users and 3 child views, all three views are shown and bound. With 2
        // users and 3 views, the third view is hidden and its tag cleared. With 0 users, the whole
        // container is hidden.
        if (userCount > 0) {
            container.setVisibility(View.VISIBLE);
            int childCount = container.getChildCount();
            int limit = Math.min(userCount, childCount);
            for (int i = 0; i < limit; ++i) {
                ImageView avatarView = (ImageView) container.getChildAt(i);
                avatarView.setVisibility(View.VISIBLE);
                this.bindAvatar(avatarView, (ActivityDataUser) users.get(i));
            }
            for (int i = limit; i < childCount; ++i) {
                ImageView avatarView = (ImageView) container.getChildAt(i);
                avatarView.setVisibility(View.GONE);
                // Clearing the tag stops bindAvatarFromMap from putting an image on a hidden view.
                avatarView.setTag(null);
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    protected final void bindAvatar(ImageView view, ActivityDataUser user) {
        // A cache miss gives null and shows the placeholder. The user-id tag lets
        // bindAvatarFromMap fill in the image once it loads.
        Bitmap image = this.client.getUserImage(2, user.id, user.profileImageUrl);
        setAvatarBitmap(view, image);
        view.setTag(user.id);
    }

    private static void setAvatarBitmap(ImageView view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.ic_no_profile_photo_sm);
        }
    }

    protected static void bindAvatarsFromMap(ViewGroup container, HashMap avatarMap) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            ImageView avatarView = (ImageView) container.getChildAt(i);
            bindAvatarFromMap(avatarView, avatarMap);
        }
    }

    protected static void bindAvatarFromMap(ImageView view, HashMap avatarMap) {
        // Views with no tag, such as hidden or never-bound ones, are skipped. A tagged view with
        // no entry in the map keeps its current picture.
        Long userId = (Long) view.getTag();
        if (userId != null) {
            ImageResult result = (ImageResult) avatarMap.get(userId);
            if (result != null) {
                setAvatarBitmap(view, result.bitmap);
            }
        }
    }

    /**
     * labelResources is read at index 1 for one user, 4 for one user with extraCount 2, 5 for one
     * user with a larger extraCount, 2 for two users and 3 for three or more users; index 0 is
     * never read. Example: 4 users with totalCount 7 use label 3 with the first name and 6.
     */
    protected final void bindSummaryText(TextView textView, Resources resources, int[] labelResources, ArrayList users, int totalCount, int extraCount, int extraCount2) {
        int userCount = countOf(users);
        boolean rightToLeft = this.client.rightToLeft;
        switch (userCount) {
            case 0: {
                setStyledText(textView, null, null);
                break;
            }
            case 1: {
                // extraCount 2 is tested before the wider check below, so label 5 is used only for
                // values of 3 or more.
                if (extraCount == 2) {
                    setStyledText(textView, IoUtils.wrapDirection(resources.getString(labelResources[4], ((ActivityDataUser) users.get(0)).name, extraCount2), rightToLeft), this.boldSpans);
                    break;
                }

                if (extraCount > 1) {
                    setStyledText(textView, IoUtils.wrapDirection(resources.getString(labelResources[5], ((ActivityDataUser) users.get(0)).name, extraCount2), rightToLeft), this.boldSpans);
                    break;
                }

                setStyledText(textView, IoUtils.wrapDirection(resources.getString(labelResources[1], ((ActivityDataUser) users.get(0)).name), rightToLeft), this.boldSpans);
                break;
            }
            case 2: {
                setStyledText(textView, IoUtils.wrapDirection(resources.getString(labelResources[2], ((ActivityDataUser) users.get(0)).name, ((ActivityDataUser) users.get(1)).name), rightToLeft), this.nameSpans);
                break;
            }
            default: {
                // Covers three or more users. The count shown is totalCount minus the one named
                // user.
                setStyledText(textView, IoUtils.wrapDirection(resources.getString(labelResources[3], ((ActivityDataUser) users.get(0)).name, totalCount - 1), rightToLeft), this.boldSpans);
            }
        }
    }

    protected final void setStyledText(TextView textView, String text, StyleSpan[] styles) {
        // A null text clears the view and leaves its text size unchanged.
        if (text == null) {
            textView.setText(null);
        } else {
            textView.setTextSize(this.client.textSize);
            // The styles are applied to the text by IoUtils.styleQuoted together with the
            // double-quote character.
            textView.setText(IoUtils.styleQuoted(styles, text, '\"'));
        }
    }

    /**
     * Position 1 reads type column 4 and users column 5; position 2 reads columns 7 and 8. A list
     * is returned only when the type column holds 1. Any other position, or any other type, gives
     * null.
     */
    protected final ArrayList getFavoritedUsers(Cursor cursor, int position) {
        ArrayList users = null;
        switch (position) {
            case 1: {
                if (1 == cursor.getInt(4)) {
                    users = loadUsers(cursor, 5, this.favoritedUsersCache);
                }
            }
            break;
            case 2: {
                if (1 == cursor.getInt(7)) {
                    users = loadUsers(cursor, 8, this.followedUsersCache);
                }
            }
            break;
        }
        return users;
    }

    /**
     * Kind code 2 in column 7 or 10 selects users from column 8 or 11. Positions other than 2 and
     * 3 give null.
     */
    protected final ArrayList getRetweetedUsers(Cursor cursor, int position) {
        ArrayList users = null;
        switch (position) {
            case 2: {
                if (2 == cursor.getInt(7)) {
                    users = loadUsers(cursor, 8, this.retweetedUsersCache);
                }
            }
            break;
            case 3: {
                if (2 == cursor.getInt(10)) {
                    users = loadUsers(cursor, 11, this.targetObjectUsersCache);
                }
            }
            break;
        }
        return users;
    }

    /**
     * Same column pairs as getRetweetedUsers, but the kind code is 3.
     */
    protected final ArrayList getReplyUsers(Cursor cursor, int position) {
        ArrayList users = null;
        switch (position) {
            case 2: {
                if (3 == cursor.getInt(7)) {
                    users = loadUsers(cursor, 8, this.replyUsersCache);
                }
            }
            break;
            case 3: {
                if (3 == cursor.getInt(10)) {
                    users = loadUsers(cursor, 11, this.targetObjectUsersCache);
                }
            }
            break;
        }
        return users;
    }

    // Deserializes the user list stored in the given column, cached per row id
    private static ArrayList loadUsers(Cursor cursor, int usersIndex, SparseArray cache) {
        // The cache is keyed by the row id in column 0, so each users column needs its own cache
        // for entries not to mix.
        Integer id = cursor.getInt(0);
        SoftReference ref = (SoftReference) cache.get(id);
        // A reference already cleared by the garbage collector yields null, which causes the list
        // to be deserialized again and cached anew.
        ArrayList users = ref != null ? (ArrayList) ref.get() : null;
        if (users == null) {
            users = (ArrayList) IoUtils.deserialize(cursor.getBlob(usersIndex));
            cache.put(id, new SoftReference(users));
        }
        return users;
    }

    /**
     * Subclasses build the intent opened when the given row is clicked.
     */
    public abstract Intent getItemIntent(Context context, View view, Cursor cursor);

    /**
     * Subclasses apply an account update result and a map of loaded avatar images to their rows.
     */
    public abstract void bindUsers(AccountUpdateResult accountUpdateResult, HashMap avatarMap);
}
