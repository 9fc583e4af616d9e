/*
 * Loads tweet rows from the provider on a background thread (the support CursorLoader) and
 * reloads them when the provider reports a change.
 */
package com.dordevex.twit;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class TweetCursorLoader extends CursorLoader {
    public TweetCursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
