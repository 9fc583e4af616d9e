/*
 * Robolectric tests of ImageDecoder on JPEGs written by PhotoFiles, run with native graphics so
 * decoding really happens.
 */
package com.dordevex.twit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import com.dordevex.twit.PhotoFiles;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDecoderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void decodeSamplesDownAndReportsTheFullUprightSize() throws Exception {
        Uri uri = Uri.fromFile(PhotoFiles.jpeg(context.getCacheDir(), 400, 200, 8));
        DecodedImage image = ImageDecoder.decode(context, uri, 50, 50);
        // The file is made 400x200, yet 200x400 is expected: decode reports the upright size.
        assertEquals(200, image.width);
        assertEquals(400, image.height);
        assertEquals(4, image.sampleSize);
        // The 50x50 request is met by sample size 4, giving a 50x100 bitmap, 200/4 by 400/4.
        assertEquals(50, image.bitmap.getWidth());
        assertEquals(100, image.bitmap.getHeight());
    }

    @Test
    public void deleteImageRemovesOnlyTheAppsOwnFiles() throws Exception {
        File own = new File(ImageDecoder.getOutputPath(context, true, 7));
        File foreign = PhotoFiles.jpeg(context.getCacheDir(), 10, 10, 1);
        // deleteImage is expected to remove the file under the app's output path and leave a plain
        // cache file alone.
        ImageDecoder.deleteImage(context, Uri.fromFile(foreign));
        ImageDecoder.deleteImage(context, Uri.fromFile(own));
        assertTrue(foreign.exists());
        assertFalse(own.exists());
    }
}
