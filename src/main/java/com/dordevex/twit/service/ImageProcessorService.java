/*
 * Applies the filter (and enhance) chosen for a tweet's first photo before it is posted: decodes
 * the photo at upload size, runs the effect through FilterActivity.applyFilter, writes the result as
 * a new JPEG and points the MediaEntity at it. It answers through the "callback" receiver with
 * req_id, entity and "result" (false when the photo could not be read, filtered or written).
 */
package com.dordevex.twit.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dordevex.twit.FilterActivity;
import com.dordevex.twit.api.MediaEntity;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.util.DecodedImage;
import com.dordevex.twit.util.ImageDecoder;

public class ImageProcessorService extends IntentService {
    /** Longest side of an uploaded photo in pixels. */
    private static final int UPLOAD_SIZE = 2048;

    public ImageProcessorService() {
        super("ImageProcessorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        TweetEntities entities = (TweetEntities) intent.getSerializableExtra("entity");
        MediaEntity media = entities.media.get(0);
        Uri output = null;
        DecodedImage image = ImageDecoder.decode(this, Uri.parse(media.uri), UPLOAD_SIZE, UPLOAD_SIZE);
        if (image != null && image.bitmap != null) {
            Bitmap filtered = FilterActivity.applyFilter(this, image.bitmap, intent.getIntExtra("filter_id", 0),
                    intent.getBooleanExtra("enhance", false));
            if (filtered != null) {
                output = ImageDecoder.saveBitmap(this, filtered, intent.getLongExtra("owner_id", 0));
                filtered.recycle();
            }
            image.bitmap.recycle();
        }
        if (output != null) {
            media.uri = output.toString();
        }
        Bundle result = new Bundle();
        result.putString("req_id", intent.getStringExtra("req_id"));
        result.putSerializable("entity", entities);
        result.putBoolean("result", output != null);
        ((ResultReceiver) intent.getParcelableExtra("callback")).send(0, result);
    }
}
