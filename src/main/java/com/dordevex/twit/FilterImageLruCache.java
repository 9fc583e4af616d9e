/*
 * Limits cached filter entries by memory, measuring each entry's bitmap as row bytes times height,
 * e.g. 400 bytes per row over 100 rows counts 40000 toward maxMem.
 */
package com.dordevex.twit;

import android.support.v4.util.LruCache;

final class FilterImageLruCache extends LruCache {
    final FilterImageCache owner;

    FilterImageLruCache(FilterImageCache owner, int maxMem) {
        super(maxMem);
        this.owner = owner;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        FilterImageEntry entry = (FilterImageEntry) value;
        return entry.bitmap.getRowBytes() * entry.bitmap.getHeight();
    }
}
