/*
 * Receives the results of asynchronous content queries for PostActivity. For token 1, the first
 * row is wrapped in a single TweetRecord and passed to onTweetsLoaded.
 */
package com.dordevex.twit;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import com.dordevex.twit.provider.TweetRecord;

final class AttachmentQueryHandler extends AsyncQueryHandler {
    final PostActivity activity;

    public AttachmentQueryHandler(PostActivity activity, Context context) {
        super(context.getContentResolver());
        this.activity = activity;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Other tokens are ignored, but their cursor is still closed below.
                switch(token) {
                case 1:
                	activity.onTweetsLoaded(new TweetRecord[] {
                        new TweetRecord(cursor)
                    });
                	break;
                }
            }
            // Closed for every non-null cursor, including empty ones and unknown tokens.
            cursor.close();
        }
    }
}
