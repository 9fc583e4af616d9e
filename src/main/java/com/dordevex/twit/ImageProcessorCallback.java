/*
 * Forwards each result intent from the image processor service to the owning ImageUploadManager's
 * onProcessed, which matches it by its req_id extra.
 */
package com.dordevex.twit;

import android.content.Intent;

import com.dordevex.twit.service.ServiceCallback;

final class ImageProcessorCallback extends ServiceCallback {
    final ImageUploadManager owner;

    ImageProcessorCallback(ImageUploadManager manager) {
        owner = manager;
    }

    @Override
    public final void onResult(Intent intent) {
        owner.onProcessed(intent);
    }
}
