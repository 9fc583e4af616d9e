/*
 * Receives clicks on a tweet's media, its URL spans and its promoted content.
 */
package com.dordevex.twit.widget;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.api.UrlEntity;
import com.dordevex.twit.provider.TweetRecord;

public interface TweetClickListener {
    
    public void onMediaClick(TweetRecord tweet, TweetMedia media);
    
    /**
     * UrlEntitySpan.onClick passes itself as span, so the receiver can toggle its highlight.
     */
    public void onUrlClick(UrlEntitySpan span, TweetRecord tweet, UrlEntity entity);
    
    public void onPromotedContentClick(long accountId, String type, PromotedContent content);

}
