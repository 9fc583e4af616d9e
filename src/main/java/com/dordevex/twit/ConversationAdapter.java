/*
 * Feeds a ListView with a conversation in which one tweet, the header, is drawn by the fragment's
 * TweetDetailView and every other tweet by an inflated conversation row. View type 0 is reserved
 * for the header and type 1 for all other rows, so a recycled view passed to getView always
 * matches its row kind. setItems replaces the whole list. After binding, each view gets its list
 * position and is reported to an optional listener.
 */
package com.dordevex.twit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.widget.CardRowView;
import com.dordevex.twit.widget.TweetContentSource;
import com.dordevex.twit.widget.TweetDetailView;
import com.dordevex.twit.widget.TweetView;

import java.util.ArrayList;

final class ConversationAdapter extends BaseAdapter {
    /**
     * Optional. When null, bound rows are not reported.
     */
    private ImpressionListener listener;
    private final TweetContentSource dataSource;
    private ArrayList items;
    final TweetFragment fragment;
    /**
     * Matched with equals, so any record in the list equal to this one is drawn as the header.
     */
    private final TweetRecord headerItem;

    @Override
    public final int getItemViewType(int position) {
        // Must stay within the two types declared by getViewTypeCount, or recycled views could be
        // handed to the wrong row kind.
        return headerItem.equals(itemAt(position)) ? 0 : 1;
    }

    @Override
    public final Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    public ConversationAdapter(TweetFragment fragment, TweetContentSource dataSource, TweetRecord headerItem) {
        this.fragment = fragment;
        this.dataSource = dataSource;
        this.headerItem = headerItem;
        this.items = new ArrayList();
        // Until setItems is called, the adapter holds exactly one row, the header.
        this.items.add(headerItem);
    }

    private TweetRecord itemAt(int position) {
        return (TweetRecord) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return this.itemAt(position).id;
    }

    /**
     * Linear search by equals. For example, with three items where the second matches, it returns
     * 1; if nothing matches, it returns -1.
     */
    public final int indexOfItem(TweetRecord tweet) {
        for (int i = 0; i < this.getCount(); ++i) {
            if (!tweet.equals(this.itemAt(i)))
                continue;
            return i;
        }
        return -1;
    }

    public final void setItems(ArrayList tweets) {
        // Clearing first drops the header added by the constructor, so it shows only if tweets
        // contains it again.
        this.items.clear();
        this.items.addAll(tweets);
        this.notifyDataSetChanged();
    }

    public final void setRowListener(ImpressionListener listener) {
        this.listener = listener;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        TweetRecord tweet = this.itemAt(position);
        if (this.headerItem.equals(tweet)) {
            ApiClient client = this.fragment.client;
            TweetMedia media = this.fragment.media;
            // A null view means the header is created for the first time: bind the detail view and
            // log one card-show event. A recycled header only refreshes its settings and images.
            if (view == null) {
                // The header row reuses the fragment's detail view
                TweetDetailView detailView = this.fragment.detailView;
                // The header row is always the fragment's single detailView instance, never a
                // freshly inflated one.
                view = detailView;
                detailView.bind(tweet, client, this.fragment, client.getTweetEntities(tweet));
                if (media != null) {
                    if (detailView.siteUserView != null) {
                        detailView.siteUserView.setOnClickListener(this.fragment);
                    }
                    // The media type picks the event: 1 logs photo, 2 player, 3 summary; any other
                    // type logs nothing.
                    switch (media.type) {
                        case 1: {
                            fragment.client.scribe(fragment.account.getId(), ScribeEvent.TWEET_CARD_PHOTO_SHOW);
                            break;
                        }
                        case 2: {
                            fragment.client.scribe(fragment.account.getId(), ScribeEvent.TWEET_CARD_PLAYER_SHOW);
                            break;
                        }
                        case 3: {
                            fragment.client.scribe(fragment.account.getId(), ScribeEvent.TWEET_CARD_SUMMARY_SHOW);
                            break;
                        }
                    }
                }
            } else {
                ((TweetDetailView) view).updateSettings(client);
                ((TweetDetailView) view).reloadImages(client);
            }
        } else {
            TweetView tweetView;
            // A new row is configured once with its data source, direction, display mode and text
            // size. The TweetView is kept in the tag so recycled rows skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_row, parent, false);
                tweetView = (TweetView) view.findViewById(R.id.row);
                tweetView.setDataSource(this.dataSource);
                tweetView.setRightToLeft(this.fragment.client.rightToLeft);
                tweetView.setDisplayMode(this.fragment.displayMode);
                tweetView.setTextScale(this.fragment.client.textSize);
                view.setTag(tweetView);
            } else {
                tweetView = (TweetView) view.getTag();
                // A recycled row keeps its configuration and only reloads images before the new
                // tweet is set.
                tweetView.loadImages();
            }
            tweetView.setTweet(tweet);
        }
        ((CardRowView) view).setListPosition(position, this.getCount());
        if (this.listener != null) {
            this.listener.onImpression(view, tweet);
        }
        return view;
    }
}
