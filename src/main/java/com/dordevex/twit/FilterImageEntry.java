/*
 * Pairs a filtered bitmap with the quality setting it was produced with.
 */
package com.dordevex.twit;

import android.graphics.Bitmap;

public final class FilterImageEntry {
    boolean highQuality;
    Bitmap bitmap;
}
