/* Stand-in for the photo-effects SDK (no registry serves it): the headless crop session, written from its callers.
 * It crops a region of the image in its stored orientation and writes it as a JPEG.
 */
package com.aviary.android.feather.library.headless;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class a {
    /** Largest region decoded at full size; bigger ones are halved until they fit. */
    private static final long MAX_PIXELS = 16000000L;

    private final BitmapRegionDecoder decoder;
    private final Rect region = new Rect();

    a(BitmapRegionDecoder decoder) {
        this.decoder = decoder;
        if (decoder != null) {
            region.set(0, 0, decoder.getWidth(), decoder.getHeight());
        }
    }

    /** Sets the crop from fractions (0..1) of the image: location is the top-left corner, size the extent. */
    public void a(PointF location, PointF size) {
        if (decoder == null) {
            return;
        }
        int w = decoder.getWidth(), h = decoder.getHeight();
        int left = clamp(Math.round(location.x * w), 0, w - 1), top = clamp(Math.round(location.y * h), 0, h - 1);
        region.set(left, top, clamp(left + Math.round(size.x * w), left + 1, w),
                clamp(top + Math.round(size.y * h), top + 1, h));
    }

    /** Writes the region as a JPEG; returns AviaryEffect.a on success. */
    public int a(File output) {
        if (decoder == null || output == null) {
            return AviaryEffect.FAILED;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while ((long) region.width() * region.height() / ((long) options.inSampleSize * options.inSampleSize) > MAX_PIXELS) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = null;
        boolean written = false;
        try {
            bitmap = decoder.decodeRegion(region, options);
            try (FileOutputStream out = new FileOutputStream(output)) {
                written = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException | OutOfMemoryError e) {
            written = false;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        if (!written) {
            output.delete();
        }
        return written ? AviaryEffect.a : AviaryEffect.FAILED;
    }

    /** Releases the decoder. */
    public void a() {
        if (decoder != null) {
            decoder.recycle();
        }
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
