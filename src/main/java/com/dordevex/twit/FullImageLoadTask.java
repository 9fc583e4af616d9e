/*
 * Loads the image for ImageActivity off the UI thread: http(s) Uris are fetched over the network,
 * file and content Uris are decoded at screen size and upright. The activity is held weakly.
 */
package com.dordevex.twit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.dordevex.twit.util.DecodedImage;
import com.dordevex.twit.util.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Runs with a single Uri; only the first argument is read.
 */
final class FullImageLoadTask extends AsyncTask<Uri, Void, Bitmap> {
    /**
     * Held weakly so that a running load does not keep a closed activity in memory; the
     * application context kept beside it outlives the activity and is used for decoding.
     */
    private final WeakReference<ImageActivity> activityRef;
    private final Context context;

    FullImageLoadTask(ImageActivity activity) {
        activityRef = new WeakReference<ImageActivity>(activity);
        context = activity.getApplicationContext();
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        Uri uri = uris[0];
        // A null Uri yields a null bitmap, which is still delivered to the activity.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // try-with-resources closes the stream, and any IOException gives a null bitmap.
            try (InputStream in = new URL(uri.toString()).openStream()) {
                return ImageDecoder.decode(context, in);
            } catch (IOException e) {
                return null;
            }
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Local images are bounded by the screen's pixel size; a failed decode gives null.
        DecodedImage image = ImageDecoder.decode(context, uri, metrics.widthPixels, metrics.heightPixels);
        return image != null ? image.bitmap : null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageActivity activity = activityRef.get();
        // A result is dropped if its activity has already been collected or is finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.onImageLoaded(bitmap);
        }
    }
}
