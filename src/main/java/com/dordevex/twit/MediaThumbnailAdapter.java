/*
 * Binds cursor rows of stored tweets to square media thumbnails. Each row's blob column is
 * deserialized into TweetMedia objects, and only the first one is used. That result is kept under
 * the row id through a soft reference in a 50-entry LRU cache. Thumbnails are requested from an
 * ImageLoader that has this adapter as its change listener, so onDataChanged rebinds the list to
 * pick up images that arrive later. The two constructors differ only in which cursor columns hold
 * the id and the blob.
 */
package com.dordevex.twit;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.util.CacheUpdate;
import com.dordevex.twit.util.ChangeListener;
import com.dordevex.twit.util.ImageLoader;
import com.dordevex.twit.util.ImageRequest;
import com.dordevex.twit.util.ImageResult;
import com.dordevex.twit.util.IoUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class MediaThumbnailAdapter extends CursorAdapter implements ChangeListener {
    /**
     * With this projection the id is at index 1 and the blob at index 2, which matches the default
     * column choice below.
     */
    public static final String[] PROJECTION_COLUMNS = new String[]{"_id", "ref_id", "cards"};

    private final ApiClient client;
    private final int idColumn;
    private final ImageLoader imageLoader;
    /**
     * The LRU limits the number of entries to 50. The soft references inside it still let the
     * collector drop any TweetMedia under memory pressure.
     */
    private final LruCache mediaCache = new LruCache(50);
    private final int thumbSize;
    private final int blobColumn;

    public MediaThumbnailAdapter(Context context, ApiClient client) {
        this(context, client, false);
    }

    public MediaThumbnailAdapter(Context context, ApiClient client, boolean searchResultColumns) {
        super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        this.client = client;
        // Search-result cursors use a wider projection, where the id is at index 23 and the blob
        // at index 34.
        if (searchResultColumns) {
            this.idColumn = 23;
            this.blobColumn = 34;
        } else {
            this.idColumn = 1;
            this.blobColumn = 2;
        }
        this.thumbSize = context.getResources().getDimensionPixelSize(R.dimen.media_thumbnail_size);
        this.imageLoader = new ImageLoader(context, this, this.thumbSize, 2097152);
    }

    @Override
    public final Object getItem(int position) {
        Cursor cursor = (Cursor) super.getItem(position);
        TweetMedia media = cursor != null ? mediaFromCursor(cursor) : null;
        // The item is a URL string for the client's current image size, or null when the row has
        // no media.
        return media != null ? media.getDetails(this.client.imageSize).url : null;
    }

    private long idFromCursor(Cursor cursor) {
        // A null cursor yields id 0.
        return cursor != null ? cursor.getLong(this.idColumn) : 0;
    }

    @Override
    public final long getItemId(int position) {
        return idFromCursor((Cursor) super.getItem(position));
    }

    // Deserialized media are kept softly, keyed by row id
    private TweetMedia mediaFromCursor(Cursor cursor) {
        // The cache is used when the reference still holds its object. Otherwise the blob is
        // deserialized again and the first entity is cached. When deserialization returns null,
        // nothing is cached, and the same row is decoded again on every call.
        long entityId = idFromCursor(cursor);
        SoftReference ref = (SoftReference) this.mediaCache.get(entityId);
        TweetMedia media = ref != null ? (TweetMedia) ref.get() : null;
        if (media == null) {
            TweetMedia[] entities = (TweetMedia[]) IoUtils.deserialize(cursor.getBlob(this.blobColumn));
            if (entities != null) {
                media = entities[0];
                this.mediaCache.put(entityId, new SoftReference(media));
            }
        }
        return media;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.media_thumb, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ImageView thumbnail = (ImageView) view;
        TweetMedia media = mediaFromCursor(cursor);
        // Clearing the tag as well as the drawable makes sure a recycled view is reloaded if it
        // later shows media.
        if (media == null) {
            thumbnail.setImageDrawable(null);
            thumbnail.setTag(null);
            return;
        }
        String imageUrl = media.imageUrl;
        String currentUrl = (String) view.getTag();
        // The tag holds the URL last bound to this view. A load is started only when there is no
        // tag, the drawable was cleared, or the URL changed. For example, a view rebound to the
        // same URL with its bitmap still showing does nothing.
        if (currentUrl == null || thumbnail.getDrawable() == null || !currentUrl.equals(imageUrl)) {
            ImageRequest request = new ImageRequest(imageUrl, this.thumbSize, this.thumbSize);
            // A null result or a missing bitmap leaves the thumbnail empty. When the loader later
            // reports a change through onDataChanged, the list is rebound and this path runs
            // again.
            ImageResult result = this.imageLoader.load(client.getAccountId(), request);
            if (result == null || result.bitmap == null) {
                thumbnail.setImageDrawable(null);
            } else {
                client.imageCache.put(request, result);
                thumbnail.setImageBitmap(result.bitmap);
            }
        }
        // The tag is set even after a failed load. The null drawable still forces a retry on the
        // next bind.
        view.setTag(imageUrl);
    }

    @Override
    public final void onDataChanged(CacheUpdate update, HashMap entries) {
        // Any cache update triggers a full rebind, whatever the update or its entries contain.
        notifyDataSetChanged();
    }
}
