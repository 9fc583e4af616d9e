/*
 * One HTTP request to the service and what came back of it: method, URL, form or query
 * parameters and the OAuth consumer and token it is signed with; after execute, the status, the
 * content type and the first error code of an error body.
 */
package com.dordevex.twit.network;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

public final class RequestData {
    public final String method;
    public final String url;
    public final TreeMap<String, String> params = new TreeMap<String, String>();
    public String consumerKey;
    public String consumerSecret;
    public OAuthToken token;
    public int statusCode;
    public int errorCode;
    public String contentType;

    public RequestData(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Adds a parameter unless the value is null. */
    public RequestData param(String name, Object value) {
        if (value != null) {
            params.put(name, String.valueOf(value));
        }
        return this;
    }

    /**
     * Sends the request (signed when a consumer key is set) and feeds the response to the
     * listener: onHeaders, onResponse with the body or error body, then applyResult unless the
     * status is 200.
     */
    public void execute(ResponseListener listener) throws IOException {
        String query = OAuthParams.encodeForm(params);
        boolean get = "GET".equals(method);
        HttpURLConnection c = (HttpURLConnection) new URL(get && !query.isEmpty() ? url + '?' + query : url)
                .openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        c.setRequestMethod(method);
        if (consumerKey != null) {
            c.setRequestProperty("Authorization",
                    OAuthParams.authorization(method, url, params, consumerKey, consumerSecret, token));
        }
        try {
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            statusCode = c.getResponseCode();
            contentType = c.getContentType();
            listener.onHeaders(this);
            InputStream in = statusCode >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) {
                in = new ByteArrayInputStream(new byte[0]);
            }
            try {
                listener.onResponse(statusCode, c.getContentLength(), in);
            } finally {
                in.close();
            }
            if (statusCode != HttpURLConnection.HTTP_OK) {
                listener.applyResult(this);
            }
        } finally {
            c.disconnect();
        }
    }
}
