/*
 * Downloads and decodes the captcha image off the main thread from the first URL passed to
 * execute. Back on the main thread, it dismisses dialog 1 and then either stores the image and
 * shows dialog 2, or clears the captcha URL and calls onCaptchaUnavailable.
 */
package com.dordevex.twit;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dordevex.twit.util.ImageDecoder;
import com.dordevex.twit.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

final class CaptchaImageTask extends AsyncTask {

    final SignUpActivity activity;

    CaptchaImageTask(SignUpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadBitmap((String[])params);
    }

    @Override
    protected final void onPostExecute(Object value) {
        Bitmap result = (Bitmap)value;
        activity.dismissDialog(1);
        if (result == null) {
            activity.captchaUrl = null;
            activity.onCaptchaUnavailable();
        } else {
            activity.captchaImage = result;
            // Showing the dialog is skipped when the activity is already finishing.
            if (!activity.isFinishing())
                activity.showDialog(2);
        }
    }

    /**
     * A malformed URL or any read failure yields null, which onPostExecute treats as no captcha;
     * the stream is closed in every case.
     */
    private Bitmap loadBitmap(String... urls) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            URL url = new URL(urls[0]);
            in = url.openStream();
            bitmap = ImageDecoder.decode(activity, in);
        } catch (MalformedURLException ignored) {

        } catch (IOException ignored) {
        } finally {
            IoUtils.closeQuietly(in);
        }
        return bitmap;
    }
}
