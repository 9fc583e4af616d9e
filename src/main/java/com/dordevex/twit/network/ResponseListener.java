/*
 * Receives one HTTP response from RequestData.execute: the headers first, then the body stream,
 * then, for a status other than 200, a chance to copy an error code into the request. Listeners
 * implement either onResponse or parseStream; onResponse passes the body on to parseStream.
 */
package com.dordevex.twit.network;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseListener {

    default void onHeaders(RequestData data) {
    }

    default void onResponse(int statusCode, int contentLength, InputStream in) throws IOException {
        parseStream(statusCode, contentLength, in);
    }

    default void parseStream(int statusCode, int contentLength, InputStream in) throws IOException {
    }

    default void applyResult(RequestData data) {
    }
}
