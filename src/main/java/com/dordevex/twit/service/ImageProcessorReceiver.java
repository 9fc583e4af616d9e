/*
 * Travels with the ImageProcessorService intent as its "callback" extra and hands each result
 * Bundle, as an Intent, to its ServiceCallback on the main thread.
 */
package com.dordevex.twit.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

public final class ImageProcessorReceiver extends ResultReceiver {
    private final ServiceCallback callback;

    public ImageProcessorReceiver(ServiceCallback callback) {
        super(new Handler(Looper.getMainLooper()));
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        callback.onResult(new Intent().putExtras(resultData));
    }
}
