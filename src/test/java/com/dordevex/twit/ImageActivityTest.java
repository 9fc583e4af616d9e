/*
 * Tests ImageActivity with two inputs. An http address on a local server must load into imageView,
 * with EXTRA_TEXT as the title, and leave the activity open. A file URI that does not exist must
 * make it finish. Native graphics mode gives the decoded bitmap real dimensions.
 */
package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest {
    @Test
    public void showsTheFullSizeAvatarFromItsUrlWithTheNameAsTitle() throws Exception {
        SignedIn.client();
        // The same address goes into both the intent data and the image_url extra.
        Uri uri = Uri.parse("http://localhost:8900/img/alice.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .setData(uri).putExtra("image_url", uri.toString()).putExtra(Intent.EXTRA_TEXT, "Alice");
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        SignedIn.await(() -> activity.imageView.getDrawable() != null);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Width 48 is read from the bitmap itself, so the drawable must hold the image decoded
        // from the response.
        assertEquals(48, ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap().getWidth());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aMissingImageClosesTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .setData(Uri.fromFile(new File("/nonexistent/photo.jpg")));
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        // await returns once the activity is finishing, and the assert repeats the check for a
        // clear failure.
        SignedIn.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
