/*
 * Jackson readers for every JSON response type of ApiResponseHandler. Each response type's reader gets a
 * parser standing on the body's first token. Users become User, tweets become ContentValues
 * keyed by the provider's statuses and users column names (entities, media and promoted content
 * as serialized blobs), errors become CodedText lists; types without a model of their own are read into plain
 * maps and lists.
 */
package com.dordevex.twit.api;

import android.content.ContentValues;

import com.dordevex.twit.provider.ProviderDatabase;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ResponseParsers {
    /**
     * Shared factory from which parsers for response bodies are created.
     */
    public static final JsonFactory parserFactory = new JsonFactory();

    /** One page of search results. */
    public static final class SearchPage {
        public String query;
        /**
         * Stays 0 when the body has no search_id.
         */
        public long searchId;
        public final ArrayList<ContentValues> tweets = new ArrayList<ContentValues>();
        public final ArrayList<User> users = new ArrayList<User>();
        /**
         * Null unless the body's story value is an object.
         */
        public TwitterStory story;
        /**
         * The lists start empty and only grow, so a missing key leaves an empty list rather than
         * null.
         */
        public final ArrayList<SpellingSuggestion> spelling = new ArrayList<SpellingSuggestion>();
        public final ArrayList<SpellingSuggestion> related = new ArrayList<SpellingSuggestion>();
    }

    /** A JSON value as String, Long, Double, Boolean, null, HashMap or ArrayList. */
    public static Object readValue(JsonParser p) throws IOException {
        // Precondition: the parser stands on the value's first token; on return it stands on the
        // value's last token (END_OBJECT, END_ARRAY or the scalar itself), so the caller's next
        // nextToken moves past the whole value.
        JsonToken t = p.currentToken();
        if (t == null) {
            return null;
        }
        switch (t) {
            case START_OBJECT: {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Ends on END_OBJECT; a repeated key keeps its last value, since put replaces the
                // earlier one.
                while (p.nextToken() == JsonToken.FIELD_NAME) {
                    String name = p.currentName();
                    // Moves from the field name onto the value's first token, as the recursive
                    // call requires.
                    p.nextToken();
                    map.put(name, readValue(p));
                }
                return map;
            }
            case START_ARRAY: {
                ArrayList<Object> list = new ArrayList<Object>();
                // Each nested call leaves the parser on the element's last token, so this
                // nextToken lands on the next element or on END_ARRAY.
                while (p.nextToken() != JsonToken.END_ARRAY) {
                    list.add(readValue(p));
                }
                return list;
            }
            case VALUE_STRING: return p.getText();
            // Every integer is widened to Long, which is why readers below cast list entries and
            // ids to Long; an integer outside long range makes Jackson throw.
            case VALUE_NUMBER_INT: return p.getLongValue();
            case VALUE_NUMBER_FLOAT: return p.getDoubleValue();
            case VALUE_TRUE: return Boolean.TRUE;
            case VALUE_FALSE: return Boolean.FALSE;
            // JSON null and any other token become null.
            default: return null;
        }
    }

    /** Reads {"errors":[{"code":n,"message":"..."}]}; any other body gives an empty list. */
    public static ArrayList<CodedText> parseErrors(JsonParser p) throws IOException {
        // Example: {"errors":[{"code":88,"message":"x"}]} gives one CodedText(88, "x"); a bare
        // array or an object without errors gives an empty list, never null.
        ArrayList<CodedText> errors = new ArrayList<CodedText>();
        Object body = readValue(p);
        Object list = body instanceof HashMap ? ((HashMap) body).get("errors") : null;
        if (list instanceof ArrayList) {
            for (Object o : (ArrayList) list) {
                if (o instanceof HashMap) {
                    HashMap e = (HashMap) o;
                    Object code = e.get("code");
                    // A missing or non-integer code becomes 0.
                    errors.add(new CodedText(code instanceof Long ? ((Long) code).intValue() : 0,
                            (String) e.get("message")));
                }
            }
        }
        return errors;
    }

    public static ArrayList<CodedText> parseTokenErrors(JsonParser p) throws IOException {
        // Token error bodies use the same errors shape as other errors.
        return parseErrors(p);
    }

    public static User parseUser(JsonParser p) throws IOException {
        // Anything but an object, including a JSON null, yields null and consumes nothing past the
        // current token.
        if (p.currentToken() != JsonToken.START_OBJECT) {
            return null;
        }
        User u = new User();
        // Stops on the object's END_OBJECT, leaving the parser there as parseUsers and parseTweet
        // expect.
        while (p.nextToken() == JsonToken.FIELD_NAME) {
            String f = p.currentName();
            p.nextToken();
            switch (f) {
                case "id": u.setId(p.getValueAsLong()); break;
                case "screen_name": u.setScreenName(p.getValueAsString()); break;
                case "name": u.name = p.getValueAsString(); break;
                case "profile_image_url": u.profileImageUrl = p.getValueAsString(); break;
                case "profile_banner_url": u.headerUrl = p.getValueAsString(); break;
                case "image_url": u.imageUrl = p.getValueAsString(); break;
                // Both keys fill the same field, so when a body has both, the one read last wins;
                // events rely on text landing here.
                case "description": case "text": u.text = p.getValueAsString(); break;
                case "location": u.location = p.getValueAsString(); break;
                case "url": u.url = p.getValueAsString(); break;
                case "protected": u.isProtected = p.getValueAsBoolean(); break;
                case "verified": u.verified = p.getValueAsBoolean(); break;
                case "following": u.following = p.getValueAsBoolean(); break;
                case "followers_count": u.followers = p.getValueAsInt(); break;
                case "friends_count": u.friends = p.getValueAsInt(); break;
                case "statuses_count": u.statuses = p.getValueAsInt(); break;
                case "favourites_count": u.favorites = p.getValueAsInt(); break;
                // Jackson's getValueAsLong gives 0 for a string that is not a number, so only
                // numeric timestamps survive.
                case "created_at": u.createdAt = p.getValueAsLong(); break;
                case "promoted_content": u.promotedContent = promoted(readValue(p)); break;
                // skipChildren passes over a nested object or array to its closing token and
                // leaves a scalar where it is, so the loop resumes at the next field.
                default: p.skipChildren();
            }
        }
        return u;
    }

    /**
     * Reads array elements while each is an object; a null or scalar element ends the loop early,
     * so later users are dropped.
     */
    public static ArrayList<User> parseUsers(JsonParser p) throws IOException {
        ArrayList<User> users = new ArrayList<User>();
        if (p.currentToken() == JsonToken.START_ARRAY) {
            while (p.nextToken() == JsonToken.START_OBJECT) {
                users.add(parseUser(p));
            }
        }
        return users;
    }

    /** The users columns of one user. */
    public static ContentValues toValues(User u) {
        // The keys are the provider's users column names; booleans are stored as 1 or 0.
        ContentValues v = new ContentValues();
        v.put("user_id", u.id);
        v.put("username", u.screenName);
        v.put("name", u.name);
        v.put("image_url", u.profileImageUrl);
        v.put("header_url", u.headerUrl);
        v.put("description", u.text);
        v.put("location", u.location);
        v.put("web_url", u.url);
        v.put("protected", u.isProtected ? 1 : 0);
        v.put("verified", u.verified ? 1 : 0);
        v.put("followers", u.followers);
        v.put("friends", u.friends);
        v.put("statuses", u.statuses);
        v.put("favorites", u.favorites);
        v.put("profile_created", u.createdAt);
        // The following flag is stored in the friendship column as 1 or 0.
        v.put("friendship", u.following ? 1 : 0);
        // pc is left out entirely, not set to null, when the user is not promoted.
        if (u.promotedContent != null) {
            v.put("pc", ProviderDatabase.serialize(u.promotedContent));
        }
        return v;
    }

    /** A promoted_content object (impression_id, promoted_trend_id, advertiser_name, political, badge_hidden), else null. */
    private static PromotedContent promoted(Object o) {
        if (!(o instanceof HashMap)) {
            return null;
        }
        HashMap m = (HashMap) o;
        PromotedContent pc = new PromotedContent();
        pc.impressionId = (String) m.get("impression_id");
        pc.promotedTrendId = (String) m.get("promoted_trend_id");
        pc.advertiserName = (String) m.get("advertiser_name");
        pc.political = Boolean.TRUE.equals(m.get("political"));
        pc.badgeHidden = Boolean.TRUE.equals(m.get("badge_hidden"));
        return pc;
    }

    /** The pc column (serialized PromotedContent) of a promoted_content object, if o is one. */
    private static void putPromoted(ContentValues v, Object o) {
        // Non-object input yields no PromotedContent, so nothing is written.
        PromotedContent pc = promoted(o);
        if (pc != null) {
            v.put("pc", ProviderDatabase.serialize(pc));
        }
    }

    /**
     * One tweet with its author's users columns. A retweet is stored as the tweet it repeats,
     * plus retweeter_id, retweeter_name and rt_status_id (the id of the retweet itself).
     */
    public static ContentValues parseTweet(JsonParser p) throws IOException {
        // Like parseUser, non-object input gives null and parseTweets relies on only calling this
        // on an object.
        if (p.currentToken() != JsonToken.START_OBJECT) {
            return null;
        }
        ContentValues v = new ContentValues();
        ContentValues retweeted = null;
        while (p.nextToken() == JsonToken.FIELD_NAME) {
            String f = p.currentName();
            JsonToken t = p.nextToken();
            switch (f) {
                case "id": v.put("status_id", p.getValueAsLong()); break;
                case "created_at": v.put("created", p.getValueAsLong()); break;
                case "text": v.put("content", p.getValueAsString()); break;
                case "source": v.put("source", p.getValueAsString()); break;
                case "favorited": v.put("favorited", p.getValueAsBoolean() ? 1 : 0); break;
                case "my_retweet_id": v.put("my_rt_id", p.getValueAsLong()); break;
                case "retweet_count": v.put("retweet_count", p.getValueAsInt()); break;
                case "favorite_count": v.put("favorite_count", p.getValueAsInt()); break;
                case "in_reply_to_status_id": v.put("in_r_status_id", p.getValueAsLong()); break;
                case "in_reply_to_user_id": v.put("in_r_user_id", p.getValueAsLong()); break;
                // The author's users columns are merged into the tweet's own values, and author_id
                // copies the user id so it stays readable after a retweet takes the outer author's
                // place.
                case "user": {
                    User u = parseUser(p);
                    if (u != null) {
                        v.putAll(toValues(u));
                        v.put("author_id", u.id);
                    }
                    break;
                }
                // Both values are read as whole trees first; place stores name, type and id, while
                // coordinates need numeric lat and lon, which readValue gives as Long or Double.
                case "coordinates":
                case "place": {
                    Object o = readValue(p);
                    if (o instanceof HashMap) {
                        HashMap m = (HashMap) o;
                        if ("place".equals(f)) {
                            v.put("place_name", (String) m.get("name"));
                            v.put("place_type", (String) m.get("type"));
                            v.put("place_id", (String) m.get("id"));
                        } else if (m.get("lat") instanceof Number && m.get("lon") instanceof Number) {
                            v.put("latitude", ((Number) m.get("lat")).doubleValue());
                            v.put("longitude", ((Number) m.get("lon")).doubleValue());
                        }
                    }
                    break;
                }
                // Recursion parses the repeated tweet into its own values; its author columns come
                // from its own user object.
                case "retweeted_status": retweeted = parseTweet(p); break;
                case "entities": parseEntities(readValue(p), v); break;
                case "promoted_content": putPromoted(v, readValue(p)); break;
                default: p.skipChildren();
            }
        }
        // Example: retweet 200 by user 5 named bob, repeating tweet 100, gives the row of tweet
        // 100 with retweeter_id 5, retweeter_name bob and rt_status_id 200; of the outer tweet's
        // values only these three are carried over.
        if (retweeted == null) {
            return v;
        }
        // With no user on the outer tweet, getAsLong and getAsString return null and null is
        // stored.
        retweeted.put("retweeter_id", v.getAsLong("author_id"));
        retweeted.put("retweeter_name", v.getAsString("username"));
        retweeted.put("rt_status_id", v.getAsLong("status_id"));
        return retweeted;
    }

    /**
     * A missing or non-list value becomes an empty list, so the loops below simply run zero times.
     */
    private static ArrayList list(Object o) {
        return o instanceof ArrayList ? (ArrayList) o : new ArrayList();
    }

    /**
     * Expects a map whose indices holds exactly two integers; with any other count start and end
     * stay 0.
     */
    private static <E extends Entity> E range(E e, Object o) {
        ArrayList ix = list(((HashMap) o).get("indices"));
        if (ix.size() == 2) {
            e.start = ((Long) ix.get(0)).intValue();
            e.end = ((Long) ix.get(1)).intValue();
        }
        return e;
    }

    /** entities: urls, mentions and hashtags as a TweetEntities blob, media as a TweetMedia[] cards blob. */
    private static void parseEntities(Object o, ContentValues v) {
        if (!(o instanceof HashMap)) {
            return;
        }
        HashMap m = (HashMap) o;
        TweetEntities e = new TweetEntities();
        e.urls = new ArrayList<UrlEntity>();
        e.mentions = new ArrayList<Entity>();
        e.hashtags = new ArrayList<Entity>();
        // Each url entry keeps expanded_url as the link and display_url as the text to show.
        for (Object u : list(m.get("urls"))) {
            UrlEntity url = range(new UrlEntity(), u);
            url.url = (String) ((HashMap) u).get("expanded_url");
            url.displayUrl = (String) ((HashMap) u).get("display_url");
            // Rows draw the text as sent, so the link shows where the entity stands.
            url.displayStart = url.start;
            url.displayEnd = url.end;
            e.urls.add(url);
        }
        for (Object x : list(m.get("mentions"))) {
            e.mentions.add(range(new Entity(), x));
        }
        for (Object x : list(m.get("hashtags"))) {
            e.hashtags.add(range(new Entity(), x));
        }
        // Serialized blob in the entities column; rows read it back through the client's
        // getTweetEntities.
        v.put("entities", ProviderDatabase.serialize(e));
        ArrayList<TweetMedia> cards = new ArrayList<TweetMedia>();
        // Each media entry becomes a type 1 card whose only size is media_url, with width and
        // height 0 when they are not integers.
        for (Object x : list(m.get("media"))) {
            HashMap d = (HashMap) x;
            TweetMedia media = new TweetMedia();
            media.type = 1;
            media.imageUrl = (String) d.get("media_url");
            media.url = (String) d.get("expanded_url");
            media.sizes = new MediaDetails[] {new MediaDetails(media.imageUrl,
                    d.get("width") instanceof Long ? ((Long) d.get("width")).intValue() : 0,
                    d.get("height") instanceof Long ? ((Long) d.get("height")).intValue() : 0)};
            cards.add(media);
        }
        // The cards column is written only when at least one media entry exists.
        if (!cards.isEmpty()) {
            v.put("cards", ProviderDatabase.serialize(cards.toArray(new TweetMedia[0])));
        }
    }

    /**
     * Same array rule as parseUsers: a non-object element stops the reading.
     */
    public static ArrayList<ContentValues> parseTweets(JsonParser p) throws IOException {
        ArrayList<ContentValues> tweets = new ArrayList<ContentValues>();
        if (p.currentToken() == JsonToken.START_ARRAY) {
            while (p.nextToken() == JsonToken.START_OBJECT) {
                tweets.add(parseTweet(p));
            }
        }
        return tweets;
    }

    /**
     * Entries without a string query are skipped; each kept suggestion is highlighted across its
     * whole query, so "cats" gets the range {0, 4}.
     */
    private static ArrayList<SpellingSuggestion> suggestions(Object list, ArrayList<SpellingSuggestion> out) {
        if (list instanceof ArrayList) {
            for (Object o : (ArrayList) list) {
                if (o instanceof HashMap && ((HashMap) o).get("query") instanceof String) {
                    String q = (String) ((HashMap) o).get("query");
                    ArrayList<int[]> hl = new ArrayList<int[]>();
                    hl.add(new int[] {0, q.length()});
                    out.add(new SpellingSuggestion(q, hl));
                }
            }
        }
        return out;
    }

    /**
     * A non-object body gives an empty page, never null.
     */
    public static SearchPage parseSearch(JsonParser p) throws IOException {
        SearchPage page = new SearchPage();
        if (p.currentToken() != JsonToken.START_OBJECT) {
            return page;
        }
        while (p.nextToken() == JsonToken.FIELD_NAME) {
            String f = p.currentName();
            p.nextToken();
            switch (f) {
                case "query": page.query = p.getValueAsString(); break;
                case "search_id": page.searchId = p.getValueAsLong(); break;
                // Results are appended, so repeated keys add up rather than replace.
                case "statuses": page.tweets.addAll(parseTweets(p)); break;
                case "users": page.users.addAll(parseUsers(p)); break;
                case "spelling": suggestions(readValue(p), page.spelling); break;
                case "related": suggestions(readValue(p), page.related); break;
                case "story": {
                    Object o = readValue(p);
                    if (o instanceof HashMap) {
                        page.story = new TwitterStory((String) ((HashMap) o).get("title"),
                                (String) ((HashMap) o).get("query"));
                    }
                    break;
                }
                default: p.skipChildren();
            }
        }
        return page;
    }

    /**
     * A missing or non-integer id becomes 0, and the group starts with an empty list; non-object
     * input yields null.
     */
    private static SearchGroup savedSearch(Object o) {
        if (!(o instanceof HashMap)) {
            return null;
        }
        HashMap m = (HashMap) o;
        Object id = m.get("id");
        return new SearchGroup((String) m.get("name"), (String) m.get("query"),
                id instanceof Long ? (Long) id : 0, new ArrayList());
    }

    /** A user. */
    public static Object parseUserResponse(JsonParser p, User account, boolean signed, boolean flagB) throws IOException {
        return parseUser(p);
    }

    /** A list of tweets. */
    public static Object parseTimeline(JsonParser p) throws IOException {
        return parseTweets(p);
    }

    /** One tweet. */
    public static Object parseTweetResponse(JsonParser p) throws IOException {
        return parseTweet(p);
    }

    /** A list of users. */
    public static Object parseUsersResponse(JsonParser p) throws IOException {
        return parseUsers(p);
    }

    /** A search page. */
    public static Object parseSearchResults(JsonParser p) throws IOException {
        return parseSearch(p);
    }

    /**
     * Returns the generic tree from readValue, leaving the caller to read maps and lists by key.
     */
    public static Object parsePlainJson(JsonParser p) throws IOException {
        return readValue(p);
    }

    /** One saved search. */
    public static Object parseSavedSearch(JsonParser p) throws IOException {
        return savedSearch(readValue(p));
    }

    /** The saved searches, at most limit of them when limit is positive. */
    public static Object parseSavedSearches(JsonParser p, int limit) throws IOException {
        ArrayList<SearchGroup> out = new ArrayList<SearchGroup>();
        Object list = readValue(p);
        if (list instanceof ArrayList) {
            for (Object o : (ArrayList) list) {
                if (limit <= 0 || out.size() < limit) {
                    out.add(savedSearch(o));
                }
            }
        }
        return out;
    }

    /**
     * Like parsePlainJson, each of these readers returns the generic tree unchanged.
     */
    public static Object parsePlainType9(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parseEmailAvailability(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parseUsernameAvailability(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType13(JsonParser p) throws IOException {
        return readValue(p);
    }

    /** An event: name, text and image_url. */
    public static Object parseEvent(JsonParser p) throws IOException {
        return parseUser(p);
    }

    public static Object parsePlainType15(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType16(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType17(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType18(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType19(JsonParser p) throws IOException {
        return readValue(p);
    }

    /**
     * The trends as search_queries values: name, query (the name too), query_id (1, 2, ...) and pc
     * when promoted; at most limit of them when limit is positive.
     */
    public static Object parseTrends(JsonParser p, int limit) throws IOException {
        ArrayList<ContentValues> out = new ArrayList<ContentValues>();
        Object list = readValue(p);
        if (list instanceof ArrayList) {
            for (Object o : (ArrayList) list) {
                if (o instanceof HashMap && (limit <= 0 || out.size() < limit)) {
                    ContentValues v = new ContentValues();
                    v.put("name", (String) ((HashMap) o).get("name"));
                    v.put("query", (String) ((HashMap) o).get("name"));
                    v.put("query_id", out.size() + 1);
                    putPromoted(v, ((HashMap) o).get("promoted_content"));
                    out.add(v);
                }
            }
        }
        return out;
    }

    public static Object parsePlainType21(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType22(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType23(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType24(JsonParser p) throws IOException {
        return readValue(p);
    }

    /**
     * The account argument plays no part; the body comes back as a generic tree.
     */
    public static Object parsePlainType25(JsonParser p, User account) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType26(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType27(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType28(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType29(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType30(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType31(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType32(JsonParser p) throws IOException {
        return readValue(p);
    }

    public static Object parsePlainType35(JsonParser p) throws IOException {
        return readValue(p);
    }

    /**
     * Acknowledgement bodies are returned as read, so callers check keys in the tree.
     */
    public static Object parseAcknowledgement(JsonParser p) throws IOException {
        return readValue(p);
    }
}
