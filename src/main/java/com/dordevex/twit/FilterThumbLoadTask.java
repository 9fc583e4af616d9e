/*
 * Applies one filter effect to a source bitmap off the UI thread for a single pager page. The page
 * view is held weakly, and if it has been collected or a later task has taken it over, the result
 * is dropped. Otherwise the progress indicator is hidden. On success the filtered bitmap is shown
 * and stored in filterImageCache under the effect name with its quality flag; on failure an error
 * placeholder is shown.
 */
package com.dordevex.twit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class FilterThumbLoadTask extends AsyncTask {
    final FilterPagerAdapter adapter;
    final WeakReference viewRef;
    final Bitmap source;
    final boolean highQuality;
    final int index;
    /**
     * Taken in the constructor from the passed context and used by the background filter call.
     */
    final Context appContext;

    @Override
    protected final Object doInBackground(Object[] params) {
        return FilterActivity.applyFilter(appContext, source, index,
                highQuality);
    }

    @Override
    protected final void onPostExecute(Object bitmap) {
        Bitmap result = (Bitmap) bitmap;
        View imageContainer = (View) viewRef.get();
        if (imageContainer != null && imageContainer.getTag() == this) {
            ImageView imageView = (ImageView) imageContainer
                    .findViewById(R.id.image);

            // Hide progress
            imageContainer.findViewById(R.id.filter_progress).setVisibility(
                    View.GONE);

            // Set success image or error image
            if (result != null) {
                imageView.setImageBitmap(result);

                // Update cache only if successful
                FilterImageEntry entry = new FilterImageEntry();
                entry.bitmap = result;
                entry.highQuality = highQuality;
                adapter.activity.filterImageCache.put(
                        FilterActivity.EFFECTS[index].toString(), entry);
            } else {
                // A null result leaves the cache untouched, so the next creation of this page
                // tries the filter again.
                imageView
                        .setImageResource(R.drawable.ic_tweet_placeholder_photo_dark_error);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }

    FilterThumbLoadTask(FilterPagerAdapter adapter, Context context,
            View imageContainer, Bitmap source, boolean highQuality, int index) {
        super();
        this.adapter = adapter;
        viewRef = new WeakReference(imageContainer);
        imageContainer.setTag(this);
        this.source = source;
        this.highQuality = highQuality;
        this.index = index;
        appContext = context.getApplicationContext();
    }
}
