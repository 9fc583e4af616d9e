/*
 * Supplies a tweet view with the current user id, loaded images and media bitmaps, and the
 * entities for a tweet record.
 */
package com.dordevex.twit.widget;

import android.graphics.Bitmap;

import com.dordevex.twit.api.TweetEntities;
import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.provider.TweetRecord;

public interface TweetContentSource {
    
    long getCurrentUserId();
    
    Bitmap loadImage(int size, long userId, String url);
    
    Bitmap loadMediaBitmap(TweetMedia media, int width, int height);
    
    TweetEntities getTweetEntities(TweetRecord tweet);

}
