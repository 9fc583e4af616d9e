/*
 * A process-wide singleton that posts or saves tweets, first sending an unprocessed leading photo
 * through ImageProcessorService, and that also passes saved image paths to the media scanner. A
 * post that needs processing is parked in pendingRequests under a random six-character key, which
 * travels with the service intent. The result comes back through ImageProcessorReceiver and
 * ImageProcessorCallback to onProcessed, which looks up the key, marks the media processed and
 * finishes the post or save. Scan requests made before the scanner connects are queued and flushed
 * once it connects.
 */
package com.dordevex.twit;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.dordevex.twit.api.MediaEntity;
import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.service.ImageProcessorReceiver;
import com.dordevex.twit.service.ImageProcessorService;
import com.dordevex.twit.util.IoUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class ImageUploadManager implements MediaScannerConnection.MediaScannerConnectionClient {
    /**
     * Created lazily by getInstance, which synchronizes on the class.
     */
    private static ImageUploadManager instance;
    /**
     * Maps request key to PendingPost. onProcessed removes each entry, so an unknown or repeated
     * result key is ignored.
     */
    private final HashMap pendingRequests;
    private final Context appContext;
    /**
     * Paths waiting for the scanner to connect, guarded by the list's own monitor.
     */
    private final ArrayList pendingPaths;
    private final MediaScannerConnection scanner;
    /**
     * volatile so the value set by the scanner's connection callback is seen by threads calling
     * queueMediaScan.
     */
    private volatile boolean connected;
    private final ImageProcessorReceiver callback;
    private final ApiClient client;

    private ImageUploadManager(Context context) {
        this.pendingRequests = new HashMap();
        // Only the application context is kept, so the long-lived singleton holds no reference to
        // the caller's context.
        this.appContext = context.getApplicationContext();
        this.client = ApiClient.getInstance(this.appContext);
        this.scanner = new MediaScannerConnection(this.appContext, this);
        // The flag is false before connect is called; only onMediaScannerConnected sets it to
        // true.
        this.connected = false;
        this.pendingPaths = new ArrayList();
        this.scanner.connect();
        // The receiver wraps the callback and is sent to the service as the callback extra, which
        // routes results back to onProcessed.
        this.callback = new ImageProcessorReceiver(new ImageProcessorCallback(this));
    }

    // True when the first attached media item still has to go through the image processor
    private static boolean hasUnprocessedMedia(TweetEntities entities) {
        // Only the first media item is checked. Null entities, or a null or empty media list, mean
        // no processing is needed.
        return entities != null && entities.media != null && !entities.media.isEmpty() && !((MediaEntity) entities.media.get(0)).processed;
    }

    public static synchronized ImageUploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUploadManager(context);
        }
        return instance;
    }

    public final void postTweet(Session session, String text, long inReplyToStatusId, double lat, double lon, PromotedContent promotedContent, TweetEntities mediaEntities, int filterId, boolean enhance) {
        // The sending-progress notification is shown only on this path; postTweetWithId shows
        // none.
        this.client.notifyProgress(R.string.notif_sending_tweet);
        if (hasUnprocessedMedia(mediaEntities)) {
            // A plain post goes in with withId false and tweetId 0.
            processAndPostTweet(session, text, inReplyToStatusId, lat, lon, promotedContent, mediaEntities, filterId, enhance, false, 0L);
        } else {
            this.client.postTweet(session, text, inReplyToStatusId, lat, lon, promotedContent, mediaEntities);
        }
    }

    public final void postTweetWithId(Session session, String text, long inReplyToStatusId, double lat, double lon, PromotedContent promotedContent, TweetEntities mediaEntities, int filterId, boolean enhance, long tweetId) {
        if (hasUnprocessedMedia(mediaEntities)) {
            processAndPostTweet(session, text, inReplyToStatusId, lat, lon, promotedContent, mediaEntities, filterId, enhance, true, tweetId);
        } else {
            // With nothing to process, the tweet is saved under the given id instead of posted.
            this.client.saveTweet(session, text, tweetId, inReplyToStatusId, mediaEntities);
        }
    }

    private void processAndPostTweet(Session session, String text, long inReplyToStatusId, double lat, double lon, PromotedContent promotedContent, TweetEntities mediaEntities, int filterId, boolean enhance, boolean withId, long tweetId) {
        // The key is sent to the service as req_id and comes back with the result so onProcessed
        // can find this post.
        String requestId = IoUtils.generateId(6);
        PendingPost pendingPost = new PendingPost(session, text, inReplyToStatusId, lat, lon, promotedContent, tweetId, withId);
        this.pendingRequests.put(requestId, pendingPost);
        this.appContext.startService(new Intent(this.appContext, ImageProcessorService.class).putExtra("callback", this.callback).putExtra("entity", mediaEntities).putExtra("filter_id", filterId).putExtra("enhance", enhance).putExtra("owner_id", session.getUserId()).putExtra("req_id", requestId));
    }

    final void onProcessed(Intent intent) {
        String requestId = intent.getStringExtra("req_id");
        // Removing the entry means each key is handled at most once.
        PendingPost pendingPost = (PendingPost) this.pendingRequests.remove(requestId);
        if (pendingPost != null) {
            boolean withId = pendingPost.withId;
            TweetEntities mediaEntities = (TweetEntities) intent.getSerializableExtra("entity");
            MediaEntity mediaEntity = (MediaEntity) mediaEntities.media.get(0);
            // Clearing enhancement and effect and setting processed means hasUnprocessedMedia
            // returns false for these entities if they pass through again.
            mediaEntity.enhanced = false;
            mediaEntity.effect = 0;
            mediaEntity.processed = true;
            // Saves with the id whatever the result extra says. The success flag only matters for
            // plain posts.
            if (withId) {
                client.saveTweet(pendingPost.session, pendingPost.text, pendingPost.tweetId, pendingPost.inReplyToId, mediaEntities);
                return;
            }

            boolean success = intent.getBooleanExtra("result", false);
            if (success) {
                client.postTweet(pendingPost.session, pendingPost.text, pendingPost.inReplyToId, pendingPost.latitude, pendingPost.longitude, pendingPost.content, mediaEntities);
            } else {
                // On failure the tweet is saved instead, using PendingPost's tweetId (0 for plain
                // posts), and an error notification is shown.
                client.saveTweet(pendingPost.session, pendingPost.text, pendingPost.tweetId, pendingPost.inReplyToId, mediaEntities);
                client.notifyError(pendingPost.session, R.string.post_tweet_error);
            }
        }
    }

    public final void queueMediaScan(String imagePath, String mimeType) {
        // Before connection, paths wait in pendingPaths. The mimeType argument is never passed on.
        if (this.connected) {
            scanMedia(imagePath, null);
        } else {
            // Checked again under the lock, so no path is added after the connection has flushed
            // the queue.
            synchronized (this.pendingPaths) {
                if (!this.connected) {
                    this.pendingPaths.add(imagePath);
                    return;
                }
            }
            scanMedia(imagePath, null);
        }
    }

    @Override
    public final void onMediaScannerConnected() {
        this.connected = true;
        String[] paths;
        synchronized (this.pendingPaths) {
            // The queue is copied and cleared under the lock, then scanned outside it, so
            // queueMediaScan is not blocked during the scans.
            paths = (String[]) this.pendingPaths.toArray(new String[this.pendingPaths.size()]);
            this.pendingPaths.clear();
        }
        for (String path : paths) {
            scanMedia(path, null);
        }
    }

    /**
     * Scan results are not used.
     */
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }

    private void scanMedia(String imagePath, String mimeType) {
        // Asks the connected scanner to scan the path with no MIME type (a MEDIA_MOUNTED
        // broadcast is reserved to the system and throws a SecurityException).
        this.scanner.scanFile(imagePath, null);
    }
}
