/*
 * Checks OAuthParams signing and query parsing on fixed inputs, then a RequestData request-token
 * exchange against ApiServer with the right and a wrong consumer secret.
 */
package com.dordevex.twit.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordevex.twit.api.ApiResponseHandler;
import com.dordevex.twit.stub.ApiServer;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OAuthParamsTest {
    @Test
    public void signsTheRfc5849Example() {
        TreeMap<String, String> p = new TreeMap<>();
        p.put("file", "vacation.jpg");
        p.put("size", "original");
        // A fixed nonce and timestamp make the signature reproducible; it is expected
        // percent-encoded inside the header.
        String header = OAuthParams.authorization("GET", "http://photos.example.net/photos", p, "dpf43f3p2l4k3l03",
                "kd24iq12o263ja94", new OAuthToken("nnpp935s01sl7vtp", "pfsferu6ol9j7j98"), "kltj2428dn5320fy", 1191242096);
        assertTrue(header, header.contains("oauth_signature=\"tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D\""));
        // A plus decodes to a space and %26 to an ampersand that stays within the one value.
        assertEquals("a b&c", OAuthParams.parseQuery("oauth_token=a+b%26c&x=1", true).get("oauth_token"));
    }

    @Test
    public void requestTokenBodyBecomesAnOAuthToken() throws Exception {
        ApiServer.shared();
        RequestData rd = new RequestData("POST", "http://localhost:8900/oauth/request_token");
        rd.consumerKey = "standin-consumer";
        rd.consumerSecret = "standin-consumer-secret";
        ApiResponseHandler handler = new ApiResponseHandler(33);
        rd.execute(handler);
        OAuthToken token = (OAuthToken) handler.getResult();
        // The server hands out request tokens named req-<n> whose secret is reqsecret- followed by
        // the token.
        assertTrue(token.token.startsWith("req-"));
        assertEquals("reqsecret-" + token.token, token.secret);
        rd.consumerSecret = "wrong";
        handler = new ApiResponseHandler(1);
        rd.execute(handler);
        // A wrong secret fails the server's signature check: 401 with code 89.
        assertEquals(401, rd.statusCode);
        assertEquals(89, rd.errorCode);
    }
}
