/*
 * The process-wide client of the service (getInstance). Each request method returns a request id
 * at once and runs the request on a background thread: signed with OAuth 1.0a (consumer strings,
 * token from the Session), parsed by ApiResponseHandler, fetched rows written into the provider,
 * then the result handed to every registered ClientCallback on the main thread with that id.
 * It also keeps the session (restored from preferences), the image cache with its listeners,
 * display settings, notifications and scribe / promoted-content logging.
 */
package com.dordevex.twit.client;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.dordevex.twit.R;
import com.dordevex.twit.api.AccountInfo;
import com.dordevex.twit.api.ApiResponseHandler;
import com.dordevex.twit.api.CodedText;
import com.dordevex.twit.api.User;
import com.dordevex.twit.api.MediaEntity;
import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.api.ResponseParsers;
import com.dordevex.twit.api.SearchGroup;
import com.dordevex.twit.api.StatCounts;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.api.UserSettings;
import com.dordevex.twit.network.OAuthToken;
import com.dordevex.twit.network.RequestData;
import com.dordevex.twit.provider.ActivityDataUser;
import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.platform.PushService;
import com.dordevex.twit.platform.TweetWidgetProvider;
import com.dordevex.twit.provider.ProviderDatabase;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.service.ScribeEventItem;
import com.dordevex.twit.util.AccountInfoListener;
import com.dordevex.twit.util.AccountUpdateResult;
import com.dordevex.twit.util.CacheUpdate;
import com.dordevex.twit.util.ChangeListener;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.util.ImageLoader;
import com.dordevex.twit.util.ImageRequest;
import com.dordevex.twit.util.ImageResult;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ApiClient implements ChangeListener {
    private static final String[] PROMOTED_EVENTS = {"impression", "click", "dismiss", "follow", "favorite", "retweet"};
    private static final int[] AVATAR_DP = {24, 48, 73};
    private static final String CHANNEL = "status";
    private static ApiClient instance;

    /** Display settings read by the screens. */
    public boolean rightToLeft = IoUtils.isRtl;
    public float textSize;
    public boolean highlightSocial = true;
    public int displayOption;
    public int layoutOption;
    /** Index into a TweetMedia's sizes for previews (mediaSize) and thumbnails (imageSize). */
    public int mediaSize = 1;
    public int imageSize;
    /** The image cache shared by the screens. */
    public final ImageLoader imageCache;

    private final Context context;
    private final SharedPreferences prefs;
    private final String baseUrl;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "api-client");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger nextRequest = new AtomicInteger();
    private final CopyOnWriteArrayList<ClientCallback> callbacks = new CopyOnWriteArrayList<ClientCallback>();
    private final HashMap<Integer, List<AccountInfoListener>> accountListeners = new HashMap<Integer, List<AccountInfoListener>>();
    private final Map<ImageRequest, Long> avatarOwners = Collections.synchronizedMap(new HashMap<ImageRequest, Long>());
    private final Map<ImageRequest, String> headerOwners = Collections.synchronizedMap(new HashMap<ImageRequest, String>());
    private Session session = new Session();
    private final HashMap<Integer, Integer> unreadCounts = new HashMap<Integer, Integer>();

    /** What one request brought back, handed to each callback. */
    private static final class Reply {
        Session session;
        String id;
        int status;
        int errorCode;
        String message;
        Object result;
    }

    private interface Store {
        Object store(Object result) throws Exception;
    }

    private interface Outcome {
        void deliver(ClientCallback cb, Reply r);
    }

    private interface Done {
        void done(Reply r);
    }

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("session", Context.MODE_PRIVATE);
        baseUrl = this.context.getString(R.string.base_url);
        textSize = prefs.getFloat("font_size", 14f);
        imageCache = new ImageLoader(this.context, this, 0, 4 * 1024 * 1024);
        String token = prefs.getString("token", null);
        if (token != null) {
            User user = new User();
            user.setId(prefs.getLong("user_id", 0));
            user.setScreenName(prefs.getString("screen_name", null));
            user.name = prefs.getString("name", null);
            user.profileImageUrl = prefs.getString("image_url", null);
            startSession(new OAuthToken(token, prefs.getString("secret", null)), user);
        }
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    // ---- session and identity

    /** The application context of the process client, or null before the first getInstance. */
    public static synchronized Context getContext() {
        return instance == null ? null : instance.context;
    }

    /** Switches the session to another signed-in account (its token and user) and remembers it. */
    public void setAccount(OAuthToken token, User user) {
        remember(token, user);
        session.reset();
        startSession(token, user);
        for (ClientCallback cb : callbacks) {
            cb.onSessionChanged(session);
        }
    }

    private void remember(OAuthToken token, User user) {
        prefs.edit().putString("token", token.token).putString("secret", token.secret)
                .putLong("user_id", user.id).putString("screen_name", user.screenName)
                .putString("name", user.name).putString("image_url", user.profileImageUrl).apply();
    }

    public Session getSession() {
        return session;
    }

    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    /** The logged-in user's id (0 when logged out). */
    public long getAccountId() {
        return session.getUserId();
    }

    public void register(ClientCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(ClientCallback callback) {
        callbacks.remove(callback);
    }

    /** Type 1 listeners hear of loaded avatars (user id to ImageResult). */
    public void addListener(int type, AccountInfoListener listener) {
        synchronized (accountListeners) {
            List<AccountInfoListener> list = accountListeners.get(type);
            if (list == null) {
                accountListeners.put(type, list = new ArrayList<AccountInfoListener>());
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeListener(int type, AccountInfoListener listener) {
        synchronized (accountListeners) {
            List<AccountInfoListener> list = accountListeners.get(type);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    private void startSession(OAuthToken token, User user) {
        session.setToken(token);
        session.setUser(user);
        session.setScreenName(user.screenName);
        session.setSignedIn(true);
        session.setAccountInfo(new AccountInfo(user.screenName, user.id));
        session.setLoginStatus(Session.LoginStatus.LOGGED_IN);
    }

    /**
     * x_auth login: trades username and password for an access token (type 34), then reads the
     * user (verify_credentials). The listener, and onSessionChanged of every callback, hear the end.
     */
    public String login(final String username, final String password, final SessionListener listener) {
        final String id = String.valueOf(nextRequest.incrementAndGet());
        session.setListener(listener);
        session.setLoginStatus(Session.LoginStatus.LOGGING_IN);
        executor.execute(() -> {
            final Reply done = signIn(username, password);
            main.post(() -> {
                if (done.status != HttpURLConnection.HTTP_OK) {
                    session.setLoginStatus(Session.LoginStatus.LOGGED_OUT);
                }
                if (listener != null) {
                    listener.onLoginComplete(session, id, done.status, done.errorCode);
                }
                for (ClientCallback cb : callbacks) {
                    cb.onSessionChanged(session);
                }
            });
        });
        return id;
    }

    /** In the background: the token exchange and user lookup of a login; a success starts the session on the main thread. */
    private Reply signIn(String username, String password) {
        RequestData rd = request("POST", "oauth/access_token", null)
                .param("x_auth_mode", "client_auth").param("x_auth_username", username).param("x_auth_password", password);
        Reply r = run(rd, 34, null);
        if (r.status == HttpURLConnection.HTTP_OK && r.result instanceof OAuthToken) {
            final OAuthToken token = (OAuthToken) r.result;
            r = run(request("GET", "account/verify_credentials.json", token), 1, null);
            final User user = (User) r.result;
            if (r.status == HttpURLConnection.HTTP_OK && user != null) {
                remember(token, user);
                main.post(() -> startSession(token, user));
            }
        }
        return r;
    }

    /**
     * Creates an account and logs into it; then onSignUpResult: 200, 403 with the failing fields'
     * messages, 400 when the account already exists, or 412 with a captcha token and image URL
     * (answer it by signing up again with both).
     */
    public String signUp(String fullName, final String screenName, String email, final String password,
            String captchaToken, String captchaAnswer) {
        final String id = String.valueOf(nextRequest.incrementAndGet());
        final RequestData rd = request("POST", "account/create.json", null).param("name", fullName)
                .param("screen_name", screenName).param("email", email).param("password", password)
                .param("captcha_token", captchaToken).param("captcha_answer", captchaAnswer);
        executor.execute(() -> {
            Reply r = run(rd, 1, null);
            final String[] errors = new String[7];
            if (r.status == HttpURLConnection.HTTP_OK) {
                r = signIn(screenName, password);
            } else if (r.result instanceof ArrayList) {
                for (Object o : (ArrayList) r.result) {
                    CodedText e = (CodedText) o;
                    if (e.code >= 41 && e.code <= 47) {
                        errors[e.code - 41] = e.text;
                    }
                }
            }
            final int status = r.status;
            main.post(() -> {
                for (ClientCallback cb : callbacks) {
                    cb.onSignUpResult(session, id, status, errors[0], errors[1], errors[2], errors[3], errors[5], errors[6]);
                }
            });
        });
        return id;
    }

    public void logout() {
        prefs.edit().clear().apply();
        session.reset();
        for (ClientCallback cb : callbacks) {
            cb.onSessionChanged(session);
        }
    }

    // ---- request machinery

    private RequestData request(String method, String path, OAuthToken token) {
        RequestData rd = new RequestData(method, baseUrl + path);
        rd.consumerKey = context.getString(R.string.consumer_key);
        rd.consumerSecret = context.getString(R.string.consumer_secret);
        rd.token = token;
        return rd;
    }

    /** Executes on the calling (background) thread; store runs on a 200 answer. */
    private Reply run(RequestData rd, int type, Store store) {
        Reply r = new Reply();
        r.session = session;
        ApiResponseHandler handler = ApiResponseHandler.forType(type);
        try {
            rd.execute(handler);
            r.result = handler.getResult();
            if (rd.statusCode == HttpURLConnection.HTTP_OK && store != null) {
                r.result = store.store(r.result);
            }
            r.status = rd.statusCode;
        } catch (Exception e) {
            r.message = String.valueOf(e);
        }
        if (rd.statusCode != HttpURLConnection.HTTP_OK && r.result instanceof ArrayList && !((ArrayList) r.result).isEmpty()) {
            CodedText error = (CodedText) ((ArrayList) r.result).get(0);
            r.errorCode = error.code;
            r.message = error.text;
        }
        return r;
    }

    private String send(RequestData rd, int type, Store store, Outcome outcome) {
        return send(rd, type, store, null, outcome);
    }

    /**
     * Runs the request in the background (then done, still in the background) and delivers its
     * Reply to every callback with the id returned here.
     */
    private String send(final RequestData rd, final int type, final Store store, final Done done, final Outcome outcome) {
        final String id = String.valueOf(nextRequest.incrementAndGet());
        executor.execute(() -> {
            final Reply r = run(rd, type, store);
            r.id = id;
            if (done != null) {
                done.done(r);
            }
            if (outcome != null) {
                main.post(() -> {
                    for (ClientCallback cb : callbacks) {
                        outcome.deliver(cb, r);
                    }
                });
            }
        });
        return id;
    }

    private RequestData signed(String method, String path) {
        return request(method, path, session.getToken());
    }

    private ProviderDatabase db() {
        return ProviderDatabase.getInstance(context);
    }

    private Store tweets(final int group, final String tag) {
        final long owner = getAccountId();
        return result -> {
            List<ContentValues> list = result instanceof ContentValues ? Collections.singletonList((ContentValues) result)
                    : (List<ContentValues>) result;
            db().insertTweets(owner, group, tag, list);
            return result;
        };
    }

    // ---- timelines and tweets

    /**
     * A page of a timeline (ProviderDatabase.GROUP_HOME, _TIMELINE of userId, _MENTIONS, _FAVORITES
     * of userId) within sinceId / maxId (0 = open); stored, then onPageFetched(..., userId, count).
     * A full page newer than sinceId leaves a gap row below it; a page up to maxId replaces the gap
     * row there. The rows a refresh (sinceId only) brings count as unread: onUpdated(getUnreadCounts()).
     */
    public String fetchTimeline(int group, long userId, long sinceId, long maxId, int count) {
        String path = group == ProviderDatabase.GROUP_TIMELINE ? "statuses/user_timeline.json"
                : group == ProviderDatabase.GROUP_MENTIONS ? "statuses/mentions_timeline.json"
                : group == ProviderDatabase.GROUP_FAVORITES ? "favorites/list.json" : "statuses/home_timeline.json";
        RequestData rd = signed("GET", path).param("count", count > 0 ? count : null)
                .param("since_id", sinceId > 0 ? sinceId : null).param("max_id", maxId > 0 ? maxId : null);
        if (group == ProviderDatabase.GROUP_TIMELINE || group == ProviderDatabase.GROUP_FAVORITES) {
            rd.param("user_id", userId);
        }
        final long owner = getAccountId();
        final String tag = String.valueOf(userId);
        final boolean refresh = sinceId > 0 && maxId == 0;
        return send(rd, 2, result -> {
            List<ContentValues> page = new ArrayList<ContentValues>((List<ContentValues>) result);
            if (maxId > 0) { // a gap row at maxId is being filled
                db().getWritableDatabase().delete("status_groups", "type=? AND owner_id=? AND tag=? AND g_status_id=?"
                        + " AND gap IS NOT NULL", new String[] {String.valueOf(group), String.valueOf(owner), tag,
                        String.valueOf(maxId)});
            }
            long oldest = Long.MAX_VALUE;
            for (ContentValues v : page) {
                oldest = Math.min(oldest, v.containsKey("rt_status_id") ? v.getAsLong("rt_status_id") : v.getAsLong("status_id"));
            }
            if (sinceId > 0 && count > 0 && page.size() >= count && oldest - 1 > sinceId) {
                ContentValues gap = new ContentValues(); // tweets between sinceId and the page are missing
                gap.put("status_id", oldest - 1);
                gap.put("gap", 1);
                page.add(gap);
            }
            db().insertTweets(owner, group, tag, page);
            if (refresh && !((List) result).isEmpty()) {
                synchronized (unreadCounts) {
                    Integer n = unreadCounts.get(group);
                    unreadCounts.put(group, (n != null ? n : 0) + ((List) result).size());
                }
            }
            return result;
        }, (cb, r) -> {
            int size = r.result instanceof List ? ((List) r.result).size() : 0;
            cb.onPageFetched(r.session, r.id, r.status, r.message, userId, size);
            if (refresh && r.status == HttpURLConnection.HTTP_OK && size > 0) {
                cb.onUpdated(getUnreadCounts());
            }
        });
    }

    /** New rows the refreshes brought, per timeline type (group), not yet seen. */
    public HashMap<Integer, Integer> getUnreadCounts() {
        synchronized (unreadCounts) {
            return new HashMap<Integer, Integer>(unreadCounts);
        }
    }

    public void clearUnreadCount(int group) {
        synchronized (unreadCounts) {
            unreadCounts.remove(group);
        }
    }

    /**
     * For the sync adapter, on its own thread: an account's home (or mentions) tweets newer than
     * sinceId, stored under ownerId; their count, or -1 on failure.
     */
    public int syncTimeline(OAuthToken token, final long ownerId, final int group, long sinceId) {
        RequestData rd = request("GET", group == ProviderDatabase.GROUP_MENTIONS ? "statuses/mentions_timeline.json"
                : "statuses/home_timeline.json", token).param("since_id", sinceId > 0 ? sinceId : null);
        Reply r = run(rd, 2, result -> {
            db().insertTweets(ownerId, group, String.valueOf(ownerId), (List<ContentValues>) result);
            return result;
        });
        return r.status == HttpURLConnection.HTTP_OK && r.result instanceof List ? ((List) r.result).size() : -1;
    }

    /** Stores all the owner's direct messages, on the calling thread; the number new, or -1 on a failure. */
    public int syncMessages(OAuthToken token, final long ownerId) {
        Reply r = run(request("GET", "direct_messages.json", token), 6,
                result -> db().insertMessages(ownerId, (List<Map<String, Object>>) result));
        return r.status == HttpURLConnection.HTTP_OK ? (Integer) r.result : -1;
    }

    /** One tweet, stored in the conversation of its id; then onStatusLoaded and, on success, onStatsLoaded. */
    public String fetchStatus(final long statusId) {
        return send(signed("GET", "statuses/show/" + statusId + ".json"), 3,
                tweets(ProviderDatabase.GROUP_CONVERSATION, String.valueOf(statusId)), (cb, r) -> {
                    cb.onStatusLoaded(r.session, r.id, r.status, r.message, statusId);
                    if (r.result instanceof ContentValues) {
                        ContentValues v = (ContentValues) r.result;
                        cb.onStatsLoaded(r.session, r.id, r.status, r.message, statusId, new StatCounts(
                                v.getAsString("retweet_count"), v.getAsString("favorite_count")));
                    }
                });
    }

    /**
     * The tweets tweetId replies to, walked up from inReplyTo (at most 10), stored in the
     * conversation of tweetId; then onStatusChanged(..., tweetId, number stored).
     */
    public String fetchConversation(final long tweetId, final long inReplyTo) {
        final String id = String.valueOf(nextRequest.incrementAndGet());
        final Store store = tweets(ProviderDatabase.GROUP_CONVERSATION, String.valueOf(tweetId));
        executor.execute(() -> {
            Reply r = new Reply();
            int stored = 0;
            for (long next = inReplyTo; next > 0 && stored < 10; stored++) {
                r = run(signed("GET", "statuses/show/" + next + ".json"), 3, store);
                if (r.status != HttpURLConnection.HTTP_OK) {
                    break;
                }
                Long parent = ((ContentValues) r.result).getAsLong("in_r_status_id");
                next = parent != null ? parent : 0;
            }
            final Reply last = r;
            final int count = stored;
            main.post(() -> {
                for (ClientCallback cb : callbacks) {
                    cb.onStatusChanged(last.session, id, last.status, last.message, tweetId, count);
                }
            });
        });
        return id;
    }

    /** Favorites a tweet; a repeat answers 403 with error code 139, which onFavoriteCreated receives. */
    public String createFavorite(Session s, final long statusId, PromotedContent pc) {
        final long owner = getAccountId();
        if (pc != null) {
            logPromotedEvent(4, pc);
        }
        RequestData rd = signed("POST", "favorites/create/" + statusId + ".json");
        return send(rd, 3, result -> {
            db().setFavorited(owner, statusId, true);
            return result;
        }, r -> {
            if (r.errorCode == 139) {
                db().setFavorited(owner, statusId, true);
            }
        }, (cb, r) -> {
            cb.onFavoriteCreated(r.session, r.id, r.status, r.message, r.errorCode, statusId);
        });
    }

    public String destroyFavorite(Session s, final long statusId, PromotedContent pc) {
        final long owner = getAccountId();
        return send(signed("POST", "favorites/destroy/" + statusId + ".json"), 3, result -> {
            db().setFavorited(owner, statusId, false);
            return result;
        }, (cb, r) -> cb.onFavoriteDestroyed(r.session, r.id, r.status, r.message, statusId));
    }

    public String retweet(Session s, long statusId, PromotedContent pc) {
        if (pc != null) {
            logPromotedEvent(5, pc);
        }
        final Store store = tweets(ProviderDatabase.GROUP_HOME, String.valueOf(getAccountId()));
        return send(signed("POST", "statuses/retweet/" + statusId + ".json"), 3, result -> {
            ContentValues v = (ContentValues) result;
            v.put("my_rt_id", v.getAsLong("rt_status_id"));
            return store.store(v);
        }, (cb, r) -> cb.onRetweeted(r.session, r.id, r.status, r.message));
    }

    /** Deletes an own tweet or retweet, here and in the provider; then onStatusDeleted. */
    public String destroyStatus(Session s, final long statusId) {
        return send(signed("POST", "statuses/destroy/" + statusId + ".json"), 3, result -> {
            db().deleteStatus(statusId);
            return result;
        }, (cb, r) -> cb.onStatusDeleted(r.session, r.id, r.status, r.message, statusId));
    }

    /**
     * Posts a tweet (lat/lon NaN = no location). On success the sending notification goes away;
     * on failure the text is kept as a draft and an error notification shows.
     */
    public String postTweet(final Session s, final String text, final long inReplyTo, double lat, double lon,
            PromotedContent pc, final TweetEntities entities) {
        RequestData rd = signed("POST", "statuses/update.json").param("status", text)
                .param("in_reply_to_status_id", inReplyTo > 0 ? inReplyTo : null);
        if (!Double.isNaN(lat) && !Double.isNaN(lon) && (lat != 0 || lon != 0)) {
            rd.param("lat", lat).param("long", lon);
        }
        MediaEntity photo = entities != null && entities.media != null && !entities.media.isEmpty() ? entities.media.get(0) : null;
        if (photo != null && photo.uri != null) {
            rd.param("media_data", readBase64(Uri.parse(photo.uri)));
        }
        if (pc != null) {
            logPromotedEvent(1, pc);
        }
        return send(rd, 3, tweets(ProviderDatabase.GROUP_HOME, String.valueOf(getAccountId())), r -> {
            notifications().cancel(R.string.notif_sending_tweet);
            if (r.status != HttpURLConnection.HTTP_OK) {
                saveTweet(s, text, 0, inReplyTo, entities);
                notifyError(s, R.string.post_tweet_error);
            }
        }, (cb, r) -> cb.onStatusUpdated(r.session, r.id, r.status, r.message));
    }

    /** The bytes behind a content or file Uri in Base64, or null when they can't be read. */
    private String readBase64(Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Keeps a tweet as a draft under tweetId (0 = a new draft id). */
    public void saveTweet(Session s, String text, long tweetId, long inReplyTo, TweetEntities entities) {
        final User me = s.getUser();
        final ContentValues v = new ContentValues();
        long now = System.currentTimeMillis();
        v.put("status_id", tweetId != 0 ? tweetId : -now);
        v.put("author_id", s.getUserId());
        v.put("created", now);
        v.put("content", text);
        v.put("in_r_status_id", inReplyTo);
        if (me != null) {
            v.putAll(ResponseParsers.toValues(me));
        }
        if (entities != null) {
            v.put("entities", ProviderDatabase.serialize(entities));
        }
        final long owner = s.getUserId();
        executor.execute(() -> db().insertTweets(owner, ProviderDatabase.GROUP_DRAFTS, null, Collections.singletonList(v)));
    }

    private NotificationManager notifications() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
        }
        return nm;
    }

    private void notify(int id, int icon, int stringRes, boolean ongoing) {
        NotificationManager nm = notifications();
        Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL)
                : new Notification.Builder(context);
        nm.notify(id, b.setSmallIcon(icon).setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(stringRes)).setOngoing(ongoing).setAutoCancel(!ongoing).build());
    }

    /** A status-bar notice of work in progress, e.g. R.string.notif_sending_tweet. */
    public void notifyProgress(int stringRes) {
        notify(stringRes, android.R.drawable.stat_sys_upload, stringRes, true);
    }

    public void notifyError(Session s, int stringRes) {
        notify(stringRes, android.R.drawable.stat_notify_error, stringRes, false);
    }

    /** Asks to retweet (or undo one); the neutral button quotes. */
    public static Dialog createRetweetDialog(Context context, boolean retweeted, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setMessage(R.string.retweet_confirm_message)
                .setPositiveButton(retweeted ? R.string.undo_retweet : R.string.button_action_retweet, listener)
                .setNeutralButton(R.string.quote, listener).setNegativeButton(android.R.string.cancel, listener).create();
    }

    public Intent createShareIntent(String name, String screenName, String text, long createdAt, long id) {
        String link = baseUrl + screenName + "/status/" + id;
        return Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, name + " (@" + screenName + ")")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_tweet_format, name, screenName, text, link)), null);
    }

    public TweetEntities getTweetEntities(TweetRecord tweet) {
        return tweet.entities;
    }

    // ---- users

    /** Follows a user (device = also push their tweets); then onFollowCompleted, onFriendshipUpdated, onFriendshipChanged. */
    public String follow(long userId, boolean device, PromotedContent pc) {
        if (pc != null) {
            logPromotedEvent(3, pc);
        }
        return friendship("create", signed("POST", "friendships/create.json").param("user_id", userId).param("follow", device));
    }

    public String unfollow(long userId, PromotedContent pc) {
        return friendship("destroy", signed("POST", "friendships/destroy.json").param("user_id", userId));
    }

    private String friendship(final String action, RequestData rd) {
        final long owner = getAccountId();
        return send(rd, 1, result -> {
            if (result instanceof User) {
                db().insertUsers(owner, ProviderDatabase.USERS_FOLLOWING, String.valueOf(owner),
                        Collections.singletonList(ResponseParsers.toValues((User) result)));
            }
            return result;
        }, (cb, r) -> {
            if (action.equals("create")) {
                cb.onFollowCompleted(r.session, r.id, r.status, r.message);
            } else {
                cb.onUnfollowCompleted(r.session, r.id, r.status, r.message);
            }
            User user = r.result instanceof User ? (User) r.result : null;
            cb.onFriendshipUpdated(r.session, r.id, r.status, r.message, user);
            cb.onFriendshipChanged(r.session, r.id, r.status, r.message, user != null && user.following ? 1 : 0);
        });
    }

    /**
     * Turns push notifications of a followed user's tweets on or off; then onNotificationsUpdated,
     * with status 1001 for a switch on while the account's tweet notifications (notif_tweet) are off.
     */
    public String setDeviceFollow(long userId, final boolean enable) {
        return send(signed("POST", "friendships/update.json").param("user_id", userId).param("device", enable), 1, null,
                (cb, r) -> cb.onNotificationsUpdated(r.session, r.id, r.status == HttpURLConnection.HTTP_OK && enable && com.dordevex.twit.provider.AccountSettings
                        .getInstance(context).getInt(r.session.getScreenName(), "notif_tweet", 0) == 0 ? 1001 : r.status, r.message));
    }

    /** A user by screen name or id; then onUserFetched and onUserLoaded with the user. */
    public String fetchUser(String screenName, long userId) {
        RequestData rd = signed("GET", "users/show.json");
        if (userId > 0) {
            rd.param("user_id", userId);
        } else {
            rd.param("screen_name", screenName);
        }
        return send(rd, 1, null, (cb, r) -> {
            User user = r.result instanceof User ? (User) r.result : null;
            cb.onUserFetched(r.session, r.id, r.status, r.message, user);
            cb.onUserLoaded(r.session, r.id, r.status, r.message, user);
        });
    }

    // ---- profile: relationship, blocks, similar users, a user's tweets, lists, messages

    private final Map<Long, Integer> friendships = Collections.synchronizedMap(new HashMap<Long, Integer>());

    /**
     * The owner's relationship to a user as flags (1 following, 2 followed by, 8 blocking, 16 tweet
     * notifications, 32 asks to follow the owner), kept for getFriendship; then
     * onRelationshipChanged(..., {userId}).
     */
    public String fetchRelationship(final long userId) {
        return send(signed("GET", "friendships/show.json").param("user_id", userId), 6, result -> {
            Map m = (Map) result;
            friendships.put(userId, (Boolean.TRUE.equals(m.get("following")) ? 1 : 0)
                    | (Boolean.TRUE.equals(m.get("followed_by")) ? 2 : 0) | (Boolean.TRUE.equals(m.get("blocking")) ? 8 : 0)
                    | (Boolean.TRUE.equals(m.get("notifications")) ? 16 : 0) | (Boolean.TRUE.equals(m.get("incoming_request")) ? 32 : 0));
            return result;
        }, (cb, r) -> cb.onRelationshipChanged(r.session, r.id, r.status, r.message, new long[] {userId}));
    }

    public int getFriendship(long userId) {
        Integer flags = friendships.get(userId);
        return flags == null ? 0 : flags;
    }

    /** Blocks a user (report: also reports them for spam) or unblocks them; then onUserChanged(..., userId). */
    public String block(final long userId, boolean block, boolean report) {
        String path = report ? "users/report_spam.json" : block ? "blocks/create.json" : "blocks/destroy.json";
        return send(signed("POST", path).param("user_id", userId), 1, null,
                (cb, r) -> cb.onUserChanged(r.session, r.id, r.status, r.message, userId));
    }

    /** The users asking to follow the owner, stored as the owner's incoming_friendships list. */
    public String fetchIncomingRequests() {
        return send(signed("GET", "friendships/incoming.json"), 4, ownerUsers(ProviderDatabase.USERS_INCOMING), null);
    }

    /** Accepts or denies the request of userId to follow the owner; then onUserChanged(..., userId). */
    public String resolveFollowRequest(final long userId, boolean accept) {
        return send(signed("POST", accept ? "friendships/accept.json" : "friendships/deny.json").param("user_id", userId), 1,
                null, (cb, r) -> cb.onUserChanged(r.session, r.id, r.status, r.message, userId));
    }

    /**
     * Users similar to userId (USERS_SIMILAR tagged userId), or with userId 0 the users suggested
     * to the owner (USERS_RECOMMENDED); stored with the names of the owner's followings who follow
     * each, comma-separated in conn_username. Loaders of those lists reload.
     */
    public String fetchSimilarUsers(final long userId) {
        final long owner = getAccountId();
        return send(signed("GET", "users/recommendations.json").param("user_id", userId > 0 ? userId : null), 6, result -> {
            ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            for (Object o : (List) result) {
                Map u = (Map) o;
                ContentValues v = new ContentValues();
                v.put("user_id", (Long) u.get("id"));
                v.put("username", (String) u.get("screen_name"));
                v.put("name", (String) u.get("name"));
                v.put("image_url", (String) u.get("profile_image_url"));
                v.put("protected", Boolean.TRUE.equals(u.get("protected")) ? 1 : 0);
                v.put("verified", Boolean.TRUE.equals(u.get("verified")) ? 1 : 0);
                v.put("friendship", Boolean.TRUE.equals(u.get("following")) ? 1 : 0);
                v.put("conn_username", android.text.TextUtils.join(",", (List) u.get("connections")));
                rows.add(v);
            }
            db().insertUsers(owner, userId > 0 ? ProviderDatabase.USERS_SIMILAR : ProviderDatabase.USERS_RECOMMENDED,
                    String.valueOf(userId), rows);
            return rows;
        }, null);
    }

    /** Stores a list of users as the owner's list of the given type (user_groups_view). */
    private Store ownerUsers(final int type) {
        final long owner = getAccountId();
        return result -> {
            ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            for (Object u : (List) result) {
                rows.add(ResponseParsers.toValues((User) u));
            }
            db().insertUsers(owner, type, String.valueOf(owner), rows);
            return rows;
        };
    }

    /** The users with the given e-mail addresses, stored as the owner's contacts list. */
    public String fetchContactUsers(List<String> emails) {
        return send(signed("POST", "users/lookup.json").param("emails", android.text.TextUtils.join(",", emails)), 4,
                ownerUsers(18 /* contacts */), null);
    }

    /**
     * A user's latest tweets (GROUP_TIMELINE tagged userId), newer than sinceId; then, for a first
     * load (sinceId 0), onTimelineLoaded(..., userId, number got), else onTweetsFetched(..., userId,
     * count, number got).
     */
    public String fetchUserTweets(final long userId, long sinceId, final int count) {
        final boolean first = sinceId <= 0;
        RequestData rd = signed("GET", "statuses/user_timeline.json").param("user_id", userId).param("count", count)
                .param("since_id", first ? null : sinceId);
        return send(rd, 2, tweets(ProviderDatabase.GROUP_TIMELINE, String.valueOf(userId)), (cb, r) -> {
            int got = r.result instanceof List ? ((List) r.result).size() : 0;
            if (first) {
                cb.onTimelineLoaded(r.session, r.id, r.status, r.message, userId, got);
            } else {
                cb.onTweetsFetched(r.session, r.id, r.status, r.message, userId, count, got);
            }
        });
    }

    /** The lists of ownerId; then onItemsFetched with a map (id, name, member_count) per list. */
    public String fetchLists(long ownerId) {
        return send(signed("GET", "lists/list.json").param("user_id", ownerId), 6, null,
                (cb, r) -> cb.onItemsFetched(r.session, r.id, r.status, r.message, r.result instanceof ArrayList ? (ArrayList) r.result : null));
    }

    /** Adds userId to the owner's list; then onListMemberAdded(..., member count, listId, userId). */
    public String addListMember(final long listId, final long userId) {
        return send(signed("POST", "lists/members/create.json").param("list_id", listId).param("user_id", userId), 6, null,
                (cb, r) -> cb.onListMemberAdded(r.session, r.id, r.status, r.message, r.status == HttpURLConnection.HTTP_OK
                        ? ((Long) ((Map) r.result).get("member_count")).intValue() : 0, listId, userId));
    }

    /** The messages between the owner and screenName, oldest first; then onItemsFetched with a map (id, sender_screen_name, text, created_at) each. */
    public String fetchMessages(String screenName) {
        return send(signed("GET", "direct_messages.json").param("screen_name", screenName), 6, null,
                (cb, r) -> cb.onItemsFetched(r.session, r.id, r.status, r.message, r.result instanceof ArrayList ? (ArrayList) r.result : null));
    }

    public void openProfile(FragmentActivity activity, long userId, PromotedContent pc) {
        if (pc != null) {
            logPromotedEvent(1, pc);
        }
        activity.startActivity(new Intent().setClassName(activity, "com.dordevex.twit.ProfileActivity")
                .putExtra("user_id", userId).putExtra("pc", pc));
    }

    /** Reads and, with values, changes the account settings; then onSaveResult. */
    public String saveSettings(TreeMap<String, String> values) {
        RequestData rd = signed(values == null || values.isEmpty() ? "GET" : "POST", "account/settings.json");
        if (values != null) {
            rd.params.putAll(values);
        }
        return send(rd, 10, result -> {
            main.post(() -> session.setSettings((UserSettings) result));
            return result;
        }, (cb, r) -> cb.onSaveResult(r.session, r.id, r.status, r.session.getScreenName(), r.status == HttpURLConnection.HTTP_UNAUTHORIZED));
    }

    /** Sends an account's push registration (none: null) and notification settings to the service. */
    public void savePushSettings(OAuthToken token, String registration, int notifTweet) {
        send(request("POST", "account/push_destinations.json", token).param("token", registration)
                .param("notif_tweet", notifTweet), 36, null, null);
    }

    // ---- sign-up checks

    /** Status 200 when the address may be used, else 400 with the reason. */
    public String checkEmail(String email) {
        return send(signed("GET", "users/email_available.json").param("email", email), 11, null, (cb, r) -> {
            Map m = r.result instanceof Map ? (Map) r.result : null;
            boolean valid = m != null && Boolean.TRUE.equals(m.get("valid"));
            cb.onEmailChecked(r.session, r.id, r.status != HttpURLConnection.HTTP_OK ? r.status : valid ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_BAD_REQUEST,
                    m != null ? (String) m.get("msg") : r.message);
        });
    }

    /**
     * onScreenNameChecked: 200 when free, else 400 with the reason; onScreenNameSuggestions lists free names.
     * Without a screen name it only suggests names made from the full name (or the email).
     */
    public String checkScreenName(final String screenName, String email, String fullName) {
        final boolean check = screenName != null && !screenName.isEmpty();
        final String name = check ? screenName : fullName != null ? fullName : email != null ? email.replaceAll("@.*", "") : "";
        return send(signed("GET", "users/username_available.json").param("username", name), 12, null, (cb, r) -> {
            Map m = r.result instanceof Map ? (Map) r.result : null;
            boolean valid = m != null && Boolean.TRUE.equals(m.get("valid"));
            if (check) {
                cb.onScreenNameChecked(r.session, r.id, r.status != HttpURLConnection.HTTP_OK ? r.status : valid ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_BAD_REQUEST,
                        m != null ? (String) m.get("msg") : r.message);
            }
            cb.onScreenNameSuggestions(r.session, r.id, r.status, screenName, !check && valid
                    ? new ArrayList<Object>(Collections.singletonList(name)) : m != null ? (ArrayList) m.get("suggestions") : null);
        });
    }

    // ---- search and events

    /** Search results stored under the search id (tweets and users); then onSearchLoaded. */
    public String search(final String query, long sinceId, long maxId, int count) {
        final long owner = getAccountId();
        RequestData rd = signed("GET", "search/tweets.json").param("q", query).param("count", count > 0 ? count : null)
                .param("since_id", sinceId > 0 ? sinceId : null).param("max_id", maxId > 0 ? maxId : null);
        return send(rd, 5, result -> {
            ResponseParsers.SearchPage page = (ResponseParsers.SearchPage) result;
            String tag = String.valueOf(page.searchId);
            // Rows in list order, each run with its s_type (= type_id): story 5, spelling 2, users 6,
            // photo strip 7 (the tweets with a photo), tweets 0 (type_id 10, 11 ...: one row each), related queries 3.
            if (page.story != null) {
                db().insertSearchRow(owner, tag, 5);
            }
            if (!page.spelling.isEmpty()) {
                db().insertSearchRow(owner, tag, 2);
            }
            ArrayList<ContentValues> users = new ArrayList<ContentValues>();
            for (User u : page.users) {
                users.add(searchRow(ResponseParsers.toValues(u), 6));
            }
            db().insertUsers(owner, ProviderDatabase.GROUP_SEARCH, tag, users);
            ArrayList<ContentValues> photos = new ArrayList<ContentValues>(), tweets = new ArrayList<ContentValues>();
            for (ContentValues t : page.tweets) {
                if (t.containsKey("cards")) {
                    photos.add(searchRow(t, 7));
                } else {
                    tweets.add(searchRow(t, 0));
                    t.put("type_id", 9 + tweets.size());
                }
            }
            db().insertTweets(owner, ProviderDatabase.GROUP_SEARCH, tag, photos);
            db().insertTweets(owner, ProviderDatabase.GROUP_SEARCH, tag, tweets);
            if (!page.related.isEmpty()) {
                db().insertSearchRow(owner, tag, 3);
            }
            return page;
        }, (cb, r) -> {
            ResponseParsers.SearchPage page = r.result instanceof ResponseParsers.SearchPage
                    ? (ResponseParsers.SearchPage) r.result : new ResponseParsers.SearchPage();
            cb.onSearchLoaded(r.session, r.id, r.status, query, page.searchId, page.story, page.spelling, page.related);
        });
    }

    /** Popular tweets (GROUP_DISCOVER) and users to follow (USERS_RECOMMENDED); then onPageFetched(..., count of tweets). */
    public String fetchDiscover() {
        final long owner = getAccountId();
        return send(signed("GET", "discover.json"), 5, result -> {
            ResponseParsers.SearchPage page = (ResponseParsers.SearchPage) result;
            db().insertTweets(owner, ProviderDatabase.GROUP_DISCOVER, null, page.tweets);
            ArrayList<ContentValues> users = new ArrayList<ContentValues>();
            for (User u : page.users) {
                users.add(ResponseParsers.toValues(u));
            }
            db().insertUsers(owner, ProviderDatabase.USERS_RECOMMENDED, null, users);
            return page;
        }, (cb, r) -> cb.onPageFetched(r.session, r.id, r.status, r.message, owner,
                r.result instanceof ResponseParsers.SearchPage ? ((ResponseParsers.SearchPage) r.result).tweets.size() : 0));
    }

    private static ContentValues searchRow(ContentValues v, int type) {
        v.put("s_type", type);
        v.put("type_id", type);
        return v;
    }

    /** Saves a search, also among the stored saved searches; then onSaveSearchResult. */
    public String saveSearch(String query) {
        final long owner = getAccountId();
        return send(signed("POST", "saved_searches/create.json").param("query", query), 7, result -> {
            SearchGroup g = (SearchGroup) result;
            db().putQuery(owner, 0, g.queryId, queryValues(g.name, g.query, g.queryId));
            return result;
        }, (cb, r) -> cb.onSaveSearchResult(r.session, r.id, r.status, r.message));
    }

    /** Deletes a saved search by its id, also from the stored ones; then onDeleteSearchResult and onQueryRemoved. */
    public String deleteSearch(final long searchId) {
        final long owner = getAccountId();
        return send(signed("POST", "saved_searches/destroy/" + searchId + ".json"), 7, result -> {
            db().putQuery(owner, 0, searchId, null);
            return result;
        }, (cb, r) -> {
            cb.onDeleteSearchResult(r.session, r.id, r.status, r.message);
            cb.onQueryRemoved(r.session, r.id, r.status, r.message);
        });
    }

    /** Stores the saved searches (saved) or the trends; then onQueryUpdated(..., 0 or 1). */
    public String fetchQueries(final boolean saved) {
        final long owner = getAccountId();
        final int type = saved ? 0 : 1;
        return send(signed("GET", saved ? "saved_searches/list.json" : "trends.json"), saved ? 8 : 20, result -> {
            ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            for (Object o : (List) result) {
                rows.add(saved ? queryValues(((SearchGroup) o).name, ((SearchGroup) o).query, ((SearchGroup) o).queryId)
                        : (ContentValues) o); // trends come as rows already
            }
            db().replaceQueries(owner, type, rows);
            return result;
        }, (cb, r) -> cb.onQueryUpdated(r.session, r.id, r.status, r.message, type));
    }

    /** Stores the suggested-user groups (search queries of type 2) and their users; then onQueryUpdated(..., 2). */
    public String fetchSuggestions() {
        final long owner = getAccountId();
        return send(signed("GET", "users/suggestions.json"), 6, result -> {
            ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            for (Object o : (List) result) {
                Map g = (Map) o;
                rows.add(queryValues((String) g.get("name"), (String) g.get("query"), (Long) g.get("id")));
            }
            db().replaceQueries(owner, 2, rows);
            for (Object o : (List) result) {
                ArrayList<ContentValues> users = new ArrayList<ContentValues>();
                for (Object u : (List) ((Map) o).get("users")) {
                    users.add(userValues((Map) u));
                }
                db().insertQueryUsers(owner, (Long) ((Map) o).get("id"), users);
            }
            return result;
        }, (cb, r) -> cb.onQueryUpdated(r.session, r.id, r.status, r.message, 2));
    }

    private static ContentValues queryValues(String name, String query, long queryId) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("query", query);
        v.put("query_id", queryId);
        return v;
    }

    private static ContentValues userValues(Map u) {
        ContentValues v = new ContentValues();
        v.put("user_id", (Long) u.get("id"));
        v.put("username", (String) u.get("screen_name"));
        v.put("name", (String) u.get("name"));
        v.put("image_url", (String) u.get("profile_image_url"));
        v.put("verified", Boolean.TRUE.equals(u.get("verified")) ? 1 : 0);
        v.put("protected", Boolean.TRUE.equals(u.get("protected")) ? 1 : 0);
        v.put("friendship", Boolean.TRUE.equals(u.get("following")) ? 1 : 0);
        return v;
    }

    /** Stores what others did to the account's tweets and who followed it (ActivityContract rows); then onPageFetched. */
    public String fetchActivity() {
        final long owner = getAccountId();
        return send(signed("GET", "activity/about_me.json"), 6, result -> {
            ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            for (Object o : (List) result) {
                Map a = (Map) o;
                int event = 1 + Arrays.asList("favorite", "retweet", "reply", "follow").indexOf(a.get("action"));
                ArrayList<ActivityDataUser> users = new ArrayList<ActivityDataUser>();
                for (Object u : (List) a.get("sources")) {
                    ActivityDataUser user = new ActivityDataUser();
                    user.id = (Long) ((Map) u).get("id");
                    user.name = (String) ((Map) u).get("name");
                    user.profileImageUrl = (String) ((Map) u).get("profile_image_url");
                    users.add(user);
                }
                // Favorites and follows fill the first user list, retweets and replies the second.
                String slot = event == 2 || event == 3 ? "targets" : "sources";
                ContentValues v = new ContentValues();
                v.put("event", event);
                v.put("created_at", (Long) a.get("created_at"));
                v.put(slot + "_type", event == 4 ? 1 : event);
                v.put(slot, ProviderDatabase.serialize(users));
                v.put(slot + "_size", users.size());
                List targets = (List) a.get("targets");
                if (targets != null && !targets.isEmpty()) {
                    Map tweet = (Map) targets.get(0);
                    v.put("status_id", (Long) tweet.get("id"));
                    v.put("content", (String) tweet.get("text"));
                    v.put("target_objects_size", targets.size());
                }
                rows.add(v);
            }
            db().replaceActivities(owner, rows);
            return result;
        }, (cb, r) -> cb.onPageFetched(r.session, r.id, r.status, r.message, owner,
                r.result instanceof List ? ((List) r.result).size() : 0));
    }

    /** The event's tweets, stored in the event group; then onRefreshDone with the oldest id fetched. */
    public String fetchEventTweets(final String event, long sinceId, int count, long maxId, int offset,
            boolean withMedia, boolean withUsers) {
        // maxId is the oldest row shown, so older tweets are asked for below it; an empty page stores
        // nothing, so the list does not reload and ask again.
        RequestData rd = signed("GET", "events/" + event + "/tweets.json").param("count", count)
                .param("since_id", sinceId > 0 ? sinceId : null).param("max_id", maxId > 0 ? maxId - 1 : null)
                .param("offset", offset > 0 ? offset : null);
        final Store store = tweets(ProviderDatabase.GROUP_EVENT, event);
        return send(rd, 2, result -> ((List) result).isEmpty() ? result : store.store(result), (cb, r) -> {
            long oldest = 0;
            if (r.status == HttpURLConnection.HTTP_OK && r.result instanceof List) {
                for (Object o : (List) r.result) {
                    Long id = ((ContentValues) o).getAsLong("rt_status_id");
                    id = id != null ? id : ((ContentValues) o).getAsLong("status_id");
                    oldest = oldest == 0 ? id : Math.min(oldest, id);
                }
            }
            cb.onRefreshDone(r.session, r.id, r.status, event, oldest);
        });
    }

    /** The event itself (name, text, image); then onFetchResult(..., event, offset, User). */
    public String fetchEvent(final String event, long sinceId, int count, long maxId, final int offset) {
        return send(signed("GET", "events/" + event + ".json"), 14, null, (cb, r) -> cb.onFetchResult(r.session, r.id,
                r.status, event, offset, r.result instanceof User ? (User) r.result : null));
    }

    // ---- broadcasts

    /** A sync stored new tweets for an account (extra account_name): the signed-in account's widget shows the newest. */
    public void handlePollData(Intent intent) {
        if (session.getScreenName() != null && session.getScreenName().equals(intent.getStringExtra("account_name"))) {
            TweetWidgetProvider.show(context, getAccountId(), 0);
        }
    }

    public void handleWidgetNext(Intent intent) {
        TweetWidgetProvider.step(context, getAccountId(), 1);
    }

    public void handleWidgetPrev(Intent intent) {
        TweetWidgetProvider.step(context, getAccountId(), -1);
    }

    /** Keeps the push registration id the result carries (or drops it on unregistration) and sends it to the service. */
    public void handlePushResult(Intent intent) {
        PushService.setRegistration(context, intent.hasExtra("unregistered") ? null : intent.getStringExtra("registration_id"));
        PushService.syncSettings(context, AccountHelper.findAccount(context, session.getScreenName()));
    }

    // ---- images

    private ImageRequest avatarRequest(int size, String url) {
        int px = (int) (AVATAR_DP[Math.max(0, Math.min(size, AVATAR_DP.length - 1))]
                * context.getResources().getDisplayMetrics().density);
        return new ImageRequest(url, px, px);
    }

    /** The user's avatar at size 0..2 if cached, else null while it downloads (then onImagesLoaded and type 1 listeners). */
    public Bitmap getUserImage(int size, long userId, String url) {
        if (url == null) {
            return null;
        }
        ImageRequest request = avatarRequest(size, url);
        avatarOwners.put(request, userId);
        ImageResult result = imageCache.load(getAccountId(), request);
        return result == null ? null : result.bitmap;
    }

    public Bitmap getUserImage(long userId, String url) {
        return getUserImage(1, userId, url);
    }

    public Bitmap getCachedImage(ImageRequest request) {
        ImageResult result = loadImage(request);
        return result == null ? null : result.bitmap;
    }

    public ImageResult loadImage(ImageRequest request) {
        return imageCache.load(getAccountId(), request);
    }

    /** Downloads a profile header image into its file and stamps it; onImagesLoaded then carries the request. */
    public ImageRequest fetchHeaderImage(long userId, String screenName, String url) {
        ImageRequest request = new ImageRequest(url);
        headerOwners.put(request, screenName);
        imageCache.loadHeader(userId, request);
        return request;
    }

    public long getHeaderImageTimestamp(String screenName) {
        return prefs.getLong("header_" + screenName, 0);
    }

    public void resetHeaderImageTimestamp(String screenName) {
        prefs.edit().remove("header_" + screenName).apply();
    }

    @Override
    public void onDataChanged(CacheUpdate update, HashMap entries) {
        HashMap<Long, ImageResult> avatars = new HashMap<Long, ImageResult>();
        for (Object key : entries.keySet()) {
            Long userId = avatarOwners.remove(key);
            if (userId != null) {
                avatars.put(userId, (ImageResult) entries.get(key));
            }
            String header = headerOwners.remove(key);
            if (header != null) {
                prefs.edit().putLong("header_" + header, System.currentTimeMillis()).apply();
            }
        }
        for (ClientCallback cb : callbacks) {
            cb.onImagesLoaded(entries);
        }
        if (!avatars.isEmpty()) {
            List<AccountInfoListener> listeners;
            synchronized (accountListeners) {
                listeners = accountListeners.containsKey(1) ? new ArrayList<AccountInfoListener>(accountListeners.get(1))
                        : Collections.<AccountInfoListener>emptyList();
            }
            for (AccountInfoListener l : listeners) {
                l.onAccountInfoUpdated(new AccountUpdateResult(1, getAccountId()), avatars);
            }
        }
    }

    // ---- scribe and promoted content (fire and forget)

    public void scribe(long userId, ScribeEvent event) {
        scribe(new ScribeEventItem(userId, event, null));
    }

    public void scribe(ScribeEventItem item) {
        StringWriter log = new StringWriter();
        String[][] fields = {{"item_id", item.itemId}, {"info", item.info}, {"name", item.name},
                {"orientation", item.orientation}, {"count", item.count}, {"query", item.eventQuery},
                {"page", item.page}, {"section", item.section}};
        try {
            JsonGenerator g = ResponseParsers.parserFactory.createGenerator(log);
            g.writeStartArray();
            g.writeStartObject();
            g.writeStringField("event", item.event.eventName());
            g.writeNumberField("user_id", item.userId != 0 ? item.userId : getAccountId());
            for (String[] f : fields) {
                if (f[1] != null) {
                    g.writeStringField(f[0], f[1]);
                }
            }
            g.writeEndObject();
            g.writeEndArray();
            g.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        send(signed("POST", "scribe.json").param("log", log.toString()), 36, null, null);
    }

    /** A tweet event with the tweet's id and the screen it came from. */
    public void logTweetEvent(long userId, ScribeEvent event, ScribeEvent contextEvent, TweetRecord tweet, ScribeClient client) {
        ScribeEventItem item = new ScribeEventItem(userId, event, tweet == null ? null : String.valueOf(tweet.statusId));
        item.info = contextEvent == null ? null : contextEvent.eventName();
        if (client != null) {
            item.page = client.page;
            item.section = client.section;
        }
        scribe(item);
    }

    /** A user shown in a list (type 0 = in search results). */
    public void logImpression(int type, long userId) {
        ScribeEventItem item = new ScribeEventItem(getAccountId(), ScribeEvent.USER_IMPRESSION, String.valueOf(userId));
        item.info = String.valueOf(type);
        scribe(item);
    }

    /** Event 0 impression, 1 click, 2 dismiss, 3 follow, 4 favorite, 5 retweet of promoted content. */
    public void logPromotedEvent(int event, PromotedContent pc) {
        if (pc != null && pc.impressionId != null && isLoggedIn()) {
            send(signed("POST", "promoted_content/log.json").param("impression_id", pc.impressionId)
                    .param("event", PROMOTED_EVENTS[event]), 36, null, null);
        }
    }

    /** Logs the dismiss and removes the owner's stored promoted row of impressionId from its list. */
    public void dismissPromoted(long ownerId, String impressionId) {
        PromotedContent pc = new PromotedContent();
        pc.impressionId = impressionId;
        logPromotedEvent(2, pc);
        db().deletePromoted(ownerId, impressionId);
    }
}
