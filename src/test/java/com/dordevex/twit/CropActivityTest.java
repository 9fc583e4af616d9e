/*
 * Runs FilterCropActivity and CropActivity on JPEGs generated by PhotoFiles, drawn with real
 * pixels in NATIVE mode, and checks what the square crop writes and how leaving that crop widens
 * the selection. The first test runs twice, with ImageDecoder.supportsHeadless true and then
 * false, and restore sets that static flag back to true after each test so no later test inherits
 * false.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import com.dordevex.twit.util.ImageDecoder;
import com.dordevex.twit.widget.CroppableImageView;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restore() {
        ImageDecoder.supportsHeadless = true;
    }

    /**
     * Colors match when each of red, green and blue is within 30, allowing for JPEG compression
     * and scaling; alpha is not compared, and a failure reports the actual color in hex.
     */
    private static void near(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 30
                && Math.abs(Color.green(expected) - Color.green(actual)) < 30 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }

    /** A 400x200 photo turned right by EXIF shows 200x400: blue, red over grey, green; the square is its middle. */
    @Test
    public void squareCropWritesASmallerUprightJpegOfTheMiddle() throws Exception {
        // Both decoder paths must give the same crop.
        for (boolean headless : new boolean[] {true, false}) {
            ImageDecoder.supportsHeadless = headless;
            File photo = PhotoFiles.jpeg(context.getCacheDir(), 400, 200, 6);
            Intent intent = new Intent(context, FilterCropActivity.class).putExtra("uri", Uri.fromFile(photo))
                    .putExtra("filter_id", 2).putExtra("enhace", true);
            FilterCropActivity activity = Robolectric.buildActivity(FilterCropActivity.class, intent).setup().get();
            // The image loads in the background, so the buttons are used only after imageLoaded
            // turns true.
            SignedIn.await(() -> activity.imageLoaded);
            // change_ar switches to the square crop, whose selection starts at the middle of the
            // image.
            activity.findViewById(R.id.change_ar).performClick();
            activity.findViewById(R.id.ok_button).performClick();
            SignedIn.await(activity::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(2, result.getIntExtra("crop_type", 0));
            // Decoding with a 1000x1000 bound, above the expected size, reads the written file at
            // its own size.
            Bitmap out = ImageDecoder.decode(context, (Uri) result.getParcelableExtra("uri"), 1000, 1000).bitmap;
            int w = out.getWidth(), h = out.getHeight();
            // The upright image is 200x400, so its middle square is at most 200 wide; more than
            // 100 shows it was not shrunk too far, and a 2 pixel gap between sides allows for
            // rounding.
            assertTrue(w + "x" + h, w <= 200 && Math.abs(w - h) <= 2 && w > 100);
            // Sampling 10% in from each corner stays inside one colored quadrant, so both the turn
            // and the middle crop show: blue top left, red top right, grey bottom left, green
            // bottom right.
            near(PhotoFiles.BLUE, out.getPixel(w / 10, h / 10));
            near(PhotoFiles.RED, out.getPixel(w - w / 10, h / 10));
            near(PhotoFiles.GREY, out.getPixel(w / 10, h - h / 10));
            near(PhotoFiles.GREEN, out.getPixel(w - w / 10, h - h / 10));
        }
    }

    /** Leaving the square crop for the plain image: the selection then holds all of it. */
    @Test
    public void resetCropModeShowsTheWholeImage() throws Exception {
        Intent intent = new Intent(context, CropActivity.class).putExtra("uri", Uri.fromFile(PhotoFiles.jpeg(context.getCacheDir(), 400, 200, 1)));
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        SignedIn.await(() -> activity.imageLoaded);
        // The square crop is entered first so the reset has something to undo.
        activity.findViewById(R.id.change_ar).performClick();
        CroppableImageView view = (CroppableImageView) activity.imageView;
        view.resetCropMode(0);
        // The reset takes effect only once the main looper runs, hence the idle before reading the
        // rect.
        ShadowLooper.idleMainLooper();
        RectF shown = view.getCroppedRect();
        // Growing the rect by one pixel on each side allows for rounding in the mapped coordinates
        // before checking that it holds the drawable's whole intrinsic bounds.
        shown.inset(-1, -1);
        assertTrue(shown.toString(), shown.contains(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight()));
    }
}
