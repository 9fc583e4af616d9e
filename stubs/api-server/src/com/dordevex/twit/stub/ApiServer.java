/*
 * Stand-in for the remote microblogging service: a JDK HttpServer (port 8900 by default) with
 * in-memory, stateful users, follows, tweets, favorites, retweets, saved searches, events, trends,
 * promoted items and OAuth tokens, seeded from api-seed.json. It serves the paths ApiClient uses,
 * checks each request's OAuth 1.0a signature and token, and answers errors as JSON code lists.
 */
package com.dordevex.twit.stub;

import com.dordevex.twit.api.ResponseParsers;
import com.dordevex.twit.network.OAuthParams;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ApiServer implements HttpHandler {
    public static final int DEFAULT_PORT = 8900;
    static final String CONSUMER_KEY = "standin-consumer";
    static final String CONSUMER_SECRET = "standin-consumer-secret";
    private static final Pattern ENTITY = Pattern.compile("@(\\w+)|#(\\w+)|(https?://\\S+)");

    private HttpServer server;
    private final String base;
    final Map<Long, Map<String, Object>> users = new LinkedHashMap<>();
    final TreeMap<Long, Map<String, Object>> tweets = new TreeMap<>();
    final Map<Long, Set<Long>> following = new HashMap<>();
    final Map<Long, Set<Long>> favorites = new HashMap<>();
    final Map<Long, Set<Long>> devices = new HashMap<>();
    /** Each user's push registration ("token") and notification settings, for tests to read. */
    public final Map<Long, Map<String, String>> pushDestinations = Collections.synchronizedMap(new HashMap<>());
    final Map<Long, Set<Long>> blocks = new HashMap<>();
    /** Pending follow requests: the protected user to the users asking to follow them. */
    final Map<Long, Set<Long>> requests = new HashMap<>();
    final Map<Long, Map<String, Object>> lists = new LinkedHashMap<>();
    final List<Map<String, Object>> messages = new ArrayList<>();
    /** Users reported for spam, for tests to read. */
    public final Set<Long> spamReports = Collections.synchronizedSet(new HashSet<>());
    final Map<String, String[]> tokens = new HashMap<>();
    /** Consumer key to secret: this app's and the other apps' (seed "consumers"). */
    final Map<String, String> consumers = new HashMap<>();
    private String consumer;
    final List<Map<String, Object>> savedSearches = new ArrayList<>();
    final List<Map<String, Object>> events = new ArrayList<>();
    final List<Object> trends = new ArrayList<>();
    /** Promoted content (seed "promoted") by "tweet:<id>", "user:<id>" or "trend:<name>". */
    final Map<String, Map<String, Object>> promoted = new HashMap<>();
    /** Every scribe and promoted-content log line received, for tests to read. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** Open sign-up captchas, token to answer (tests read the answer as a person reads the image). */
    public final Map<String, String> captchas = new HashMap<>();
    /** Uploaded photos by image name (served under img/). */
    final Map<String, byte[]> uploads = new HashMap<>();
    private long nextId = 1000;

    private static final class ApiError extends RuntimeException {
        final int status;

        final List<Object> errors;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.errors = List.of(map("code", code, "message", message));
        }

        ApiError(int status, List<Object> errors) {
            super("");
            this.status = status;
            this.errors = errors;
        }
    }

    /**
     * Everything lives in memory, loaded from api-seed.json when a server is built, and nothing is
     * written back, so a new server starts again from the seed, unlike the real service, which
     * keeps what requests change.
     */
    private ApiServer(int port) throws IOException {
        base = "http://localhost:" + port + "/";
        seed();
        listen(port);
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        // One exchange still waiting for its body must not hold up the others.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private static ApiServer shared;

    /**
     * The server on the default port for tests, started once; waits up to a minute for a port that
     * another process holds. Each Robolectric sandbox loads this class anew, so the listening server
     * is registered JVM-wide and a sandbox takes the port over from another one's server.
     */
    public static synchronized ApiServer shared() throws IOException, InterruptedException {
        Object running = System.getProperties().get(ApiServer.class.getName());
        if (shared != null && running == shared.server) {
            return shared;
        }
        if (running instanceof HttpServer) {
            ((HttpServer) running).stop(0);
        }
        for (int i = 0; ; i++) {
            try {
                if (shared == null) {
                    shared = start(DEFAULT_PORT);
                } else {
                    shared.listen(DEFAULT_PORT);
                }
                break;
            } catch (java.net.BindException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        System.getProperties().put(ApiServer.class.getName(), shared.server);
        return shared;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stand-in API server on http://localhost:" + (args.length > 0 ? args[0] : DEFAULT_PORT) + "/");
    }

    // ---- seed and helpers

    @SuppressWarnings("unchecked")
    private void seed() throws IOException {
        InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("api-seed.json");
        JsonParser p = ResponseParsers.parserFactory.createParser(in);
        p.nextToken();
        Map<String, Object> s = (Map<String, Object>) ResponseParsers.readValue(p);
        in.close();
        for (Object o : (List<Object>) s.get("users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            users.put(num(u.get("id")), u);
        }
        for (Object o : (List<Object>) s.get("tweets")) {
            Map<String, Object> t = (Map<String, Object>) o;
            tweets.put(num(t.get("id")), t);
            nextId = Math.max(nextId, num(t.get("id")) + 1);
        }
        for (Object o : (List<Object>) s.get("follows")) {
            List<Object> f = (List<Object>) o;
            set(following, num(f.get(0))).add(num(f.get(1)));
        }
        for (Object o : (List<Object>) s.get("requests")) {
            set(requests, num(((List<Object>) o).get(1))).add(num(((List<Object>) o).get(0)));
        }
        for (Object o : (List<Object>) s.get("lists")) {
            lists.put(num(((Map<String, Object>) o).get("id")), (Map<String, Object>) o);
        }
        messages.addAll((List<Map<String, Object>>) (List<?>) s.get("messages"));
        for (Object o : (List<Object>) s.get("favorites")) {
            List<Object> f = (List<Object>) o;
            set(favorites, num(f.get(0))).add(num(f.get(1)));
        }
        for (Object o : (List<Object>) s.get("tokens")) {
            Map<String, Object> t = (Map<String, Object>) o;
            tokens.put((String) t.get("token"), new String[] {(String) t.get("secret"), String.valueOf(t.get("user_id"))});
        }
        consumers.put(CONSUMER_KEY, CONSUMER_SECRET);
        for (Object o : (List<Object>) s.get("consumers")) {
            Map<String, Object> c = (Map<String, Object>) o;
            consumers.put((String) c.get("key"), (String) c.get("secret"));
        }
        for (Object o : (List<Object>) s.get("saved_searches")) {
            savedSearches.add((Map<String, Object>) o);
        }
        for (Object o : (List<Object>) s.get("events")) {
            events.add((Map<String, Object>) o);
        }
        trends.addAll((List<Object>) s.get("trends"));
        for (Object o : (List<Object>) s.get("promoted")) {
            // The entry less its target ("tweet", "user" or "trend") is the promoted-content object.
            Map<String, Object> pc = new LinkedHashMap<>((Map<String, Object>) o);
            String kind = pc.containsKey("tweet") ? "tweet" : pc.containsKey("user") ? "user" : "trend";
            promoted.put(kind + ":" + pc.remove(kind), pc);
        }
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(o.toString());
    }

    private static Set<Long> set(Map<Long, Set<Long>> map, long key) {
        return map.computeIfAbsent(key, k -> new HashSet<>());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The JSON j with the promoted content of key ("tweet:<id>", "user:<id>", "trend:<name>") attached, if any. */
    private Map<String, Object> promote(Map<String, Object> j, String key) {
        if (promoted.containsKey(key)) {
            j.put("promoted_content", promoted.get(key));
        }
        return j;
    }

    private Map<String, Object> user(long id) {
        Map<String, Object> u = users.get(id);
        if (u == null) {
            throw new ApiError(404, 34, "Sorry, that page does not exist.");
        }
        return u;
    }

    private Map<String, Object> tweet(long id) {
        Map<String, Object> t = tweets.get(id);
        if (t == null) {
            throw new ApiError(404, 144, "No status found with that ID.");
        }
        return t;
    }

    private long userParam(Map<String, String> q, long me) {
        if (q.containsKey("user_id")) {
            long id = Long.parseLong(q.get("user_id"));
            user(id);
            return id;
        }
        String name = q.get("screen_name");
        for (Map<String, Object> u : users.values()) {
            if (name != null && name.equalsIgnoreCase((String) u.get("screen_name"))) {
                return num(u.get("id"));
            }
        }
        if (name == null && me != 0) {
            return me;
        }
        throw new ApiError(404, 34, "Sorry, that page does not exist.");
    }

    // ---- JSON views

    private Map<String, Object> userJson(long id, long me) {
        Map<String, Object> u = user(id);
        String sn = (String) u.get("screen_name");
        int statuses = 0;
        for (Map<String, Object> t : tweets.values()) {
            statuses += num(t.get("user_id")) == id ? 1 : 0;
        }
        int followers = 0;
        for (Set<Long> f : following.values()) {
            followers += f.contains(id) ? 1 : 0;
        }
        return map("id", id, "screen_name", sn, "name", u.get("name"),
                "profile_image_url", base + "img/" + sn + ".png", "profile_banner_url", base + "img/" + sn + "_banner.png",
                "protected", Boolean.TRUE.equals(u.get("protected")), "verified", Boolean.TRUE.equals(u.get("verified")),
                "location", u.get("location"), "description", u.get("description"), "url", u.get("url"),
                "followers_count", followers, "friends_count", set(following, id).size(), "statuses_count", statuses,
                "favourites_count", set(favorites, id).size(), "created_at", u.get("created_at"),
                "following", set(following, me).contains(id), "notifications", set(devices, me).contains(id));
    }

    private Map<String, Object> tweetJson(long id, long me) {
        Map<String, Object> t = tweet(id);
        long rtOf = num(t.get("retweet_of"));
        String text = (String) t.get("text");
        int rts = 0;
        long myRt = 0;
        int favs = 0;
        for (Map<String, Object> o : tweets.values()) {
            if (num(o.get("retweet_of")) == id) {
                rts++;
                myRt = num(o.get("user_id")) == me ? num(o.get("id")) : myRt;
            }
        }
        for (Set<Long> f : favorites.values()) {
            favs += f.contains(id) ? 1 : 0;
        }
        List<Object> urls = new ArrayList<>(), mentions = new ArrayList<>(), tags = new ArrayList<>(), media = new ArrayList<>();
        Matcher m = ENTITY.matcher(text);
        while (m.find()) {
            List<Object> ix = List.of(m.start(), m.end());
            if (m.group(1) != null) {
                mentions.add(map("screen_name", m.group(1), "indices", ix));
            } else if (m.group(2) != null) {
                tags.add(map("text", m.group(2), "indices", ix));
            } else {
                // Links come back as written, with url and expanded_url the same text, whereas the
                // real service replaces each link with a shortened url and gives the original as
                // expanded_url.
                urls.add(map("url", m.group(3), "expanded_url", m.group(3), "display_url", m.group(3).replaceFirst("https?://", ""), "indices", ix));
            }
        }
        if (t.get("photo") != null) {
            String url = base + "img/" + t.get("photo") + ".png";
            media.add(map("id", id, "media_url", url, "url", url, "display_url", "pic/" + id, "expanded_url", url,
                    "width", 600, "height", 400, "indices", List.of(text.length(), text.length())));
        }
        Map<String, Object> j = map("id", id, "created_at", t.get("created_at"), "text", text, "source", "web",
                "user", userJson(num(t.get("user_id")), me), "favorited", set(favorites, me).contains(id),
                "retweet_count", rts, "favorite_count", favs, "my_retweet_id", myRt,
                "in_reply_to_status_id", num(t.get("in_reply_to_status_id")),
                "in_reply_to_user_id", t.get("in_reply_to_status_id") == null ? 0 : num(tweet(num(t.get("in_reply_to_status_id"))).get("user_id")),
                "coordinates", t.get("coordinates"), "place", t.get("place"),
                "entities", map("urls", urls, "mentions", mentions, "hashtags", tags, "media", media));
        if (rtOf != 0 && tweets.containsKey(rtOf)) {
            j.put("retweeted_status", tweetJson(rtOf, me));
        }
        return promote(j, "tweet:" + id);
    }

    /** Tweets newest first that pass the filter, within since_id/max_id, at most count (20). */
    private List<Object> page(Map<String, String> q, long me, java.util.function.Predicate<Map<String, Object>> filter) {
        long since = num(q.get("since_id"));
        long max = q.containsKey("max_id") && num(q.get("max_id")) > 0 ? num(q.get("max_id")) : Long.MAX_VALUE;
        int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 20;
        // offset: a 1-based page of count tweets; it applies only to the list without since/max bounds.
        int skip = q.containsKey("offset") && since == 0 && max == Long.MAX_VALUE ? (Integer.parseInt(q.get("offset")) - 1) * count : 0;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : tweets.descendingMap().values()) {
            long id = num(t.get("id"));
            if (id > since && id <= max && filter.test(t) && skip-- <= 0 && out.size() < count) {
                out.add(tweetJson(id, me));
            }
        }
        return out;
    }

    private static boolean mentions(Map<String, Object> t, String screenName) {
        return ((String) t.get("text")).toLowerCase(Locale.ROOT).contains("@" + screenName.toLowerCase(Locale.ROOT));
    }

    private Map<String, Object> event(String key) {
        for (Map<String, Object> e : events) {
            if (key.equals(e.get("key"))) {
                return e;
            }
        }
        throw new ApiError(404, 34, "Sorry, that page does not exist.");
    }

    /** The word of the tweets, users and events nearest the query (a third of its letters changed at most, two at most). */
    private List<Object> spelling(String needle) {
        Set<String> words = new java.util.TreeSet<>();
        for (Map<String, Object> t : tweets.values()) {
            words.addAll(words((String) t.get("text")));
        }
        for (Map<String, Object> u : users.values()) {
            words.addAll(words(u.get("screen_name") + " " + u.get("name")));
        }
        for (Map<String, Object> e : events) {
            words.addAll(words(e.get("name") + " " + e.get("text") + " " + e.get("query")));
        }
        String best = null;
        int least = Math.min(2, needle.length() / 3) + 1;
        for (String w : words) {
            int d = distance(needle, w);
            if (d > 0 && d < least) {
                best = w;
                least = d;
            }
        }
        return best == null ? List.of() : List.of(map("query", best));
    }

    /** The caller's saved queries and the trending queries, other than the query, that share a word with it. */
    private List<Object> related(String needle, long me) {
        List<String> queries = new ArrayList<>();
        for (Map<String, Object> s : savedSearches) {
            if (num(s.get("user_id")) == me) {
                queries.add((String) s.get("query"));
            }
        }
        for (Object o : trends) {
            queries.add(java.net.URLDecoder.decode((String) ((Map<String, Object>) o).get("query"), StandardCharsets.UTF_8));
        }
        List<Object> out = new ArrayList<>();
        for (String query : queries) {
            Set<String> shared = words(query);
            shared.retainAll(words(needle));
            if (!shared.isEmpty() && !query.equalsIgnoreCase(needle) && !out.contains(map("query", query))) {
                out.add(map("query", query));
            }
        }
        return out;
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(List.of(text.toLowerCase(Locale.ROOT).split("\\W+")));
        words.remove("");
        return words;
    }

    /** Levenshtein distance: the fewest letters inserted, deleted or replaced that turn a into b. */
    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(above, row[j - 1]) + 1, diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    /** What others did to the caller's tweets (favorite, retweet, reply) and who follows the caller, newest first. */
    private List<Object> activity(long me) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : tweets.descendingMap().values()) {
            long id = num(t.get("id"));
            if (num(t.get("user_id")) != me || t.get("retweet_of") != null) {
                continue;
            }
            List<Object> favers = new ArrayList<>(), retweeters = new ArrayList<>();
            long rtTime = 0;
            for (Map.Entry<Long, Set<Long>> f : favorites.entrySet()) {
                if (f.getKey() != me && f.getValue().contains(id)) {
                    favers.add(userJson(f.getKey(), me));
                }
            }
            for (Map<String, Object> o : tweets.values()) {
                if (num(o.get("user_id")) == me) {
                    continue;
                }
                if (num(o.get("retweet_of")) == id) {
                    retweeters.add(userJson(num(o.get("user_id")), me));
                    rtTime = Math.max(rtTime, num(o.get("created_at")));
                } else if (num(o.get("in_reply_to_status_id")) == id) {
                    out.add(map("action", "reply", "created_at", o.get("created_at"), "sources",
                            List.of(userJson(num(o.get("user_id")), me)), "targets", List.of(tweetJson(num(o.get("id")), me))));
                }
            }
            if (!favers.isEmpty()) {
                out.add(map("action", "favorite", "created_at", t.get("created_at"), "sources", favers, "targets", List.of(tweetJson(id, me))));
            }
            if (!retweeters.isEmpty()) {
                out.add(map("action", "retweet", "created_at", rtTime, "sources", retweeters, "targets", List.of(tweetJson(id, me))));
            }
        }
        List<Object> followers = new ArrayList<>();
        long followTime = 0;
        for (Map.Entry<Long, Set<Long>> f : following.entrySet()) {
            if (f.getValue().contains(me)) {
                followers.add(userJson(f.getKey(), me));
                followTime = Math.max(followTime, num(user(f.getKey()).get("created_at")));
            }
        }
        if (!followers.isEmpty()) {
            out.add(map("action", "follow", "created_at", followTime, "sources", followers));
        }
        out.sort((a, b) -> Long.compare(num(((Map) b).get("created_at")), num(((Map) a).get("created_at"))));
        return out;
    }

    // ---- routing

    /** A new access token of the user for the consumer, as the token endpoints answer it. */
    private String grant(Map<String, Object> u, String consumerKey) {
        String token = u.get("id") + "-" + Long.toHexString(nextId++ * 7919);
        tokens.put(token, new String[] {"s" + token.hashCode(), String.valueOf(u.get("id")), consumerKey});
        return "oauth_token=" + OAuthParams.encode(token) + "&oauth_token_secret=" + OAuthParams.encode("s" + token.hashCode())
                + "&user_id=" + u.get("id") + "&screen_name=" + u.get("screen_name");
    }

    private Object route(String method, String path, Map<String, String> q, long me) {
        boolean post = "POST".equals(method);
        Matcher m;
        if (post && path.equals("oauth/request_token")) {
            String token = "req-" + nextId++;
            tokens.put(token, new String[] {"reqsecret-" + token, "0", consumer});
            return "oauth_token=" + token + "&oauth_token_secret=reqsecret-" + token + "&oauth_callback_confirmed=true";
        }
        if (post && path.equals("oauth/access_token")) {
            if (q.containsKey("x_reverse_auth_target")) {
                // The signed-in user grants another app (the target consumer, whose request token
                // comes as x_reverse_auth_parameters) a token of its own.
                String[] req = tokens.remove(q.get("x_reverse_auth_parameters"));
                if (me == 0 || req == null || req.length < 3 || !req[2].equals(q.get("x_reverse_auth_target"))) {
                    throw new ApiError(401, 89, "Invalid or expired token.");
                }
                return grant(user(me), req[2]);
            }
            for (Map<String, Object> u : users.values()) {
                if (((String) u.get("screen_name")).equalsIgnoreCase(q.get("x_auth_username"))
                        && u.get("password").equals(q.get("x_auth_password"))) {
                    return grant(u, consumer);
                }
            }
            throw new ApiError(401, 32, "Could not authenticate you.");
        }
        if (path.equals("account/verify_credentials.json")) {
            return userJson(me, me);
        }
        if (path.equals("account/settings.json")) {
            Map<String, Object> u = user(me);
            for (String k : List.of("geo_enabled", "discoverable_by_email", "protected", "lang")) {
                if (post && q.containsKey(k)) {
                    u.put(k, k.equals("lang") ? q.get(k) : (Object) Boolean.parseBoolean(q.get(k)));
                }
            }
            for (String k : List.of("sleep_time_enabled", "start_sleep_time", "end_sleep_time")) {
                if (post && q.containsKey(k)) {
                    u.put(k, q.get(k));
                }
            }
            String[] start = ((String) u.getOrDefault("start_sleep_time", "23:00")).split(":");
            String[] end = ((String) u.getOrDefault("end_sleep_time", "07:00")).split(":");
            return map("screen_name", u.get("screen_name"), "geo_enabled", Boolean.TRUE.equals(u.get("geo_enabled")),
                    "sleep_time", map("enabled", Boolean.parseBoolean((String) u.get("sleep_time_enabled")),
                            "start_hour", Integer.parseInt(start[0]), "start_minute", Integer.parseInt(start[1]),
                            "end_hour", Integer.parseInt(end[0]), "end_minute", Integer.parseInt(end[1])),
                    "discoverable_by_email", Boolean.TRUE.equals(u.get("discoverable_by_email")),
                    "protected", Boolean.TRUE.equals(u.get("protected")), "lang", u.getOrDefault("lang", "en"));
        }
        if (post && path.equals("account/push_destinations.json")) {
            pushDestinations.put(me, new HashMap<>(q));
            return q;
        }
        if (path.equals("statuses/home_timeline.json")) {
            Set<Long> f = set(following, me);
            return page(q, me, t -> num(t.get("user_id")) == me || f.contains(num(t.get("user_id"))));
        }
        if (path.equals("statuses/mentions_timeline.json")) {
            String sn = (String) user(me).get("screen_name");
            return page(q, me, t -> mentions(t, sn));
        }
        if (path.equals("statuses/user_timeline.json")) {
            long uid = userParam(q, me);
            return page(q, me, t -> num(t.get("user_id")) == uid);
        }
        if (path.equals("favorites/list.json")) {
            Set<Long> f = set(favorites, userParam(q, me));
            return page(q, me, t -> f.contains(num(t.get("id"))));
        }
        if ((m = Pattern.compile("statuses/show/(\\d+)\\.json").matcher(path)).matches()) {
            return tweetJson(Long.parseLong(m.group(1)), me);
        }
        if (post && path.equals("statuses/update.json")) {
            String text = q.get("status");
            if (text == null || text.isEmpty() || text.length() > 140) {
                throw new ApiError(403, 186, "Status is over 140 characters or empty.");
            }
            for (Map<String, Object> t : tweets.values()) {
                if (num(t.get("user_id")) == me && text.equals(t.get("text"))) {
                    throw new ApiError(403, 187, "Status is a duplicate.");
                }
            }
            long reply = num(q.get("in_reply_to_status_id"));
            // created_at of new tweets and accounts is epoch milliseconds as a number, while the
            // real service sends a formatted date string.
            Map<String, Object> t = map("id", nextId, "user_id", me, "text", text, "created_at", System.currentTimeMillis(),
                    "in_reply_to_status_id", reply > 0 && tweets.containsKey(reply) ? reply : null);
            if (q.containsKey("lat") && q.containsKey("long")) {
                t.put("coordinates", map("lat", Double.parseDouble(q.get("lat")), "lon", Double.parseDouble(q.get("long"))));
            }
            if (q.get("media_data") != null) {
                uploads.put("u" + nextId, Base64.getDecoder().decode(q.get("media_data")));
                t.put("photo", "u" + nextId);
            }
            tweets.put(nextId, t);
            return tweetJson(nextId++, me);
        }
        if (post && (m = Pattern.compile("statuses/retweet/(\\d+)\\.json").matcher(path)).matches()) {
            long id = Long.parseLong(m.group(1));
            tweet(id);
            for (Map<String, Object> t : tweets.values()) {
                if (num(t.get("user_id")) == me && num(t.get("retweet_of")) == id) {
                    throw new ApiError(403, 327, "You have already retweeted this tweet.");
                }
            }
            tweets.put(nextId, map("id", nextId, "user_id", me, "text", "RT " + tweet(id).get("text"),
                    "created_at", System.currentTimeMillis(), "retweet_of", id));
            return tweetJson(nextId++, me);
        }
        if (post && (m = Pattern.compile("statuses/destroy/(\\d+)\\.json").matcher(path)).matches()) {
            long id = Long.parseLong(m.group(1));
            if (num(tweet(id).get("user_id")) != me) {
                throw new ApiError(403, 183, "You may not delete another user's status.");
            }
            Map<String, Object> j = tweetJson(id, me);
            tweets.remove(id);
            return j;
        }
        if (post && (m = Pattern.compile("favorites/(create|destroy)/(\\d+)\\.json").matcher(path)).matches()) {
            long id = Long.parseLong(m.group(2));
            tweet(id);
            if (m.group(1).equals("create") && !set(favorites, me).add(id)) {
                throw new ApiError(403, 139, "You have already favorited this status.");
            }
            if (m.group(1).equals("destroy") && !set(favorites, me).remove(id)) {
                throw new ApiError(404, 144, "No status found with that ID.");
            }
            return tweetJson(id, me);
        }
        if (path.equals("users/show.json")) {
            return userJson(userParam(q, 0), me);
        }
        if (post && (m = Pattern.compile("friendships/(create|destroy)\\.json").matcher(path)).matches()) {
            long id = userParam(q, 0);
            if (id == me) {
                throw new ApiError(403, 161, "You can't follow yourself.");
            }
            if (m.group(1).equals("create")) {
                if (set(blocks, id).contains(me)) {
                    throw new ApiError(403, 162, "You have been blocked from following this account.");
                }
                if (Boolean.TRUE.equals(user(id).get("protected")) && !set(following, me).contains(id)) {
                    set(requests, id).add(me); // a protected user decides: accept or deny
                } else {
                    set(following, me).add(id);
                }
            } else {
                set(following, me).remove(id);
                set(requests, id).remove(me);
            }
            return userJson(id, me);
        }
        if (post && path.equals("friendships/update.json")) {
            long id = userParam(q, 0);
            if (!set(following, me).contains(id)) {
                throw new ApiError(403, 160, "You are not following this user.");
            }
            if (Boolean.parseBoolean(q.get("device"))) {
                set(devices, me).add(id);
            } else {
                set(devices, me).remove(id);
            }
            return userJson(id, me);
        }
        if (path.equals("friendships/show.json")) {
            long id = userParam(q, 0);
            return map("following", set(following, me).contains(id), "followed_by", set(following, id).contains(me),
                    "notifications", set(devices, me).contains(id), "blocking", set(blocks, me).contains(id),
                    "incoming_request", set(requests, me).contains(id));
        }
        if (path.equals("friendships/incoming.json")) {
            List<Object> out = new ArrayList<>();
            for (long id : set(requests, me)) {
                out.add(userJson(id, me));
            }
            return out;
        }
        if (post && (m = Pattern.compile("friendships/(accept|deny)\\.json").matcher(path)).matches()) {
            long id = userParam(q, 0);
            if (!set(requests, me).remove(id)) {
                throw new ApiError(404, 34, "Sorry, that page does not exist.");
            }
            if (m.group(1).equals("accept")) {
                set(following, id).add(me);
            }
            return userJson(id, me);
        }
        if (post && (m = Pattern.compile("blocks/(create|destroy)\\.json|users/report_spam\\.json").matcher(path)).matches()) {
            long id = userParam(q, 0);
            if ("destroy".equals(m.group(1))) {
                set(blocks, me).remove(id);
            } else {
                set(blocks, me).add(id);
                set(following, me).remove(id);
                set(following, id).remove(me);
                if (m.group(1) == null) {
                    spamReports.add(id);
                }
            }
            return userJson(id, me);
        }
        if (path.equals("users/recommendations.json")) {
            // Similar to user_id: users followed by its followers; without it: users the caller does not follow.
            long of = q.containsKey("user_id") ? userParam(q, 0) : 0;
            List<Object> out = new ArrayList<>();
            for (long id : users.keySet()) {
                boolean similar = false;
                List<Object> conn = new ArrayList<>();
                for (Map.Entry<Long, Set<Long>> f : following.entrySet()) {
                    similar |= f.getValue().contains(id) && f.getValue().contains(of);
                    if (f.getValue().contains(id) && set(following, me).contains(f.getKey())) {
                        conn.add(user(f.getKey()).get("screen_name"));
                    }
                }
                if (id != me && id != of && !set(blocks, me).contains(id) && (of != 0 ? similar : !set(following, me).contains(id))) {
                    Map<String, Object> u = userJson(id, me);
                    u.put("connections", conn);
                    out.add(u);
                }
            }
            return out;
        }
        if (post && path.equals("users/lookup.json")) {
            List<String> emails = List.of(q.getOrDefault("emails", "").toLowerCase(Locale.ROOT).split(","));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : users.values()) {
                if (num(u.get("id")) != me && emails.contains(String.valueOf(u.get("email")).toLowerCase(Locale.ROOT))) {
                    out.add(userJson(num(u.get("id")), me));
                }
            }
            return out;
        }
        if (path.equals("lists/list.json")) {
            long owner = q.containsKey("user_id") ? userParam(q, 0) : me;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : lists.values()) {
                if (num(l.get("user_id")) == owner) {
                    out.add(map("id", l.get("id"), "name", l.get("name"), "member_count", ((List<?>) l.get("members")).size()));
                }
            }
            return out;
        }
        if (post && path.equals("lists/members/create.json")) {
            Map<String, Object> l = lists.get(num(q.get("list_id")));
            long id = userParam(q, 0);
            if (l == null || num(l.get("user_id")) != me) {
                throw new ApiError(404, 34, "Sorry, that page does not exist.");
            }
            List<Object> members = (List<Object>) l.get("members");
            if (members.stream().noneMatch(o -> num(o) == id)) {
                members.add(id);
            }
            return map("id", l.get("id"), "name", l.get("name"), "member_count", members.size());
        }
        if (path.equals("direct_messages.json")) {
            // Without a user: every message the token's user sent or received.
            long with = q.containsKey("user_id") || q.containsKey("screen_name") ? userParam(q, 0) : 0;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> dm : messages) {
                long from = num(dm.get("sender_id")), to = num(dm.get("recipient_id"));
                if (from == me && (to == with || with == 0) || to == me && (from == with || with == 0)) {
                    out.add(map("id", dm.get("id"), "sender_screen_name", user(from).get("screen_name"),
                            "text", dm.get("text"), "created_at", dm.get("created_at")));
                }
            }
            return out;
        }
        if (path.equals("search/tweets.json")) {
            String query = q.getOrDefault("q", "").trim();
            String needle = query.toLowerCase(Locale.ROOT);
            List<Object> found = page(q, me, t -> !needle.isEmpty() && ((String) t.get("text")).toLowerCase(Locale.ROOT).contains(needle));
            List<Object> people = new ArrayList<>();
            for (Map<String, Object> u : users.values()) {
                if (!needle.isEmpty() && (u.get("screen_name") + " " + u.get("name")).toLowerCase(Locale.ROOT).contains(needle)) {
                    people.add(promote(userJson(num(u.get("id")), me), "user:" + u.get("id")));
                }
            }
            Object story = null;
            for (Map<String, Object> e : events) {
                story = needle.equals(((String) e.get("query")).toLowerCase(Locale.ROOT)) ? map("title", e.get("name"), "query", e.get("key")) : story;
            }
            return map("query", query, "search_id", (long) Math.abs(needle.hashCode()), "statuses", found, "users", people,
                    "story", story, "spelling", found.isEmpty() && people.isEmpty() ? spelling(needle) : List.of(),
                    "related", related(needle, me));
        }
        if (path.equals("discover.json")) {
            // Others' tweets that someone favorited or retweeted, and users the token's user does not follow.
            Set<Long> f = set(following, me);
            List<Object> people = new ArrayList<>();
            for (long uid : users.keySet()) {
                if (uid != me && !f.contains(uid)) {
                    people.add(promote(userJson(uid, me), "user:" + uid));
                }
            }
            List<Object> popular = page(q, me, t -> {
                Map<String, Object> j = num(t.get("user_id")) == me || t.get("retweet_of") != null ? null : tweetJson(num(t.get("id")), me);
                return j != null && (int) j.get("favorite_count") + (int) j.get("retweet_count") > 0;
            });
            return map("statuses", popular, "users", people);
        }
        if (path.equals("saved_searches/list.json")) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : savedSearches) {
                if (num(s.get("user_id")) == me) {
                    out.add(map("id", s.get("id"), "name", s.get("name"), "query", s.get("query")));
                }
            }
            return out;
        }
        if (post && path.equals("saved_searches/create.json")) {
            String query = q.get("query");
            if (query == null || query.isEmpty()) {
                throw new ApiError(400, 44, "query parameter is missing.");
            }
            Map<String, Object> s = map("id", nextId++, "user_id", me, "name", query, "query", query);
            savedSearches.add(s);
            return map("id", s.get("id"), "name", query, "query", query);
        }
        if (post && (m = Pattern.compile("saved_searches/destroy/(\\d+)\\.json").matcher(path)).matches()) {
            for (Map<String, Object> s : savedSearches) {
                if (num(s.get("id")) == Long.parseLong(m.group(1)) && num(s.get("user_id")) == me) {
                    savedSearches.remove(s);
                    return map("id", s.get("id"), "name", s.get("name"), "query", s.get("query"));
                }
            }
            throw new ApiError(404, 34, "Sorry, that page does not exist.");
        }
        if (path.equals("trends.json")) {
            List<Object> out = new ArrayList<>();
            for (Object o : trends) {
                out.add(promote(new LinkedHashMap<>((Map<String, Object>) o), "trend:" + ((Map<String, Object>) o).get("name")));
            }
            return out;
        }
        if (path.equals("users/suggestions.json")) {
            // One group per trend: the authors (other than the caller) of the tweets that match it.
            List<Object> out = new ArrayList<>();
            for (Object o : trends) {
                String query = java.net.URLDecoder.decode((String) ((Map<String, Object>) o).get("query"), StandardCharsets.UTF_8);
                Set<Long> authors = new java.util.TreeSet<>();
                for (Map<String, Object> t : tweets.values()) {
                    if (((String) t.get("text")).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)) && num(t.get("user_id")) != me) {
                        authors.add(num(t.get("user_id")));
                    }
                }
                List<Object> people = new ArrayList<>();
                for (long id : authors) {
                    people.add(userJson(id, me));
                }
                out.add(map("id", out.size() + 1, "name", ((Map<String, Object>) o).get("name"), "query", query, "users", people));
            }
            return out;
        }
        if (path.equals("activity/about_me.json")) {
            return activity(me);
        }
        if ((m = Pattern.compile("events/(\\w+)\\.json").matcher(path)).matches()) {
            Map<String, Object> e = event(m.group(1));
            return map("key", e.get("key"), "name", e.get("name"), "text", e.get("text"), "image_url", base + "img/" + e.get("image") + ".png");
        }
        if ((m = Pattern.compile("events/(\\w+)/tweets\\.json").matcher(path)).matches()) {
            String tag = ((String) event(m.group(1)).get("query")).toLowerCase(Locale.ROOT);
            return page(q, me, t -> ((String) t.get("text")).toLowerCase(Locale.ROOT).contains(tag));
        }
        if (path.equals("users/email_available.json")) {
            String email = q.getOrDefault("email", "");
            boolean taken = false;
            for (Map<String, Object> u : users.values()) {
                taken |= email.equalsIgnoreCase((String) u.get("email"));
            }
            boolean ok = email.matches("[^@\\s]+@[^@\\s]+\\.\\w+") && !taken;
            return map("valid", ok, "msg", ok ? "Available!" : taken ? "Email has already been taken." : "Not a valid email.");
        }
        if (path.equals("users/username_available.json")) {
            String name = q.getOrDefault("username", "");
            boolean taken = false;
            for (Map<String, Object> u : users.values()) {
                taken |= name.equalsIgnoreCase((String) u.get("screen_name"));
            }
            boolean ok = name.matches("\\w{1,15}") && !taken;
            List<Object> suggestions = new ArrayList<>();
            String stem = name.replaceAll("\\W", "");
            stem = stem.substring(0, Math.min(stem.length(), 13));
            for (int i = 0; !ok && !stem.isEmpty() && suggestions.size() < 3 && i < 100; i++) {
                String free = i == 0 ? stem : stem + i;
                if (users.values().stream().noneMatch(u -> free.equalsIgnoreCase((String) u.get("screen_name")))) {
                    suggestions.add(free);
                }
            }
            return map("valid", ok, "msg", ok ? "Available!" : taken ? "Username has already been taken." : "Not a valid username.",
                    "suggestions", suggestions);
        }
        if (post && path.equals("account/create.json")) {
            List<Object> errors = new ArrayList<>();
            String name = q.getOrDefault("name", "").trim(), sn = q.getOrDefault("screen_name", ""), email = q.getOrDefault("email", "");
            for (Map<String, Object> u : users.values()) {
                if (email.equalsIgnoreCase((String) u.get("email")) && u.get("password").equals(q.get("password"))) {
                    throw new ApiError(400, 45, "You already have an account with this email and password.");
                }
            }
            if (name.isEmpty() || name.length() > 20) {
                errors.add(map("code", 41, "message", "Enter your name (up to 20 characters)."));
            }
            if (!Boolean.TRUE.equals(((Map) route("GET", "users/username_available.json", Map.of("username", sn), 0)).get("valid"))) {
                errors.add(map("code", 42, "message", "This username is taken or not valid."));
            }
            if (!Boolean.TRUE.equals(((Map) route("GET", "users/email_available.json", Map.of("email", email), 0)).get("valid"))) {
                errors.add(map("code", 43, "message", "This email is taken or not valid."));
            }
            if (q.getOrDefault("password", "").length() < 6) {
                errors.add(map("code", 44, "message", "Passwords need at least 6 characters."));
            }
            if (!errors.isEmpty()) {
                throw new ApiError(403, errors);
            }
            // A mail domain that already holds two accounts has to answer a captcha.
            int sameDomain = 0;
            for (Map<String, Object> u : users.values()) {
                sameDomain += email.replaceAll(".*@", "").equalsIgnoreCase(((String) u.get("email")).replaceAll(".*@", "")) ? 1 : 0;
            }
            String answer = captchas.remove(q.getOrDefault("captcha_token", ""));
            if (sameDomain >= 2 && (answer == null || !answer.equals(q.get("captcha_answer")))) {
                String token = Long.toHexString(new java.util.Random().nextLong() & Long.MAX_VALUE);
                captchas.put(token, String.format("%04d", new java.util.Random().nextInt(10000)));
                throw new ApiError(412, List.of(map("code", 46, "message", token),
                        map("code", 47, "message", base + "img/captcha_" + token + ".png")));
            }
            long id = nextId++;
            users.put(id, map("id", id, "screen_name", sn, "name", name, "password", q.get("password"), "email", email,
                    "created_at", System.currentTimeMillis()));
            return userJson(id, id);
        }
        if (post && (path.equals("scribe.json") || path.equals("promoted_content/log.json"))) {
            log.add(path + " " + new TreeMap<>(q));
            return map();
        }
        throw new ApiError(404, 34, "Sorry, that page does not exist.");
    }

    // ---- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] requestBody = ex.getRequestBody().readAllBytes();
        synchronized (this) {
            handle(ex, requestBody);
        }
    }

    private void handle(HttpExchange ex, byte[] requestBody) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/") && path.endsWith(".png")) {
                String name = path.substring(4, path.length() - 4);
                String code = name.startsWith("captcha_") ? captchas.get(name.substring(8)) : null;
                // Any img/ name that is not an upload or an open captcha gets a flat colour image,
                // so avatars, banners and seeded photos are placeholders rather than the pictures
                // the real service would return.
                send(ex, 200, "image/png", uploads.containsKey(name) ? uploads.get(name) : code != null ? captcha(code) : png(name));
                return;
            }
            TreeMap<String, String> q = OAuthParams.parseQuery(ex.getRequestURI().getRawQuery(), true);
            q.putAll(OAuthParams.parseQuery(new String(requestBody, StandardCharsets.UTF_8), true));
            long me = authorize(ex, path, q);
            Object body = route(ex.getRequestMethod(), path, q, me);
            if (body instanceof String) {
                send(ex, 200, "application/x-www-form-urlencoded", ((String) body).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", json(body));
            }
        } catch (ApiError e) {
            send(ex, e.status, "application/json", json(map("errors", e.errors)));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", json(map("errors", List.of(map("code", 131, "message", String.valueOf(e))))));
        }
    }

    /** Checks the OAuth signature; returns the token's user (0 for the consumer-only paths: oauth/, sign-up, anonymous scribe). */
    private long authorize(HttpExchange ex, String path, Map<String, String> q) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            throw new ApiError(400, 215, "Bad Authentication data.");
        }
        TreeMap<String, String> oauth = new TreeMap<>();
        for (String part : header.substring(6).split(",")) {
            String[] kv = part.trim().split("=", 2);
            oauth.put(kv[0], OAuthParams.parseQuery("v=" + kv[1].replace("\"", ""), true).get("v"));
        }
        String token = oauth.get("oauth_token");
        String[] entry = token == null ? null : tokens.get(token);
        boolean consumerOnly = path.startsWith("oauth/") || path.endsWith("_available.json")
                || path.equals("account/create.json") || (path.equals("scribe.json") && token == null);
        String signature = oauth.remove("oauth_signature");
        TreeMap<String, String> all = new TreeMap<>(q);
        all.putAll(oauth);
        consumer = oauth.get("oauth_consumer_key");
        String secret = consumers.get(consumer);
        String expected = secret == null ? null : OAuthParams.signature(ex.getRequestMethod(),
                "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + path, all, secret, entry == null ? null : entry[0]);
        // oauth_timestamp and oauth_nonce are only part of the signed text and are never checked
        // on their own, so an old or repeated request passes, while the real service refuses a
        // timestamp far from its clock.
        if (expected == null || !expected.equals(signature) || (entry != null && entry.length > 2 && !entry[2].equals(consumer))
                || (!consumerOnly && (entry == null || "0".equals(entry[1])))) {
            throw new ApiError(401, 89, "Invalid or expired token.");
        }
        return entry == null ? 0 : Long.parseLong(entry[1]);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] json(Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonGenerator g = ResponseParsers.parserFactory.createGenerator(out);
        write(g, value);
        g.close();
        return out.toByteArray();
    }

    private static void write(JsonGenerator g, Object v) throws IOException {
        if (v instanceof Map) {
            g.writeStartObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                g.writeFieldName((String) e.getKey());
                write(g, e.getValue());
            }
            g.writeEndObject();
        } else if (v instanceof List) {
            g.writeStartArray();
            for (Object o : (List<?>) v) {
                write(g, o);
            }
            g.writeEndArray();
        } else if (v instanceof Boolean) {
            g.writeBoolean((Boolean) v);
        } else if (v instanceof Double) {
            g.writeNumber((Double) v);
        } else if (v instanceof Number) {
            g.writeNumber(((Number) v).longValue());
        } else if (v == null) {
            g.writeNull();
        } else {
            g.writeString(v.toString());
        }
    }

    /** A 48x48 PNG of one colour taken from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() | 0x404040;
        return png(48, 48, (x, y) -> rgb);
    }

    /** The captcha's digits drawn from a 3x5 pixel font, each font pixel 6x6. */
    static byte[] captcha(String digits) throws IOException {
        int[] font = {0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf};
        return png(digits.length() * 24 + 6, 42, (x, y) -> {
            int cx = (x - 6) / 6, cy = (y - 6) / 6, glyph = font[digits.charAt(Math.min(cx / 4, digits.length() - 1)) - '0'];
            boolean ink = x >= 6 && y >= 6 && cx % 4 < 3 && cy < 5 && (glyph >> (14 - cy * 3 - cx % 4) & 1) == 1;
            return ink ? 0x202020 : 0xE8E8E8;
        });
    }

    static byte[] png(int width, int height, java.util.function.IntBinaryOperator color) throws IOException {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                int rgb = color.applyAsInt(x, y);
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int4(header, width);
        int4(header, height);
        header.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        int4(out, data.length);
        out.write(t);
        out.write(data);
        int4(out, crc.getValue());
    }

    private static void int4(ByteArrayOutputStream out, long v) {
        out.write((int) (v >> 24));
        out.write((int) (v >> 16));
        out.write((int) (v >> 8));
        out.write((int) v);
    }
}
