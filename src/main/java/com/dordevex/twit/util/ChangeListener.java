/*
 * Told on the main thread when a CacheUpdate has stored new entries (tag to result).
 */
package com.dordevex.twit.util;

import java.util.HashMap;

public interface ChangeListener {
    void onDataChanged(CacheUpdate update, HashMap entries);
}
