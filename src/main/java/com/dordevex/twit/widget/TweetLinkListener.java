/*
 * Receives taps inside a tweet's detail view: a mention or hashtag, a link, a media preview and a
 * promotion's call to action.
 */
package com.dordevex.twit.widget;

import com.dordevex.twit.api.Promotion;
import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.api.UrlEntity;
import com.dordevex.twit.provider.TweetRecord;

public interface TweetLinkListener {

    void onEntityClick(String text);

    void onUrlClick(UrlSpan span, UrlEntity entity);

    void onMediaClick(TweetRecord tweet, TweetMedia media);

    void onPromotionClick(TweetRecord tweet, Promotion promotion);
}
