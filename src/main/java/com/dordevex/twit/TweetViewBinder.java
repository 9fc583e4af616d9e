/*
 * Supplies tweet rows with what they draw from the client: the signed-in user, avatars from the
 * image cache, media previews at the list's size and the tweet's entities. A null bitmap means the
 * image is still loading; the list redraws its rows when onImagesLoaded arrives.
 */
package com.dordevex.twit;

import android.graphics.Bitmap;

import com.dordevex.twit.api.MediaDetails;
import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.util.ImageRequest;
import com.dordevex.twit.util.ImageResult;
import com.dordevex.twit.widget.TweetContentSource;

final class TweetViewBinder implements TweetContentSource {
    private final ApiClient client;
    /** Index of the media size that previews load (TweetMedia.getDetails). */
    private final int mediaSize;

    TweetViewBinder(ApiClient client, int mediaSize) {
        this.client = client;
        this.mediaSize = mediaSize;
    }

    @Override
    public long getCurrentUserId() {
        return client.getAccountId();
    }

    @Override
    public Bitmap loadImage(int size, long userId, String url) {
        return client.getUserImage(size, userId, url);
    }

    @Override
    public Bitmap loadMediaBitmap(TweetMedia media, int width, int height) {
        final MediaDetails details = media.getDetails(mediaSize);
        final String url = details.url != null ? details.url : media.imageUrl;
        if (url == null || width <= 0 || height <= 0) {
            return null;
        }
        final ImageResult result = client.loadImage(new ImageRequest(url, width, height));
        return result == null ? null : result.bitmap;
    }

    @Override
    public TweetEntities getTweetEntities(TweetRecord tweet) {
        return client.getTweetEntities(tweet);
    }
}
