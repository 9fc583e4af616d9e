/*
 * Copies a whole response body into an output stream, reporting the bytes copied so far to an
 * optional listener after each chunk.
 */
package com.dordevex.twit.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ProgressCopier implements ResponseListener {
    public interface Listener {
        void onProgress(long copied, int total);
    }

    private final OutputStream out;
    private final Listener listener;

    public ProgressCopier(OutputStream out, Listener listener) {
        this.out = out;
        this.listener = listener;
    }

    @Override
    public void onResponse(int statusCode, int contentLength, InputStream in) throws IOException {
        byte[] buf = new byte[8192];
        long copied = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            copied += n;
            if (listener != null) {
                listener.onProgress(copied, contentLength);
            }
        }
        out.flush();
    }
}
