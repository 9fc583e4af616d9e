package com.dordevex.twit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
    public void showsTheImageUprightWithTheNameAsTitle() throws Exception {
        File photo = PhotoFiles.jpeg(RuntimeEnvironment.getApplication().getCacheDir(), 80, 40, 6);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .setData(Uri.fromFile(photo)).putExtra(Intent.EXTRA_TEXT, "Ann Example");
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        PhotoFiles.await(() -> activity.imageView.getDrawable() != null);
        assertEquals("Ann Example", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        Bitmap shown = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        // EXIF 6 turns the 80x40 photo right: red (top-left) ends up top-right.
        assertEquals(40, shown.getWidth());
        assertEquals(80, shown.getHeight());
        assertTrue(Color.red(shown.getPixel(35, 5)) > 200 && Color.green(shown.getPixel(35, 5)) < 60);
    }

    @Test
    public void aMissingImageClosesTheScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .setData(Uri.fromFile(new File("/nonexistent/photo.jpg")));
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        PhotoFiles.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
