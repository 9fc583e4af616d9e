/*
 * Receives the result Intent of a background service (see ImageProcessorReceiver).
 */
package com.dordevex.twit.service;

import android.content.Intent;

public abstract class ServiceCallback {
    public abstract void onResult(Intent intent);
}
