/*
 * Shows the rows start..end (inclusive) of a shared cursor as a cursor of their own; closing it
 * leaves the shared cursor open.
 */
package com.dordevex.twit.provider;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Keeps its own position, running from -1 to count, and maps each in-range move to start +
 * position on the wrapped cursor. Every move method goes through moveToPosition, so the bounds are
 * checked in one place. An out-of-range move only parks the local position at -1 or count and
 * returns false. It leaves the wrapped cursor on whatever row it was on.
 */
public final class RangeCursor extends CursorWrapper {
    private final int start;
    private final int count;
    private int position = -1;

    public RangeCursor(Cursor cursor, int start, int end) {
        super(cursor);
        this.start = start;
        // For example, start 5 and end 9 give 5 rows; an end below start gives 0 rather than a
        // negative count.
        this.count = Math.max(0, end - start + 1);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean moveToPosition(int position) {
        if (position < 0 || position >= count) {
            // For example, with count 3, moveToPosition(7) stores 3, so isAfterLast is true and
            // moveToPrevious then lands on 2.
            this.position = position < 0 ? -1 : count;
            return false;
        }
        this.position = position;
        return super.moveToPosition(start + position);
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(position + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(count - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }

    @Override
    public boolean isFirst() {
        return count > 0 && position == 0;
    }

    @Override
    public boolean isLast() {
        return count > 0 && position == count - 1;
    }

    @Override
    public boolean isBeforeFirst() {
        // An empty range counts as both before the first row and after the last.
        return count == 0 || position == -1;
    }

    @Override
    public boolean isAfterLast() {
        return count == 0 || position == count;
    }

    @Override
    public void close() {
    }
}
