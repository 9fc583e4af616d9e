/*
 * A user list cursor (UserListProjection.PROJECTION_WITH_CONNECTION) whose extras give, for the
 * current row, "conn_names": the comma-separated names of its conn_username column as a list.
 */
package com.dordevex.twit;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

final class ConnectionNamesCursor extends CursorWrapper {
    ConnectionNamesCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Bundle getExtras() {
        Bundle extras = new Bundle();
        String names = getString(11);
        extras.putStringArrayList("conn_names", TextUtils.isEmpty(names) ? null
                : new ArrayList<String>(Arrays.asList(names.split(","))));
        return extras;
    }
}
