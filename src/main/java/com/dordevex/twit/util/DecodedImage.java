/*
 * A decoded image: the upright, downsampled bitmap, the sample size used, and the full image's width
 * and height in display orientation (EXIF rotation applied).
 */
package com.dordevex.twit.util;

import android.graphics.Bitmap;

public final class DecodedImage {
    public Bitmap bitmap;
    public int sampleSize;
    public int width;
    public int height;
}
