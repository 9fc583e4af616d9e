/*
 * Loads details for one image attachment off the main thread: a size label, a title from its
 * content provider, and a 72dp thumbnail when none exists yet. onPreExecute tells PostActivity
 * that loading has begun. doInBackground fills the same ImageAttachment object in place, and
 * onPostExecute hands it back through onImageLoaded. Failures are not thrown; they are recorded by
 * setting the attachment's status to 1.
 */
package com.dordevex.twit;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dordevex.twit.util.DecodedImage;
import com.dordevex.twit.util.ImageDecoder;
import com.dordevex.twit.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

final class AttachmentInfoTask extends AsyncTask {
    private final PostActivity activity;
    private final Context context;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first element is used, so execute must be given at least one ImageAttachment.
        return loadAttachment((ImageAttachment[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        ImageAttachment attachment = (ImageAttachment) result;
        activity.onImageLoaded(attachment);
    }

    AttachmentInfoTask(PostActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    private ImageAttachment loadAttachment(ImageAttachment... attachments) {
        ImageAttachment attachment = attachments[0];
        float sizeKb;
        try {
            sizeKb = readSizeKb(attachment);
        } catch (SecurityException e) {
            attachment.status = 1;
            return attachment;
        }
        // Example: 2048 readable bytes give 2.0, which is formatted through file_size_format.
        attachment.sizeLabel = context.getString(R.string.file_size_format, Float.valueOf(sizeKb));
        // Only the title column is requested. A null cursor or an empty result leaves title
        // unchanged.
        Cursor cursor = context.getContentResolver().query(attachment.uri, new String[] {
            "title"
        }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                attachment.title = cursor.getString(0);
            }
            cursor.close();
        }
        // An existing thumbnail is kept, so running the task again for the same attachment skips
        // decoding.
        if (attachment.thumbnail == null) {
            // Thumbnail edge of 72dp in pixels
            int size = (int)(context.getResources().getDisplayMetrics().density * 72F);
            // At a density of 1.5 the decode bounds are 108 by 108 pixels.
            DecodedImage decodedImage = ImageDecoder.decode(context, attachment.uri, size, size);
            Bitmap bitmap;
            if (decodedImage != null) {
                bitmap = decodedImage.bitmap;
            } else {
                bitmap = null;
            }
            if (bitmap == null) {
                attachment.status = 1;
            } else {
                Bitmap thumbnail;
                if (ImageDecoder.newApi) {
                    // On the newApi path the filtered bitmap becomes the thumbnail. The decoded
                    // source is recycled at once because only the filtered copy is kept.
                    thumbnail = FilterActivity.applyFilter(context, bitmap, attachment.filterStrength, attachment.filterFlag);
                    bitmap.recycle();
                } else {
                    thumbnail = bitmap;
                }
                attachment.thumbnail = thumbnail;
            }
        }
        return attachment;
    }

    @Override
    protected final void onPreExecute() {
        activity.onImageLoading();
    }

    /**
     * Uses the stream's available() count as the size. An IOException yields 0 KB instead of an
     * error, and the stream is closed in every case.
     */
    private float readSizeKb(ImageAttachment attachment) {
        InputStream stream = null;
        float sizeKb;
        try {
            stream = context.getContentResolver().openInputStream(attachment.uri);
            int available = stream.available();
            sizeKb = (float)available / 1024F;
        } catch (IOException e) {
            return 0.0F;
        } finally {
            IoUtils.closeQuietly(stream);
        }
        return sizeKb;
    }
}
