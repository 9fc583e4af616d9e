/* Test helpers: writes JPEG photos with four coloured quadrants and waits for background tasks. */
package com.dordevex.twit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;

public final class PhotoFiles {
    /** Red top-left, green top-right, blue bottom-left, white bottom-right; orientation is an EXIF code. */
    public static File jpeg(File dir, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean right = x >= width / 2, bottom = y >= height / 2;
                bitmap.setPixel(x, y, bottom ? (right ? Color.WHITE : Color.BLUE) : (right ? Color.GREEN : Color.RED));
            }
        }
        File file = File.createTempFile("photo", ".jpg", dir);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Runs the main looper until done holds (background tasks run on real threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
