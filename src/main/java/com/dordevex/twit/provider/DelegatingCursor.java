/*
 * A cursor over a list of items built from a delegate cursor: loadGroups fills items (once, on
 * first use, and again on requery), position walks them, and every column read goes to the
 * delegate unless a subclass answers it from currentItem().
 */
package com.dordevex.twit.provider;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;

/**
 * Moves here change only the position field over items. This class never moves the delegate's own
 * row.
 */
public abstract class DelegatingCursor extends CursorWrapper {
    protected final Cursor delegate;
    protected final int maxPositions;
    /**
     * Raw list filled by loadGroups; if it stays null, getCount is 0.
     */
    protected ArrayList items;
    protected int position = -1;
    private boolean loaded;

    public DelegatingCursor(Cursor cursor) {
        this(cursor, Integer.MAX_VALUE);
    }

    public DelegatingCursor(Cursor cursor, int maxPositions) {
        super(cursor);
        this.delegate = cursor;
        this.maxPositions = maxPositions;
    }

    /** Builds items from the delegate. */
    public abstract void loadGroups();

    private ArrayList list() {
        if (!loaded) {
            // The flag is set before loadGroups runs, so a loadGroups that calls getCount or
            // currentItem gets items back without starting a second load.
            loaded = true;
            loadGroups();
        }
        return items;
    }

    public Object currentItem() {
        // The caller must be on a row. At -1 or at count, ArrayList.get throws.
        return list().get(position);
    }

    @Override
    public int getCount() {
        return list() == null ? 0 : items.size();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean moveToPosition(int position) {
        int count = getCount();
        if (position < 0 || position >= count) {
            // An out-of-range target parks the position just outside the list: -1 before it, count
            // after it. With 3 items, moveToPosition(5) sets 3 and returns false; moveToPrevious
            // then lands on 2.
            this.position = position < 0 ? -1 : count;
            return false;
        }
        this.position = position;
        return true;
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
        return moveToPosition(getCount() - 1);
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
        // An empty cursor is neither first nor last, even though its position may be 0 or -1.
        return position == 0 && getCount() > 0;
    }

    @Override
    public boolean isLast() {
        return position == getCount() - 1 && getCount() > 0;
    }

    @Override
    public boolean isBeforeFirst() {
        // An empty cursor counts as both before-first and after-last.
        return getCount() == 0 || position == -1;
    }

    @Override
    public boolean isAfterLast() {
        return getCount() == 0 || position == getCount();
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean requery() {
        // If the delegate fails to requery, items and position stay as they were. On success, the
        // items are rebuilt on next use and the position starts again at -1.
        if (!super.requery()) return false;
        loaded = false;
        position = -1;
        return true;
    }
}
