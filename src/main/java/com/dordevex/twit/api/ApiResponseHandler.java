/*
 * Turns the body of one HTTP response into a result object chosen by a fixed response type, then
 * lets the request read an error code back out of it. A network layer calls onResponse with the
 * status and stream, after which getResult returns the parsed object and applyResult copies the
 * first entry's code into the RequestData. Most types read the body as JSON through a shared
 * parser factory and a matching ResponseParsers method; types 33 and 34 instead read a
 * query-string body into an OAuthToken. The factory methods fix the type, and for some types an
 * account or a limit, at construction.
 */
package com.dordevex.twit.api;

import com.dordevex.twit.network.OAuthParams;
import com.dordevex.twit.network.OAuthToken;
import com.dordevex.twit.network.ProgressCopier;
import com.dordevex.twit.network.RequestData;
import com.dordevex.twit.network.ResponseListener;
import com.fasterxml.jackson.core.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Parses an API response according to the type of the request and keeps
 * the parsed result.
 */
public final class ApiResponseHandler implements ResponseListener {
	
    /**
     * Set by onResponse and null until then; it also stays null after a non-OK response of type 33
     * or an OK response whose type matches no case.
     */
    private Object result;

    private final User account;
    private final boolean signed;
    private final boolean flagB;
    
    /**
     * Selects which parser onResponse uses; never changes after construction.
     */
    private final int responseType;
    /**
     * Passed only to the parsers for types 8 and 20; zero for every other construction path.
     */
    private final int limit;
    
    public ApiResponseHandler(int responseType) {
        this(null, false, false, responseType, 0);
    }
    
    /**
     * Always builds a type 1 handler; that type's parser is the one that receives the account,
     * signed and flagB together.
     */
    public ApiResponseHandler(User account, boolean signed, boolean flagB) {
		this(account, signed, flagB, 1, 0);
	}

	private ApiResponseHandler(
    		User account, 
    		boolean signed,
    		boolean flagB,
    		int responseType,
    		int limit){
		this.account = account;
		this.signed = signed;
		this.flagB = flagB;
		this.responseType = responseType;
		this.limit = limit;
	}

    /**
     * Handle server response.
     */
	@Override
	public final void onResponse(int statusCode, int contentLength, InputStream in)
		throws IOException {
		// Only a 200 status is parsed as a success body; any other status is read as an error
		// body.
		if (statusCode == HttpURLConnection.HTTP_OK) {
            switch (responseType) {
            case 1:
                this.result = ResponseParsers.parseUserResponse(parseJson(in), account, signed, flagB);
                break;
            case 2:
                this.result = ResponseParsers.parseTimeline(parseJson(in));
                break;
            case 3:
                this.result = ResponseParsers.parseTweetResponse(parseJson(in));
                break;
            case 4:
                this.result = ResponseParsers.parseUsersResponse(parseJson(in));
                break;
            case 5:
                this.result = ResponseParsers.parseSearchResults(parseJson(in));
                break;
            case 6:
                this.result = ResponseParsers.parsePlainJson(parseJson(in));
                break;
            case 7:
                this.result = ResponseParsers.parseSavedSearch(parseJson(in));
                break;
            case 8:
                this.result = ResponseParsers.parseSavedSearches(parseJson(in), limit);
                break;
            case 9:
                this.result = ResponseParsers.parsePlainType9(parseJson(in));
                break;
            case 10:
                this.result = UserSettings.parse(parseJson(in));
                break;
            case 11:
                this.result = ResponseParsers.parseEmailAvailability(parseJson(in));
                break;
            case 12:
                this.result = ResponseParsers.parseUsernameAvailability(parseJson(in));
                break;
            case 13:
                this.result = ResponseParsers.parsePlainType13(parseJson(in));
                break;
            case 14:
                this.result = ResponseParsers.parseEvent(parseJson(in));
                break;
            case 15:
                this.result = ResponseParsers.parsePlainType15(parseJson(in));
                break;
            case 16:
                this.result = ResponseParsers.parsePlainType16(parseJson(in));
                break;
            case 17:
                this.result = ResponseParsers.parsePlainType17(parseJson(in));
                break;
            case 18:
                this.result = ResponseParsers.parsePlainType18(parseJson(in));
                break;
            case 19:
                this.result = ResponseParsers.parsePlainType19(parseJson(in));
                break;
            case 20:
                this.result = ResponseParsers.parseTrends(parseJson(in), limit);
                break;
            case 21:
                this.result = ResponseParsers.parsePlainType21(parseJson(in));
                break;
            case 22:
                this.result = ResponseParsers.parsePlainType22(parseJson(in));
                break;
            case 23:
                this.result = ResponseParsers.parsePlainType23(parseJson(in));
                break;
            case 24:
                this.result = ResponseParsers.parsePlainType24(parseJson(in));
                break;
            case 25:
                this.result = ResponseParsers.parsePlainType25(parseJson(in), account);
                break;
            case 26:
                this.result = ResponseParsers.parsePlainType26(parseJson(in));
                break;
            case 27:
                this.result = ResponseParsers.parsePlainType27(parseJson(in));
                break;
            case 28:
                this.result = ResponseParsers.parsePlainType28(parseJson(in));
                break;
            case 29:
                this.result = ResponseParsers.parsePlainType29(parseJson(in));
                break;
            case 30:
                this.result = ResponseParsers.parsePlainType30(parseJson(in));
                break;
            case 31:
                this.result = ResponseParsers.parsePlainType31(parseJson(in));
                break;
            case 32:
                this.result = ResponseParsers.parsePlainType32(parseJson(in));
                break;
            case 33:
            case 34: {
                /* Not a JSON response: the body is a query-string encoded
                 * set of parameters holding the OAuth token and secret.
                 */
                ByteArrayOutputStream out = new ByteArrayOutputStream(512);
                // Copies the whole body into the buffer first, since the token pair is parsed from
                // one complete string.
                new ProgressCopier(out, null).onResponse(statusCode, contentLength, in);
                // The decoded body is looked up by the oauth_token and oauth_token_secret keys; a
                // missing key passes null for that part of the token.
                TreeMap values = OAuthParams.parseQuery(new String(out.toByteArray()), true);
                this.result = new OAuthToken((String) values.get("oauth_token"),
                        (String) values.get("oauth_token_secret"));
                break;
            }
            case 35:
                this.result = ResponseParsers.parsePlainType35(parseJson(in));
                break;
            case 36:
                this.result = ResponseParsers.parseAcknowledgement(parseJson(in));
                break;
            default:
                break;
        }
		} else {
            // Type 33 keeps no result for a failed request, type 34 uses the token-specific error
            // parser, and all other types parse the body as a generic error list.
            switch (responseType) {
            case 33:
                break;
            case 34:
                this.result = ResponseParsers.parseTokenErrors(parseJson(in));
                break;
            default:
                this.result = ResponseParsers.parseErrors(parseJson(in));
                break;
            }
        }
	}

    // Passes the code of the first entry of the result on to the request.
    @Override
    public final void applyResult(RequestData data) {

        // Types 33 and 34 are skipped, since on success their result is an OAuthToken rather than
        // a list.
        if (responseType == 33
        		|| responseType == 34) {
            return;
        }
        
        @SuppressWarnings("unchecked")
        ArrayList<CodedText> output = (ArrayList<CodedText>) result;
        // No result or an empty list leaves data.errorCode untouched; otherwise only the first
        // entry counts, e.g. a list whose first entry has code 5 sets errorCode to 5.
        if (output == null || output.isEmpty()) {
            return;
        }
        data.errorCode = output.get(0).code;
    }

    private static JsonParser parseJson(InputStream in)
            throws IOException {
    	
        // Every JSON response type reads through this helper, which builds a parser over the
        // stream from the shared factory and moves it to the body's first token before returning it.
        JsonParser parser = ResponseParsers.parserFactory.createParser(in);
        parser.nextToken();
        return parser;
    }

    public final Object getResult() {
        return result;
    }
    
    public static ApiResponseHandler forType(int responseType){
        return new ApiResponseHandler(null, false, false, responseType, 0);
    }
    
    /**
     * The flag picks the type: true gives type 8, false gives type 20, and limit reaches that
     * type's parser.
     */
    public static ApiResponseHandler forTypeWithLimit(boolean saved, int limit){
        if (saved) {
            return new ApiResponseHandler(null, false, false, 8, limit);
        } else {
            return new ApiResponseHandler(null, false, false, 20, limit);
        }
    }
    
    /**
     * Builds a type 25 handler, whose parser receives the given account.
     */
    public static ApiResponseHandler forTypeWithAccount(int responseType, User account){
        return new ApiResponseHandler(account, false, false, 25, 0);
    }
}
