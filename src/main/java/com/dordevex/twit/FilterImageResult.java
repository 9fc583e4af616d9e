/*
 * Carries the preview and the per-effect thumbnails from the loader to the activity; either one
 * may be null.
 */
package com.dordevex.twit;

import android.graphics.Bitmap;

public final class FilterImageResult {
    public Bitmap preview;
    public Bitmap[] filtered;

    protected FilterImageResult() {
    }
}
