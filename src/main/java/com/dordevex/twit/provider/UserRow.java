/*
 * One row being added to a UserCursor; values go in column order.
 */
package com.dordevex.twit.provider;

import android.database.MatrixCursor;

public final class UserRow {
    private final MatrixCursor.RowBuilder row;

    UserRow(MatrixCursor.RowBuilder row) {
        this.row = row;
    }

    public UserRow add(Object value) {
        row.add(value);
        return this;
    }
}
