/*
 * An in-memory cursor of user rows that can travel in a Bundle (GroupedUserCursor puts one under
 * "user_cursor"): it parcels its column names and every cell.
 */
package com.dordevex.twit.provider;

import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps a MatrixCursor, so rows built through newRow are the rows that the Cursor methods
 * inherited from CursorWrapper read.
 */
public final class UserCursor extends CursorWrapper implements Parcelable {
    /**
     * Same object passed to super: rows appended here after construction are visible through
     * getCount and the move methods.
     */
    private final MatrixCursor rows;

    public UserCursor(String[] projection, int capacity) {
        // The capacity is only MatrixCursor's initial row hint; more rows can still be added.
        this(new MatrixCursor(projection, capacity));
    }

    private UserCursor(MatrixCursor rows) {
        super(rows);
        this.rows = rows;
    }

    public UserRow newRow() {
        // Each call appends an empty row at the end; its values must be added in projection order,
        // one per column.
        return new UserRow(rows.newRow());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Layout is column names, row count, then every cell row by row in column order, which is
        // exactly the order createFromParcel reads back.
        out.writeStringArray(getColumnNames());
        out.writeInt(getCount());
        // Writing walks the cursor, so the caller's position (for example -1 before the first row)
        // is saved here and restored at the end.
        int saved = getPosition();
        // moveToPosition returns false once row passes the last row, which ends the loop; with
        // zero rows no cells are written.
        for (int row = 0; moveToPosition(row); row++) {
            for (int i = 0; i < getColumnCount(); i++) {
                int type = getType(i);
                // writeValue tags each cell with its Java type (Long, Double, byte[], String or
                // null), so readValue restores the same column types.
                out.writeValue(type == FIELD_TYPE_NULL ? null : type == FIELD_TYPE_INTEGER ? (Object) getLong(i)
                        : type == FIELD_TYPE_FLOAT ? (Object) getDouble(i)
                        : type == FIELD_TYPE_BLOB ? getBlob(i) : getString(i));
            }
        }
        moveToPosition(saved);
    }

    public static final Parcelable.Creator<UserCursor> CREATOR = new Parcelable.Creator<UserCursor>() {
        @Override
        public UserCursor createFromParcel(Parcel in) {
            String[] columns = in.createStringArray();
            int count = in.readInt();
            // The row count read back doubles as the capacity hint.
            UserCursor cursor = new UserCursor(columns, count);
            for (int row = 0; row < count; row++) {
                UserRow r = cursor.newRow();
                for (int i = 0; i < columns.length; i++) {
                    r.add(in.readValue(UserCursor.class.getClassLoader()));
                }
            }
            return cursor;
        }

        @Override
        public UserCursor[] newArray(int size) {
            return new UserCursor[size];
        }
    };
}
