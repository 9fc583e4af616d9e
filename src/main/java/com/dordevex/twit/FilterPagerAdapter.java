/*
 * Serves one page per filter effect to a ViewPager, each page showing the activity's source bitmap
 * with that effect applied. instantiateItem reuses page views from a weakly held recycle pool and
 * shows any bitmap cached in filterImageCache. It starts a FilterThumbLoadTask when the cache
 * lacks the effect or holds it at a quality different from enhanceOn. destroyItem clears the
 * page's image and returns its view to the pool. Each page is keyed by a FilterPageHolder that
 * pairs the view with its position.
 */
package com.dordevex.twit;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class FilterPagerAdapter extends PagerAdapter {
    final FilterActivity activity;

    /**
     * Views released by destroyItem are held weakly so the collector may reclaim them; an entry
     * can therefore come back empty and force a new inflate.
     */
    private final ArrayList recycledViews = new ArrayList(
            FilterActivity.EFFECT_COUNT);
    /**
     * Holders of the pages currently in the container, keyed by effect position.
     */
    private final SparseArray activeViews = new SparseArray(
            FilterActivity.EFFECT_COUNT);

    public FilterPagerAdapter(FilterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        FilterPageHolder pageHolder;
        // Out-of-range positions get no page, and null is returned as the key object.
        if (position >= 0 && position < FilterActivity.EFFECT_COUNT) {

            View imageContainer;
            if (recycledViews.isEmpty()) {
                // Recycled view is not available so inflate a new one
                imageContainer = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.filter_pager_image, container, false);
            } else {
                // Reuse recycled view if it has not been collected
                WeakReference viewRef = (WeakReference) recycledViews.remove(0);
                imageContainer = (View) viewRef.get();
                if (imageContainer == null) {
                    imageContainer = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.filter_pager_image, container,
                                    false);
                }
            }

            // Store index in holder for easy access
            pageHolder = new FilterPageHolder();
            pageHolder.view = imageContainer;
            pageHolder.position = position;

            // Show cached filtered bitmap if available
            String effectName = FilterActivity.EFFECTS[position].toString();
            Bitmap original = activity.bitmap;
            ImageView imageView = (ImageView) imageContainer
                    .findViewById(R.id.image);
            FilterImageEntry entry = activity.filterImageCache
                    .get(effectName);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A cached bitmap is shown at once even when a newer one is about to be computed, so
            // the page is not blank while it waits.
            if (entry != null) {
                imageView.setImageBitmap(entry.bitmap);
            }

            // If original bitmap is loaded attempt to load and apply filter
            if (original != null) {
                // Apply filter if bitmap does not exist in cache or its
                // quality setting differs
                if (entry == null || entry.highQuality != activity.enhanceOn) {
                    // Show progress
                    imageContainer.findViewById(R.id.filter_progress)
                            .setVisibility(View.VISIBLE);

                    // Start filter thread
                    FilterThumbLoadTask thumbLoadTask = new FilterThumbLoadTask(
                            this, activity, imageContainer, original,
                            activity.enhanceOn, position);
                    thumbLoadTask.execute(new Void[0]);

                    // Purge cache if setting has changed
                    if (entry != null) {
                        // Clearing the whole cache on a quality mismatch means every other effect
                        // is filtered again when its page is next created.
                        activity.filterImageCache.clear();
                    }
                }
            } else {
                // No source bitmap so clear the image
                imageView.setImageBitmap(null);
            }

            // Save current active view
            activeViews.append(position, pageHolder);

            // Add view to container
            container.addView(imageContainer);
        } else {
            pageHolder = null;
        }
        return pageHolder;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position,
            Object object) {
        FilterPageHolder pageHolder = (FilterPageHolder) object;
        View imageContainer = pageHolder.view;

        // Release bitmap so it can be garbage collected
        ImageView imageView = (ImageView) imageContainer
                .findViewById(R.id.image);
        imageView.setImageBitmap(null);
        // A filter still running for this page then leaves the view alone
        imageContainer.setTag(null);

        // Add view to recycled views pool
        recycledViews.add(new WeakReference(imageContainer));

        // Remove view from cache
        activeViews.remove(position);

        // Remove view from container
        container.removeView(imageContainer);
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every live page, and
     * each rebuild checks the cache and quality setting again.
     */
    @Override
    public final int getItemPosition(Object object) {
        // Always recreate items when the data set changes
        return POSITION_NONE;
    }

    @Override
    public final int getCount() {
        return FilterActivity.EFFECT_COUNT;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are matched through the holder's view, because the holder and not the view is the
        // key object returned by instantiateItem.
        return view == ((FilterPageHolder) object).view;
    }
}
