/*
 * Loads a picture from a URI off the UI thread and builds a preview plus one filtered square
 * thumbnail per effect. doInBackground decodes and filters the image. onPostExecute delivers the
 * result only if the task was not cancelled and the weakly held activity still exists. All sizes
 * come from the display metrics of the supplied context.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.dordevex.twit.service.ScribeService;
import com.dordevex.twit.util.DecodedImage;
import com.dordevex.twit.util.ImageDecoder;

import java.lang.ref.WeakReference;

final class FilterImageLoadTask extends AsyncTask {
    /**
     * Held weakly so the task does not keep a closed activity in memory; once the activity has
     * been collected, the result is not delivered.
     */
    private final WeakReference activityRef;
    private final Context context;
    /**
     * When set, no preview is decoded and the result's preview stays null.
     */
    private final boolean refilter;
    private final boolean highQuality;

    @Override
    protected final Object doInBackground(Object[] uris) {
        return createFilterBitmaps((Uri[]) uris);
    }

    @Override
    protected final void onPostExecute(Object images) {
        FilterImageResult bitmaps = (FilterImageResult) images;
        if (!isCancelled()) {
            FilterActivity activity = (FilterActivity) activityRef.get();
            if (activity != null) {
                activity.onImageLoaded(bitmaps.preview, bitmaps.filtered);
            }
        }
    }

    FilterImageLoadTask(FilterActivity activity, Context context,
            boolean refilter, boolean highQuality) {
        activityRef = new WeakReference(activity);
        this.context = context;
        this.refilter = refilter;
        this.highQuality = highQuality;
    }

    private FilterImageResult createFilterBitmaps(Uri... uris) {
        Uri uri = uris[0];
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        float density = dm.density;
        FilterImageResult results = new FilterImageResult();

        // Decode a preview scaled to the screen size divided by density
        if (!refilter) {
            // The bounds are the screen size in density-independent units, e.g. 1080x1920 pixels
            // at density 3 gives 360x640.
            DecodedImage decoded = ImageDecoder.decode(context, uri,
                    (int) (dm.widthPixels / density),
                    (int) (dm.heightPixels / density));
            if (decoded != null) {
                results.preview = decoded.bitmap;
            } else {
                results.preview = null;
            }
        }

        // The thumbnail bound is a third of the shorter screen side in dp, e.g. min(1080, 1920) /
        // 3 / 3.0 gives 120.
        int thumbSize = (int) (Math.min(dm.widthPixels, dm.heightPixels) / 3 / density);
        DecodedImage thumb = ImageDecoder.decode(context, uri, thumbSize, thumbSize);
        Bitmap original = thumb != null ? thumb.bitmap : null;
        if (FilterActivity.isValidBitmap(original)) {
            try {
                // Crop image to center square for filtering
                Bitmap filterSrc;
                int w = original.getWidth();
                int h = original.getHeight();
                // Crops the centered square, e.g. a 300x200 image gives an x offset of (300 - 200)
                // / 2 = 50 and a 200x200 region.
                if (w > h) {
                    filterSrc = Bitmap.createBitmap(original, (w - h) / 2, 0, h, h);
                } else {
                    filterSrc = Bitmap.createBitmap(original, 0, (h - w) / 2, w, w);
                }

                // Recycle original if cropping created a copy
                if (original != filterSrc) {
                    // createBitmap can return its source unchanged when the region covers the
                    // whole bitmap, so recycling only a true copy keeps filterSrc usable.
                    original.recycle();
                }

                // Create filtered thumbs
                int effectCount = FilterActivity.EFFECTS.length;
                Bitmap[] filtered = new Bitmap[effectCount];
                for (int i = 0, count = filtered.length; i < count; i++) {
                    filtered[i] = FilterActivity.applyFilter(context,
                            filterSrc, i, highQuality);
                }

                // Recycle cropped source
                filterSrc.recycle();

                // Store results
                results.filtered = filtered;
            } catch (OutOfMemoryError oome) {
                // After running out of memory, the error is reported and filtered stays null, so
                // the activity receives only the preview.
                ScribeService.logError(context, oome);
            }
        }
        return results;
    }
}
