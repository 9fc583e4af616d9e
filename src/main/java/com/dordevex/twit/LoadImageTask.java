/*
 * Decodes the CropActivity's image in the background at a size bounded by the display, then hands
 * the bitmap to the activity or closes it with a failure toast. doInBackground writes the decoded
 * width, height, sample size and size remainders into the activity, which CropTask later reads to
 * map crop rectangles back to full size. Dialog 1 is shown before decoding and removed afterwards.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dordevex.twit.util.DecodedImage;
import com.dordevex.twit.util.ImageDecoder;

import java.lang.ref.WeakReference;

final class LoadImageTask extends AsyncTask {
    private final WeakReference activityRef;
    final CropActivity activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        Bitmap bitmap = null;
        final DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        final DecodedImage decoded = ImageDecoder.decode(
                activity,
                activity.imageUri,
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
        );
        if (decoded != null) {
            final int sampleSize = decoded.sampleSize;
            activity.imageWidth = decoded.width;
            activity.imageHeight = decoded.height;
            // Remainders of the size by the sample size, e.g. width 1001 with sample size 4 gives
            // offsetX 1.
            activity.offsetX = decoded.width % sampleSize;
            activity.offsetY = decoded.height % sampleSize;
            activity.sampleSize = sampleSize;
            bitmap = decoded.bitmap;
        }
        return bitmap;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Bitmap bitmap = (Bitmap) result;
        final CropActivity activity = (CropActivity) activityRef
                .get();
        // Proceeds only while the weakly held activity is still reachable; imageLoaded, set false
        // in the constructor, becomes true only on success.
        if (activity != null) {
            if (bitmap != null) {
                activity.imageLoaded = true;
                activity.onImageLoaded(bitmap);
            } else {
                Toast.makeText(this.activity, R.string.load_image_failure, Toast.LENGTH_LONG)
                        .show();
                this.activity.setResult(Activity.RESULT_CANCELED);
                this.activity.finish();
            }
            this.activity.removeDialog(1);
        }
    }

    LoadImageTask(CropActivity activity, CropActivity weakActivity) {
        super();
        this.activity = activity;
        activityRef = new WeakReference(weakActivity);
        activity.imageLoaded = false;
    }

    @Override
    protected final void onPreExecute() {
        activity.showDialog(1);
    }
}
