/*
 * Shows one action bar under the tweet row the user swiped and sends its button taps, with that
 * row's tweet, to an ActionListener. Rows are recycled, so bind moves the bar onto the row that
 * shows the chosen id, or takes it off a row that now shows another tweet.
 */
package com.dordevex.twit;

import android.view.View;
import android.view.ViewGroup;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.widget.TweetTextHelper;

final class ActionController implements View.OnClickListener {
    private final ViewGroup actionRow;
    private final ActionListener listener;
    private final ApiClient client;
    private long shownId;
    private TweetRecord shownTweet;

    ActionController(View actionRow, ActionListener listener, ApiClient client) {
        this.actionRow = (ViewGroup) actionRow;
        this.listener = listener;
        this.client = client;
    }

    void bind(ActionViewHolder holder, long id, TweetRecord tweet) {
        final ViewGroup container = holder.actionContainer;
        if (id == shownId && id != 0) {
            shownTweet = tweet;
            TweetTextHelper.bindActionButtons(client.getSession(), tweet, actionRow, this);
            if (actionRow.getParent() != container) {
                detach();
                container.addView(actionRow);
            }
        } else if (actionRow.getParent() == container) {
            container.removeView(actionRow);
        }
    }

    /** Chooses the row whose actions show; the list must then rebind its rows. */
    boolean show(long id) {
        if (id == 0 || id == shownId) {
            return false;
        }
        shownId = id;
        listener.onActionsShowing();
        return true;
    }

    boolean hide() {
        final boolean shown = shownId != 0;
        shownId = 0;
        shownTweet = null;
        detach();
        return shown;
    }

    long getShownId() {
        return shownId;
    }

    private void detach() {
        if (actionRow.getParent() != null) {
            ((ViewGroup) actionRow.getParent()).removeView(actionRow);
        }
    }

    @Override
    public void onClick(View v) {
        if (shownTweet != null) {
            listener.onActionClick(v, shownTweet);
        }
    }
}
