/*
 * Tweet taps as TweetClickHandler handles them, except that an avatar tap goes to onUserClick,
 * which a screen overrides to treat some users differently (for example the profile it shows).
 */
package com.dordevex.twit;

import android.support.v4.app.Fragment;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;

class UserClickHandler extends TweetClickHandler {

    UserClickHandler(Fragment fragment, ApiClient client, ScribeClient association,
            ScribeEvent profileClick, ScribeEvent openLink, ScribeEvent photoClick,
            ScribeEvent playerClick, ScribeEvent summaryOpenLink) {
        super(fragment, client, association, profileClick, openLink, photoClick, playerClick,
                summaryOpenLink);
    }

    @Override
    public final void onPromotedContentClick(long userId, String screenName, PromotedContent content) {
        onUserClick(userId, screenName, content);
    }

    public void onUserClick(long userId, String screenName, PromotedContent content) {
        super.onPromotedContentClick(userId, screenName, content);
    }
}
