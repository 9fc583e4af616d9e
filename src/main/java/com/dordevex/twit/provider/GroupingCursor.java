/*
 * Scans a source cursor and turns its rows into group summaries held in a MatrixCursor. Each
 * summary row gives a running row id, the source position where the group starts, and the number
 * of rows in it. Every Cursor method then reads or moves that in-memory result. The source is
 * scanned only in the constructor and again on requery. It must use DiscoverUserQuery.PROJECTION,
 * because the grouping reads columns 8 and 12 by index.
 */
package com.dordevex.twit.provider;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

final class GroupingCursor implements Cursor {
    /**
     * Replaced as a whole by buildRows. It holds one row per group, with the
     * GroupedUserCursor.PROJECTION columns.
     */
    private MatrixCursor rows;
    private final Cursor source;
    private final int pageSize;

    public GroupingCursor(Cursor cursor, int pageSize) {
        // Checked up front because buildRows reads columns by position. A cursor with another
        // layout fails here instead of being grouped on the wrong columns.
        if (!Arrays.equals(DiscoverUserQuery.PROJECTION, cursor.getColumnNames())) {
            throw new IllegalStateException("GroupingCursor expects DiscoverUserQuery PROJECTION");
        }
        source = cursor;
        this.pageSize = 20;
        buildRows();
    }

    private void buildRows() {
        // Row ids start at 1 and count groups in order.
        int rowId = 1;
        MatrixCursor rows = new MatrixCursor(GroupedUserCursor.PROJECTION);
        // An empty source leaves rows with the right columns but no rows.
        if (source.moveToFirst()) {
            ArrayList<Integer> positions = new ArrayList<Integer>();
            ArrayList<Integer> counts = new ArrayList<Integer>();

            // The first source row always opens the first group.
            positions.add(source.getPosition());

            int count = 1;
            int grouper = source.getInt(12);

            // A new group starts when the page is full, the grouping column changes or flag bit 1 is set
            while (source.moveToNext()) {
                // Example: with column 12 values 7, 7, 9 and no flags, rows 0 and 1 form a group
                // of 2 and row 2 starts a new group. A flagged row opens a new group, and later
                // rows can then join it.
                if (pageSize != count && grouper == source.getInt(12) && (source.getInt(8) & 1) == 0) {
                    count++;
                } else {
                    // Closes the current group and starts the next one at this row, taking this
                    // row's column 12 value as the new key.
                    counts.add(count);
                    positions.add(source.getPosition());
                    grouper = source.getInt(12);
                    count = 1;
                }
            }

            // The loop never closes the last open group, so it is closed here.
            counts.add(count);

            // positions and counts always have equal size, so index i pairs each start with its
            // length.
            int size = positions.size();
            for (int i = 0; i < size; i++) {
                MatrixCursor.RowBuilder row = rows.newRow();
                row.add(rowId++);
                row.add(positions.get(i));
                row.add(counts.get(i));
            }
        }
        // Swapped in only once the new rows are fully built.
        this.rows = rows;
    }

    /**
     * This and the navigation and getter methods below all delegate to rows, so the positions here
     * are group indexes, not source positions.
     */
    @Override
    public final int getCount() {
        return rows.getCount();
    }

    @Override
    public final int getPosition() {
        return rows.getPosition();
    }

    @Override
    public final boolean move(int offset) {
        return rows.move(offset);
    }

    @Override
    public final boolean moveToPosition(int position) {
        return rows.moveToPosition(position);
    }

    @Override
    public final boolean moveToFirst() {
        return rows.moveToFirst();
    }

    @Override
    public final boolean moveToLast() {
        return rows.moveToLast();
    }

    @Override
    public final boolean moveToNext() {
        return rows.moveToNext();
    }

    @Override
    public final boolean moveToPrevious() {
        return rows.moveToPrevious();
    }

    @Override
    public final boolean isFirst() {
        return rows.isFirst();
    }

    @Override
    public final boolean isLast() {
        return rows.isLast();
    }

    @Override
    public final boolean isBeforeFirst() {
        return rows.isBeforeFirst();
    }

    @Override
    public final boolean isAfterLast() {
        return rows.isAfterLast();
    }

    @Override
    public final int getColumnIndex(String columnName) {
        return rows.getColumnIndex(columnName);
    }

    @Override
    public final int getColumnIndexOrThrow(String columnName) {
        return rows.getColumnIndexOrThrow(columnName);
    }

    @Override
    public final String getColumnName(int columnIndex) {
        return rows.getColumnName(columnIndex);
    }

    @Override
    public final String[] getColumnNames() {
        return rows.getColumnNames();
    }

    @Override
    public final int getColumnCount() {
        return rows.getColumnCount();
    }

    @Override
    public final byte[] getBlob(int columnIndex) {
        return rows.getBlob(columnIndex);
    }

    @Override
    public final String getString(int columnIndex) {
        return rows.getString(columnIndex);
    }

    @Override
    public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        rows.copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    public final short getShort(int columnIndex) {
        return rows.getShort(columnIndex);
    }

    @Override
    public final int getInt(int columnIndex) {
        return rows.getInt(columnIndex);
    }

    @Override
    public final long getLong(int columnIndex) {
        return rows.getLong(columnIndex);
    }

    @Override
    public final float getFloat(int columnIndex) {
        return rows.getFloat(columnIndex);
    }

    @Override
    public final double getDouble(int columnIndex) {
        return rows.getDouble(columnIndex);
    }

    @Override
    public final int getType(int columnIndex) {
        return rows.getType(columnIndex);
    }

    @Override
    public final boolean isNull(int columnIndex) {
        return rows.isNull(columnIndex);
    }

    @Override
    public final void deactivate() {
        rows.deactivate();
    }

    @Override
    public final boolean requery() {
        // Rebuilds the groups from the source's current contents. It does not requery the source
        // itself, and it always reports success.
        buildRows();
        return true;
    }

    @Override
    public final void close() {
        // Closes only the group rows. The source cursor is not closed here.
        rows.close();
    }

    @Override
    public final boolean isClosed() {
        return rows.isClosed();
    }

    @Override
    public final void registerContentObserver(ContentObserver observer) {
    }

    @Override
    public final void unregisterContentObserver(ContentObserver observer) {
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public final void setNotificationUri(ContentResolver cr, Uri uri) {
    }

    @Override
    public final Uri getNotificationUri() {
        return rows.getNotificationUri();
    }

    @Override
    public final void setExtras(Bundle extras) {
        rows.setExtras(extras);
    }

    @Override
    public final boolean getWantsAllOnMoveCalls() {
        return rows.getWantsAllOnMoveCalls();
    }

    @Override
    public final Bundle getExtras() {
        return rows.getExtras();
    }

    @Override
    public final Bundle respond(Bundle extras) {
        return rows.respond(extras);
    }
}
