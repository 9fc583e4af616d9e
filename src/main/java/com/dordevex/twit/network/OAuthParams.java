/*
 * OAuth 1.0a helpers: percent-encoding, form and query strings, and HMAC-SHA1 request signing
 * that builds the Authorization header value.
 */
package com.dordevex.twit.network;

import android.util.Base64;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OAuthParams {
    /**
     * One shared generator supplies the nonce for each call to the authorization overload that
     * takes no nonce.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Splits a k=v&amp;k2=v2 string into a sorted map, URL-decoding both sides when asked. */
    public static TreeMap<String, String> parseQuery(String query, boolean decode) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // A pair without '=' maps to an empty value, so "a&b=2" gives {a=, b=2}. Empty pieces
            // from "&&" are skipped, and a repeated key keeps its last value because the map
            // replaces it.
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode ? decode(k) : k, decode ? decode(v) : v);
        }
        return map;
    }

    static String decode(String s) {
        // URLDecoder also turns '+' into a space, which encode below never produces, because
        // encode escapes '+' as %2B.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** RFC 3986 percent-encoding: everything but ALPHA, DIGIT and -._~ is escaped. */
    public static String encode(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            // The mask is needed because Java bytes are signed. For example, 'é' is the UTF-8
            // bytes C3 A9 and comes out as %C3%A9, and a space becomes %20, never '+'.
            int c = b & 0xff;
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~') {
                sb.append((char) c);
            } else {
                // forDigit yields lowercase hex letters, and the OAuth signature base string
                // requires uppercase.
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            }
        }
        return sb.toString();
    }

    /** Joins encoded pairs with '&' in key order; also the normalized parameter string. */
    public static String encodeForm(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Pairs are encoded before sorting, so the order follows the encoded keys. encode
            // calls getBytes, so a null key or value throws a NullPointerException.
            // RequestData.param drops null values before they reach this map.
            sorted.put(encode(e.getKey()), encode(e.getValue()));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * The base64 HMAC-SHA1 signature of the request: params holds the query/form parameters and
     * the oauth_* values (without oauth_signature); url carries no query.
     */
    public static String signature(String method, String url, Map<String, String> params,
            String consumerSecret, String tokenSecret) {
        // The normalized parameter string is encoded a second time, so for a=1 and b=2 the base
        // ends in &a%3D1%26b%3D2.
        String base = method.toUpperCase() + '&' + encode(url) + '&' + encode(encodeForm(params));
        // The '&' stays even without a token secret, so a tokenless request is signed with the
        // consumer secret followed by '&'.
        String key = encode(consumerSecret) + '&' + (tokenSecret == null ? "" : encode(tokenSecret));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            // GeneralSecurityException is checked, so it is rethrown unchecked to keep it out of
            // the method's signature.
            throw new IllegalStateException(e);
        }
    }

    /** The Authorization header value for a request signed now with a fresh nonce. */
    public static String authorization(String method, String url, Map<String, String> params,
            String consumerKey, String consumerSecret, OAuthToken token) {
        // The random long plus nanoTime in hex keeps nonces distinct within the same second. The
        // timestamp is in whole seconds.
        return authorization(method, url, params, consumerKey, consumerSecret, token,
                Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime()),
                System.currentTimeMillis() / 1000);
    }

    public static String authorization(String method, String url, Map<String, String> params,
            String consumerKey, String consumerSecret, OAuthToken token, String nonce, long timestamp) {
        TreeMap<String, String> oauth = new TreeMap<String, String>();
        oauth.put("oauth_consumer_key", consumerKey);
        oauth.put("oauth_nonce", nonce);
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", String.valueOf(timestamp));
        if (token != null) {
            oauth.put("oauth_token", token.token);
        }
        oauth.put("oauth_version", "1.0");
        TreeMap<String, String> all = new TreeMap<String, String>(params);
        // The oauth_* values overwrite any request parameter of the same name. oauth_signature is
        // added only after signing, since it cannot be part of its own input.
        all.putAll(oauth);
        oauth.put("oauth_signature", signature(method, url, all, consumerSecret, token == null ? null : token.secret));
        StringBuilder sb = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            // "OAuth " is six characters long, so any greater length means a pair was already
            // written and needs a separator.
            if (sb.length() > 6) {
                sb.append(", ");
            }
            // Encoding each value turns the base64 signature's '+', '/' and '=' into %2B, %2F and
            // %3D inside the quotes.
            sb.append(e.getKey()).append("=\"").append(encode(e.getValue())).append('"');
        }
        return sb.toString();
    }
}
