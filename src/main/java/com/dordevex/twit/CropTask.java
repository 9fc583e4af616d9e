/*
 * Crops the image shown in a CropActivity on a background thread and passes the outcome back to
 * that activity. The constructor copies the sample size, edge offsets, full image size, source Uri
 * and the view's crop rectangle from the activity. onPreExecute takes the displayed bitmap and
 * shows dialog 0. doInBackground crops either that in-memory bitmap or, when
 * ImageDecoder.supportsHeadless is set, the full-resolution source through the effect library.
 * onPostExecute removes the dialog and hands the Boolean and an Intent with "uri" and
 * "cropped_rect" extras to onCropFinished, with setActivity and detach swapping or clearing the
 * activity between callbacks.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.aviary.android.feather.library.headless.AviaryEffect;
import com.aviary.android.feather.library.media.ExifInterfaceWrapper;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.util.ImageDecoder;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.CroppableImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class CropTask extends AsyncTask<Void, Void, Boolean> {
    CropActivity activity;
    final Rect cropRect;
    final int scale;
    final int offsetX;
    final int offsetY;
    final int height;
    final int width;
    final Uri sourceUri;
    final Intent resultIntent;
    final Context context;
    ImageView imageView;
    Bitmap sourceBitmap;

    CropTask(CropActivity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();

        scale = activity.sampleSize;
        offsetX = activity.offsetX;
        offsetY = activity.offsetY;
        height = activity.imageHeight;
        width= activity.imageWidth;
        sourceUri = activity.imageUri;
        resultIntent = new Intent();
        imageView = activity.imageView;

        // The rectangle is in coordinates of the displayed, downsampled bitmap and is truncated to
        // whole pixels; the cast requires imageView to be a CroppableImageView.
        RectF _cropRect = ((CroppableImageView)imageView).getCroppedRect();
        cropRect = new Rect((int)_cropRect.left, (int)_cropRect.top, (int)_cropRect.right, (int)_cropRect.bottom);
    }

    public final void setActivity(CropActivity activity) {
        this.activity = activity;
    }

    /**
     * After this, onPreExecute leaves sourceBitmap null and onPostExecute drops the result instead
     * of reporting it.
     */
    public final void detach() {
        activity = null;
        imageView = null;
    }

    @Override
    protected final void onPreExecute() {
        final CropActivity activity = this.activity;
        final ImageView imageView = this.imageView;

        // If the activity, view or drawable is missing, sourceBitmap stays null, no dialog is
        // shown and the in-memory branch returns FALSE; the drawable must be a BitmapDrawable.
        if (activity != null && imageView != null && imageView.getDrawable() != null) {
            sourceBitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
            activity.showDialog(0);
        }
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        Boolean result  = Boolean.FALSE;
        com.aviary.android.feather.library.headless.a effect = null;
        final Context context = this.context;
        long userId  = ApiClient.getInstance(context).getAccountId();
        int scale = this.scale;
        Rect cropRect = this.cropRect;
        // Without headless support the crop is cut from the displayed bitmap, so the saved image
        // is at display resolution and only the reported rectangle is scaled up.
        if (!ImageDecoder.supportsHeadless) {
            final Bitmap source = sourceBitmap;
            if (source != null) {
                Rect sourceRect = new Rect(0, 0, source.getWidth(), source.getHeight());
                int imgHeight = cropRect.height();
                int imgWidth = cropRect.width();
                // Rectangles one pixel or less in either dimension, or reaching outside the
                // bitmap, leave the result FALSE.
                if (imgWidth > 1 && imgHeight > 1) {
                    if (sourceRect.contains(cropRect)) {
                        Bitmap bmp = ImageDecoder.cropBitmap(context, source, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                        if (bmp != null) {
                            Uri newLocalUri = ImageDecoder.saveBitmap(context, bmp, ApiClient.getInstance(context).getAccountId());
                            if (newLocalUri != null) {
                                // Maps the rectangle back to source pixels only after the crop is
                                // saved: with scale 4, offsets 3 and 1, rect (10,20,110,220)
                                // becomes (40,80,428,876), since right and bottom lose the offset
                                // before scaling.
                                cropRect.set(cropRect.left * scale, cropRect.top * scale, (cropRect.right - offsetX) * scale,
                                        (cropRect.bottom - offsetY) * scale);
                                resultIntent.putExtra("cropped_rect", cropRect);
                                resultIntent.putExtra("uri", newLocalUri);
                                result = Boolean.TRUE;
                            }
                        }
                    }
                }
            }
        } else {
            Uri sourceUri = this.sourceUri;
            float imgHeight = height;
            float imgWidth = width;
            // A zero-width or zero-height rectangle is widened by one pixel so the normalized size
            // computed below is never zero.
            if (cropRect.left == cropRect.right)
                ++cropRect.right;
            if (cropRect.top == cropRect.bottom)
                ++cropRect.bottom;
            // Scales to source pixels and clamps to the image: with scale 4, offsetX 3, width 400
            // and right edge 110, right becomes min(428, 399) = 399; negative left or top become
            // 0.
            cropRect.set(Math.max(cropRect.left * scale, 0), Math.max(cropRect.top * scale, 0),
                    Math.min((cropRect.right - offsetX) * scale, (int)imgWidth - 1),
                    Math.min((cropRect.bottom - offsetY) * scale, (int)imgHeight - 1));
            String destPath = ImageDecoder.getOutputPath(context, true, userId), srcPath = ImageDecoder
                    .getFilePath(context, sourceUri);
            File output = new File(destPath);
            final int[] error = new int[1];
            AviaryEffect.a(context, "headless");

            PointF rotate_location;
            PointF rotate_size;
            // The crop is passed as fractions of the full image, arranged for the orientation
            // reported for the source. With width 1000, height 800 and rect (100,200,600,600), the
            // default gives location (0.1,0.25) and size (0.5,0.5); case 3 measures from the right
            // and bottom edges, giving location (0.4,0.25); case 6 puts the vertical fraction
            // first, giving location (0.25,0.4).
            switch (ImageDecoder.getOrientation(context, sourceUri)) {
                case 3:
                    rotate_location = new PointF((imgWidth - cropRect.right) / imgWidth,
                            (imgHeight - cropRect.bottom) / imgHeight);
                    rotate_size = new PointF(cropRect.width() / imgWidth, cropRect.height() / imgHeight);
                    break;
                case 6:
                    rotate_location = new PointF(cropRect.top / imgHeight,
                            (imgWidth - cropRect.right) / imgWidth);
                    rotate_size = new PointF(cropRect.height() / imgHeight, cropRect.width() / imgWidth);
                    break;
                case 8:
                    rotate_location = new PointF((imgHeight - cropRect.bottom) / imgHeight,
                            cropRect.left / imgWidth);
                    rotate_size = new PointF(cropRect.height() / imgHeight, cropRect.width() / imgWidth);
                    break;
                default:
                    rotate_location = new PointF(cropRect.left / imgWidth, cropRect.top / imgHeight);
                    rotate_size = new PointF(cropRect.width() / imgWidth, cropRect.height() / imgHeight);
                    break;
            }

            // If reading metadata from the source path throws, exif stays null and the crop still
            // proceeds, just without copying metadata.
            ExifInterfaceWrapper exif = null;
            try {
                exif = new ExifInterfaceWrapper(srcPath);
            } catch (IOException e) {
            }

            InputStream iStream = null;
            try {
                iStream = context.getContentResolver().openInputStream(sourceUri);
                // The status written into error[0] must equal AviaryEffect.a, or nothing else runs
                // and the result stays FALSE.
                effect = AviaryEffect.a(iStream, error);
                if (error[0] == AviaryEffect.a) {
                    effect.a(rotate_location, rotate_size);
                    // Only a write status equal to the same constant returns the file Uri and
                    // clamped rectangle with TRUE; the metadata copy afterwards swallows its
                    // IOException, so it never turns the result FALSE.
                    if (effect.a(output) == AviaryEffect.a) {
                        Uri newUri = Uri.fromFile(output);
                        resultIntent.putExtra("uri", newUri);
                        resultIntent.putExtra("cropped_rect", cropRect);
                        result = Boolean.TRUE;

                        if (exif != null) {
                            try {
                                ExifInterfaceWrapper exifOut = new ExifInterfaceWrapper(
                                        destPath);
                                exif.a(exifOut);
                                exifOut.a();
                            } catch (IOException e) {
                            }
                        }
                    } else {
                        // On a failed write the Intent carries the source Uri while the result
                        // stays FALSE.
                        resultIntent.putExtra("uri", sourceUri);
                    }
                }
            } catch (FileNotFoundException e) {

            } finally {
                // Runs on every path, so the effect and stream are released whether or not the
                // crop succeeded.
                if (effect != null)
                    effect.a();
                IoUtils.closeQuietly(iStream);
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // Once detach has cleared the activity, the dialog is left alone and the result is
        // dropped.
        if (activity != null) {
            activity.removeDialog(0);
            activity.onCropFinished(result, resultIntent);
        }
    }
}
