/*
 * An OAuth token and its secret, as the token endpoints return them.
 */
package com.dordevex.twit.network;

import java.io.Serializable;

public final class OAuthToken implements Serializable {
    public final String token;
    public final String secret;

    public OAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
