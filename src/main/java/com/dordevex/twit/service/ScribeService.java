/*
 * Logs a caught failure to the device log and sends it as an app_error event.
 */
package com.dordevex.twit.service;

import android.content.Context;
import android.util.Log;

import com.dordevex.twit.client.ApiClient;

public final class ScribeService {

    public static void logError(Context context, Throwable t) {
        Log.e("ScribeService", "error", t);
        ApiClient client = ApiClient.getInstance(context);
        ScribeEventItem item = new ScribeEventItem(client.getAccountId(), ScribeEvent.APP_ERROR, null);
        item.info = String.valueOf(t);
        client.scribe(item);
    }
}
