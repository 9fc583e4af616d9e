/*
 * Holds the filter editor's filtered page bitmaps in a memory-bounded LRU cache (an eighth of the
 * heap). It lives in a retained headless fragment, so the cache survives the activity being recreated.
 */
package com.dordevex.twit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class FilterImageCache extends Fragment {
    private static final String TAG = "filter_image_cache";

    private final FilterImageLruCache cache = new FilterImageLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));

    public static FilterImageCache getInstance(FragmentManager manager) {
        FilterImageCache instance = (FilterImageCache) manager.findFragmentByTag(TAG);
        if (instance == null) {
            instance = new FilterImageCache();
            manager.beginTransaction().add(instance, TAG).commitAllowingStateLoss();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    FilterImageEntry get(String key) {
        return (FilterImageEntry) cache.get(key);
    }

    void put(String key, FilterImageEntry entry) {
        cache.put(key, entry);
    }

    void clear() {
        cache.evictAll();
    }
}
