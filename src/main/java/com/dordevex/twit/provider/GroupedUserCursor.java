/*
 * Presents a user cursor followed by GroupingCursor summary rows as one MergeCursor. It builds a
 * position list that puts each group's first few user rows in front of that group's summary row.
 * The first source.getCount() positions of the merged cursor are user rows, and every later
 * position is a group row holding a start position and a count. moveToPosition maps a list slot to
 * a merged position through that list. getExtras gathers the current group's rows into a
 * UserCursor stored in a Bundle.
 */
package com.dordevex.twit.provider;

import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public final class GroupedUserCursor extends DelegatingCursor {
    /**
     * Column names of the group rows: a row id, the source position where the group starts, and
     * how many rows it spans.
     */
    static final String[] PROJECTION = {"_id", "start", "groupCount"};
    private final int maxGroupSize;

    private final Cursor source;

    public GroupedUserCursor(Cursor source, int type, int maxconv, int maxmsg) {
        // The same source cursor is both the first part of the merge and the input to
        // GroupingCursor, so group rows begin at merged index source.getCount().
        super(new MergeCursor(new Cursor[] {source, new GroupingCursor(source, 20)}), 400);
        this.source = source;
        maxGroupSize = 3;
    }

    @Override
    public final void loadGroups() {
        if (delegate == null) {
            items = null;
            return;
        }

        // front is both the number of user rows and the merged position of the first group row.
        int front = source.getCount();
        // User rows at or past limit are left out of the list, but every group row is still added.
        int limit = Math.min(maxPositions, front);

        ArrayList<Integer> groupPositions = new ArrayList<Integer>(limit);

        // Group rows follow the source rows in the merged cursor
        if (delegate.moveToPosition(front)) {
            int i = 0;
            do {
                int groupStart = delegate.getInt(1);
                int groupSize = delegate.getInt(2);

                // At most three users are listed per group. For example, a group starting at 5
                // with count 7 adds positions 5, 6 and 7, then its own group row.
                groupSize = Math.min(maxGroupSize, groupSize);

                int groupEnd = groupStart + groupSize;
                for (int position = groupStart; position < groupEnd && position < limit; position++) {
                    groupPositions.add(position);
                }
                // Group rows are read in order starting at front, so the i-th one sits at merged
                // position front + i.
                groupPositions.add(front + i++);
            } while (delegate.moveToNext());
        }

        items = groupPositions;
    }

    @Override
    public final boolean moveToPosition(int position) {
        // Moves the parent to the list slot, then moves the merged cursor to the position stored
        // there. It returns false if either step fails.
        return delegate != null && super.moveToPosition(position) && delegate.moveToPosition((Integer) this.currentItem());
    }

    @Override
    public final Bundle getExtras() {
        // MergeCursor reports the column names of the part it is currently on, so this passes only
        // while the current row is a group row.
        if (delegate == null || !Arrays.equals(delegate.getColumnNames(), PROJECTION)) {
            return Bundle.EMPTY;
        }
        // Saves the merged position so the cursor can be put back after the walk below.
        int position = (Integer) this.currentItem();
        int groupStart = delegate.getInt(1);
        int groupSize = delegate.getInt(2);

        // Jumps to the group's first user row. That row has the same index in the merged cursor as
        // in the source, because user rows come first.
        if (!delegate.moveToPosition(groupStart)) {
            return Bundle.EMPTY;
        }
        int groupEnd = groupStart + groupSize;

        UserCursor userCursor = new UserCursor(UserListProjection.PROJECTION, groupSize);
        do {
            UserRow userRow = userCursor.newRow();
            userRow.add(delegate.getInt(0));
            // This is 1 only on the group's last row, because groupStart moves forward by one on
            // each pass.
            userRow.add(groupStart + 1 == groupEnd ? 1 : 0);
            userRow.add(delegate.getLong(1));
            userRow.add(delegate.getString(3));
            userRow.add(delegate.getString(2));
            userRow.add(delegate.getString(4));
            userRow.add(delegate.getInt(6));
            userRow.add(delegate.getInt(5));
            userRow.add(delegate.getInt(9));
            userRow.add(delegate.getBlob(7));
            userRow.add(delegate.getInt(8));
            groupStart++;
        } while (delegate.moveToNext() && groupStart < groupEnd);

        // Restores the saved position so the caller keeps reading the same group row.
        delegate.moveToPosition(position);

        Bundle extras = new Bundle();
        extras.putParcelable("user_cursor", userCursor);

        return extras;
    }
}
