/*
 * A tap on a promotion's call-to-action button, passed to the detail view's link listener.
 */
package com.dordevex.twit.widget;

import android.view.View;

import com.dordevex.twit.api.Promotion;

final class PromotionCtaClickListener implements View.OnClickListener {
    private final TweetDetailView view;
    private final Promotion promotion;

    PromotionCtaClickListener(TweetDetailView view, Promotion promotion) {
        this.view = view;
        this.promotion = promotion;
    }

    @Override
    public void onClick(View v) {
        if (view.mLinkListener != null) {
            view.mLinkListener.onPromotionClick(view.mTweet, promotion);
        }
    }
}
