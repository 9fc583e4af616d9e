/*
 * One tweet in detail with the conversation it replies to. The header row is the TweetDetailView
 * (text, media preview, stats, action bar), the tweets above it conversation rows; loader 1 reads
 * the conversation the client fetched. Favorite changes the button at once and
 * TweetFragmentRequestListener puts it back when the request fails. Links, mentions, media and
 * stats taps arrive here through TweetLinkListener and TweetActionCallbacks.
 */
package com.dordevex.twit;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dordevex.twit.api.User;
import com.dordevex.twit.api.Promotion;
import com.dordevex.twit.api.StatCounts;
import com.dordevex.twit.api.TweetMedia;
import com.dordevex.twit.api.UrlEntity;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.provider.ProviderUris;
import com.dordevex.twit.provider.StatusGroupsViewContract;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.TweetActionCallbacks;
import com.dordevex.twit.widget.TweetDetailView;
import com.dordevex.twit.widget.TweetLinkListener;
import com.dordevex.twit.widget.TweetTextHelper;
import com.dordevex.twit.widget.UrlSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Setup runs in three steps: `onCreate` reads the arguments and registers listeners,
 * `onCreateView` builds the list and header, and `onActivityCreated` sends the fetches.
 * `onDestroy` undoes the registrations.
 */
public class TweetFragment extends Fragment implements TweetLinkListener, TweetActionCallbacks,
        View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    ApiClient client;
    /**
     * Comes from the "tw" argument and must be present, since `onCreate` calls `getMedia` on it.
     * The favorite tap changes its favorited flag before the server answers.
     */
    TweetRecord tweet;
    TweetMedia media;
    TweetDetailView detailView;
    /** The signed-in user. */
    User account;
    /** TweetView display mode of the conversation rows. */
    int displayMode;
    StatCounts statCounts;
    /**
     * Changed directly by `onClick`; TweetFragmentRequestListener can set it back.
     */
    ImageButton favoriteButton;
    /**
     * The screen this tweet was opened from; it goes with every tweet event logged here.
     */
    private ScribeClient association;
    private ConversationAdapter adapter;
    private TweetFragmentRequestListener requestListener;
    /**
     * Ids of requests this fragment sent: status fetches, the conversation fetch and favorite
     * changes. TweetFragmentRequestListener claims answers from it through `removePendingRequest`.
     */
    private final HashSet<String> pending = new HashSet<String>();
    /**
     * Only the latest mention lookup counts. A newer tap replaces the id, so an older answer opens
     * nothing.
     */
    private String userRequest;
    private final ClientCallback imageCallback = new ClientCallback() {
        @Override
        public void onImagesLoaded(HashMap images) {
            // Rebinds the visible rows so they pick up the images that have just loaded.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onUserFetched(Session session, String requestId, int statusCode, String message, User user) {
            // Opens a profile only for this fragment's lookup, when a user came back and the
            // fragment is still attached.
            if (requestId.equals(userRequest) && user != null && getActivity() != null) {
                client.openProfile(getActivity(), user.id, null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = ApiClient.getInstance(getActivity());
        // TweetActivity's `showTweet` always puts both "tw" and "association" into the arguments.
        tweet = getArguments().getParcelable("tw");
        association = (ScribeClient) getArguments().getSerializable("association");
        account = client.getSession().getUser();
        displayMode = client.displayOption;
        media = tweet.getMedia();
        // Registered here and unregistered in `onDestroy`, so answers to requests sent later in
        // `onActivityCreated` are not missed.
        requestListener = new TweetFragmentRequestListener(this);
        client.register(requestListener);
        client.register(imageCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView list = (ListView) inflater.inflate(R.layout.tweet_fragment, container, false);
        // Inflated against the list for its layout parameters but not attached. The list gets its
        // rows from the adapter.
        detailView = (TweetDetailView) inflater.inflate(R.layout.tweet_detail_view, list, false);
        favoriteButton = (ImageButton) detailView.actionBar.findViewById(R.id.favorite);
        // Must follow the `detailView` inflation, since it binds that view's action bar from the
        // tweet and session.
        updateActionButtons();
        adapter = new ConversationAdapter(this, new TweetViewBinder(client, client.mediaSize), tweet);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshes the tweet itself; the id is kept so the answer is recognised as this
        // fragment's.
        pending.add(client.fetchStatus(tweet.id));
        // The conversation is fetched only for a reply. For a tweet that replies to nothing, the
        // list holds just the header row.
        if (tweet.inReplyToStatusId > 0) {
            pending.add(client.fetchConversation(tweet.id, tweet.inReplyToStatusId));
        }
        client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_VIEW, null, tweet, association);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        client.unregister(requestListener);
        client.unregister(imageCallback);
    }

    /** The request id if this fragment waited for it (it no longer does), else null. */
    final String removePendingRequest(String requestId) {
        // `Set.remove` reports presence, so each id is handed back once. A second call with the
        // same id returns null.
        return pending.remove(requestId) ? requestId : null;
    }

    /** Lays the list out again after the header changed height. */
    final void refreshStats() {
        adapter.notifyDataSetChanged();
    }

    final void updateActionButtons() {
        // Passing this fragment as the listener makes taps on the action bar's buttons arrive in
        // `onClick`.
        TweetTextHelper.bindActionButtons(client.getSession(), tweet, detailView.actionBar, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Uri uri = ContentUris.withAppendedId(StatusGroupsViewContract.conversation, tweet.id);
        // Scoped to the signed-in account. Sorting by `g_status_id` ascending gives the
        // oldest-first order that `onLoadFinished` keeps.
        return new CursorLoader(getActivity(), ProviderUris.withOwner(uri, client.getAccountId()),
                TweetRecord.PROJECTION, null, null, "g_status_id ASC");
    }

    /** The stored conversation, oldest first, then this tweet as the header row. */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        final ArrayList<TweetRecord> items = new ArrayList<TweetRecord>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            final TweetRecord row = new TweetRecord(cursor);
            // Keeps only rows with an id below this tweet's, drops this tweet itself and skips
            // duplicates by `equals`. For example, with tweet 50 and rows 10, 30, 50, 70, 30, the
            // list becomes 10, 30.
            if (!row.equals(tweet) && row.id < tweet.id && !items.contains(row)) {
                items.add(row);
            }
        }
        // Always added last, so the header row follows the conversation.
        items.add(tweet);
        adapter.setItems(items);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.favorite) {
            // The new state is the opposite of the current flag. The request id goes into
            // `pending`, so a failed answer can restore the button.
            final boolean favorite = !tweet.favorited;
            pending.add(favorite ? client.createFavorite(client.getSession(), tweet.id, tweet.promotedContent)
                    : client.destroyFavorite(client.getSession(), tweet.id, tweet.promotedContent));
            client.logTweetEvent(client.getAccountId(), favorite ? ScribeEvent.TWEET_FAVORITE
                    : ScribeEvent.TWEET_UNFAVORITE, null, tweet, association);
            // Flag and icon change before the server answers; the request listener puts them back
            // on failure.
            tweet.favorited = favorite;
            favoriteButton.setImageResource(favorite ? R.drawable.ic_action_fave_on : R.drawable.ic_action_fave_off);
        } else if (id == R.id.reply) {
            startActivity(new Intent(getActivity(), PostActivity.class).setAction("com.dordevex.twit.post.reply")
                    .putExtra("reply_to_tweet", new TweetRecord[] {tweet}));
            client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_REPLY, null, tweet, association);
        } else if (id == R.id.share) {
            startActivity(client.createShareIntent(tweet.getName(), tweet.screenName, tweet.text, tweet.createdAt,
                    tweet.id));
            client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_SHARE, null, tweet, association);
        } else if (id == R.id.retweet) {
            // Read before the dialog opens and captured, so the choice acts on the state the user
            // saw.
            final boolean retweeted = tweet.isRetweetedBy(client.getAccountId());
            ApiClient.createRetweetDialog(getActivity(), retweeted, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onRetweetChoice(which, retweeted);
                }
            }).show();
        } else if (id == R.id.delete) {
            // The delete request is not tracked in `pending`, and the screen closes at once.
            client.destroyStatus(client.getSession(), tweet.id);
            getActivity().finish();
        } else if (id == R.id.dismiss && tweet.promotedContent != null) {
            client.dismissPromoted(tweet.ownerId, tweet.promotedContent.impressionId);
        } else if (v.getTag() instanceof Long) {
            client.openProfile(getActivity(), (Long) v.getTag(), null);
        }
    }

    private void onRetweetChoice(int which, boolean retweeted) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (retweeted) {
                // Undoing a retweet deletes this account's retweet when its id is known (above 0),
                // otherwise `tweet.statusId`.
                client.destroyStatus(client.getSession(), tweet.myRetweetId > 0 ? tweet.myRetweetId : tweet.statusId);
            } else {
                client.retweet(client.getSession(), tweet.id, tweet.promotedContent);
                client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_RT, null, tweet, association);
            }
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            startActivity(new Intent(getActivity(), PostActivity.class).setAction("com.dordevex.twit.post.quote")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.quote_format, tweet.screenName, tweet.text)));
            client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_QUOTE, null, tweet, association);
        }
    }

    /** A mention opens that user's profile once the client has found the user; a hashtag searches. */
    @Override
    public void onEntityClick(String text) {
        if (text.startsWith("@")) {
            // The name after "@" is looked up; `imageCallback.onUserFetched` then opens the
            // profile if the id still matches.
            userRequest = client.fetchUser(text.substring(1), 0);
        } else {
            // Hashtags and any other entity text are searched as given, leading character
            // included.
            startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("query", text));
        }
    }

    @Override
    public void onUrlClick(UrlSpan span, UrlEntity entity) {
        IoUtils.openLink(getActivity(), Uri.parse(entity.url));
    }

    @Override
    public void onMediaClick(TweetRecord tweet, TweetMedia media) {
        // Type 1 opens the image viewer at the URL for the client's media size. Type 2 logs the
        // player event, and other types with a URL log the summary-link event.
        if (media.type == 1) {
            client.logTweetEvent(client.getAccountId(), ScribeEvent.TWEET_CARD_PHOTO_CLICK, null, tweet, association);
            startActivity(new Intent(getActivity(), ImageActivity.class).setData(Uri.parse(
                    media.getDetails(client.mediaSize).url)).putExtra(Intent.EXTRA_TEXT, tweet.text));
        } else if (media.url != null) {
            client.logTweetEvent(client.getAccountId(), media.type == 2 ? ScribeEvent.TWEET_CARD_PLAYER_CLICK
                    : ScribeEvent.TWEET_CARD_SUMMARY_OPEN_LINK, null, tweet, association);
            IoUtils.openLink(getActivity(), Uri.parse(media.url));
        }
    }

    @Override
    public void onPromotionClick(TweetRecord tweet, Promotion promotion) {
        // A promotion without a target URL is ignored; otherwise the event is logged before the
        // link opens.
        if (promotion.targetUrl != null) {
            client.logPromotedEvent(1, tweet.promotedContent);
            IoUtils.openLink(getActivity(), Uri.parse(promotion.targetUrl));
        }
    }

    /** A tap on a count asks the client for the tweet again, which brings the current counts. */
    @Override
    public void onStatClick(TweetRecord tweet, int statId) {
        // Tracked like the first fetch, so TweetFragmentRequestListener handles the answer.
        pending.add(client.fetchStatus(tweet.id));
    }
}
