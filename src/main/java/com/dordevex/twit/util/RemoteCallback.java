/*
 * Parses a network response body through a CacheUpdate and holds the parsed result for the caller.
 * The fixed request id, tag, path and id flag are given at construction. parseStream picks the
 * loader method, and getResult returns what it produced.
 */
package com.dordevex.twit.util;

import com.dordevex.twit.network.RequestData;
import com.dordevex.twit.network.ResponseListener;

import java.io.InputStream;

final class RemoteCallback implements ResponseListener {
  final CacheUpdate loader;
  /**
   * Null until parseStream has run, so getResult returns null before the body arrives or when the
   * loader returns null.
   */
  private ParsedResult result;
  private final long requestId;
  private final String path;
  private final Object tag;
  private final boolean withId;

  public RemoteCallback(CacheUpdate loader, long requestId, Object tag,
      String path, boolean withId) {
    super();
    this.loader = loader;
    this.result = null;
    this.requestId = requestId;
    this.tag = tag;
    this.path = path;
    this.withId = withId;
  }

  public final ParsedResult getResult() {
    return result;
  }

  @Override
  public final void onHeaders(final RequestData response) {
  }

  @Override
  public final void parseStream(final int statusCode, final int contentLength,
      final InputStream stream) {
    // The status code and content length are ignored; only the stream is passed on. parseWithId
    // also receives the request id.
    if (withId) {
      result = loader.parseWithId(requestId, tag, path, stream);
    } else {
      result = loader.parse(tag, path, stream);
    }
  }
}
