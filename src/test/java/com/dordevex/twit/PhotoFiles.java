/* Test helpers: JPEG photos with four coloured quadrants, and running view animations to their end. */
package com.dordevex.twit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowLooper;

/**
 * Makes test JPEGs split into four flat-coloured quadrants and tagged with a given EXIF
 * orientation, and pushes view animations to their end under Robolectric. jpeg draws the pixels,
 * compresses them to a temp file, then reopens that file to write the orientation tag.
 */
public final class PhotoFiles {
    public static final int RED = Color.rgb(200, 60, 50), GREEN = Color.rgb(70, 180, 80), BLUE = Color.rgb(60, 80, 190),
            GREY = Color.rgb(190, 190, 190);

    /** Red top-left, green top-right, blue bottom-left, grey bottom-right; orientation is an EXIF code. */
    public static File jpeg(File dir, int width, int height, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Integer halving puts an odd middle column on the right: with width 5, x 0 and 1
                // are left and x 2 to 4 are right.
                boolean right = x >= width / 2, bottom = y >= height / 2;
                bitmap.setPixel(x, y, bottom ? (right ? GREY : BLUE) : (right ? GREEN : RED));
            }
        }
        File file = File.createTempFile("photo", ".jpg", dir);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The tag goes in after compression, once the file exists.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Runs every view animation under view to its end (Robolectric draws no frames). */
    public static void finishAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            long now = SystemClock.uptimeMillis();
            // The first call at now starts the animation; the second, 10 s later, passes the end
            // of any animation shorter than that.
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + 10000, new Transformation());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
        // Runs after every view in the recursion, so tasks the finished animations queued run on
        // the main looper.
        ShadowLooper.idleMainLooper();
    }
}
