/*
 * A decoded image held in the image cache; a failed decode has no bitmap.
 */
package com.dordevex.twit.util;

import android.graphics.Bitmap;

public final class ImageResult extends ParsedResult {
    public final Bitmap bitmap;

    public ImageResult(Bitmap bitmap) {
        super(bitmap == null ? 1 : bitmap.getByteCount());
        this.bitmap = bitmap;
    }

    public boolean isSuccess() {
        return bitmap != null;
    }
}
