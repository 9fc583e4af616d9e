/*
 * Resolves a contacts URI to a user id in the background for ProfileActivity. The query runs only
 * when the URI belongs to the contacts provider and the launching intent's type is the profile
 * item MIME type. It returns the first row's data1 value, or 0 otherwise. On completion, 0 shows
 * an error toast and finishes the activity, while any other value becomes userId and starts
 * loadProfile.
 */
package com.dordevex.twit;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

final class ContactLookupTask extends AsyncTask {
    final ProfileActivity activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        return queryUserId((Uri[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Long userId = (Long) result;
        // Nothing happens if the activity is already finishing, so a closing screen gets no toast
        // and no load.
        if (!activity.isFinishing()) {
            // 0 is the not-found result from queryUserId: the URI didn't match, or the cursor
            // was null or empty.
            if (userId == 0L) {
                Toast.makeText(activity, R.string.users_fetch_error, Toast.LENGTH_LONG).show();
                activity.finish();
            } else {
                activity.userId = userId;
                activity.loadProfile();
            }
        }
    }

    ContactLookupTask(ProfileActivity activity) {
        super();
        this.activity = activity;
    }

    private Long queryUserId(Uri... uris) {
        ContentResolver contentResolver = activity.getContentResolver();
        Uri uri = uris[0];
        String authority = uri.getAuthority();
        boolean isContactsUri = ContactsContract.AUTHORITY.equals(authority);
        // The type comes from the activity's intent, not from the URI passed to execute.
        String type = activity.getIntent().resolveType(contentResolver);
        boolean isProfileType = "vnd.android.cursor.item/vnd.twitter.profile".equals(type);
        if (isContactsUri && isProfileType) {
        	Cursor cursor = contentResolver.query(uri, new String[] {
                    "data1"
                }, null, null, null);
        	if (cursor != null) {
        		try {
        			if (cursor.moveToFirst()) {
        				return Long.valueOf(cursor.getLong(0));
        			}
        		} finally {
        			cursor.close();
        		}
        	}
        }
        return Long.valueOf(0L);
    }
}
