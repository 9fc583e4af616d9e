/*
 * Loads the profile's cached header image off the main thread, then shows it or the default
 * header. doInBackground uses the disk copy only while the client's header timestamp for the
 * screen name is recent; otherwise it resets the timestamp and deletes the file. onPostExecute
 * applies the result only if the fragment's view exists and the activity is still reachable.
 */
package com.dordevex.twit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.util.ImageRequest;
import com.dordevex.twit.util.IoUtils;

import java.lang.ref.WeakReference;

final class ProfileHeaderLoadTask extends AsyncTask {
    final ProfileFragment profileFragment;
    /**
     * Holds the activity weakly so a pending task does not keep a finished activity reachable; a
     * cleared reference yields a null bitmap.
     */
    private final WeakReference contextRef;

    @Override
    protected final Object doInBackground(Object[] params) {
        Context context = (Context) contextRef.get();
        Bitmap bitmap;
        if (context == null) {
            bitmap = null;
        } else {
            ApiClient client = profileFragment.client;
            String screenName = profileFragment.screenName;
            // A cached header image is only used for ten minutes.
            if (client.getHeaderImageTimestamp(screenName) + 600000L > System.currentTimeMillis()) {
                bitmap = IoUtils.loadHeaderImage(context, profileFragment.userId);
                if (bitmap == null)
                    client.resetHeaderImageTimestamp(screenName);
            } else {
                client.resetHeaderImageTimestamp(screenName);
                IoUtils.deleteHeaderImage(context, profileFragment.userId);
                bitmap = null;
            }
        }
        return bitmap;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        Context context = (Context) contextRef.get();
        if (profileFragment.viewCreated && context != null) {
            if (bitmap != null) {
                // Replaces headerImageRequest, so ProfileSessionListener.onImagesLoaded looks up
                // this new request rather than any earlier one.
                profileFragment.headerImageRequest = new ImageRequest(null);
                profileFragment.headerView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
            } else {
                profileFragment.showDefaultHeader(context.getResources());
            }
        }
    }

    public ProfileHeaderLoadTask(ProfileFragment fragment) {
        profileFragment = fragment;
        contextRef = new WeakReference(fragment.getActivity());
    }
}
