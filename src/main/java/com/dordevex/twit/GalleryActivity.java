/*
 * Pages through stored photos: the rows of the data URI with the extras "prj", "sel" (and its
 * arguments "args"), starting at the tweet whose id is "id". A tap on a photo fades the controls
 * out or in (GalleryAnimationListener). The controls retweet, undo or quote the shown tweet
 * (GalleryRetweetClickListener, whose result goes back in "rt") and delete an own tweet after a
 * confirmation (GalleryDeleteClickListener). Failed requests are shown as a toast.
 */
package com.dordevex.twit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.provider.TweetRecord;
import com.dordevex.twit.service.ScribeClient;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.service.ScribeEventItem;
import com.dordevex.twit.util.ImageRequest;
import com.dordevex.twit.util.ImageResult;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Handles clicks on the retweet and delete buttons and on every photo page, since instantiateItem
 * points each page here too.
 */
public class GalleryActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    Animation fadeIn;
    Animation fadeOut;
    ApiClient client;
    /**
     * The tweet of the selected page, set in onPageSelected and read by the click handlers.
     */
    TweetRecord tweet;
    ImageButton retweetButton;
    /** Set when no caller waits for a result. */
    boolean skipResult;
    Intent resultIntent;
    /**
     * Holds only rows with media, in query order; a pager position is an index into this list.
     */
    private final ArrayList<TweetRecord> tweets = new ArrayList<TweetRecord>();
    /**
     * Ids of requests made from this screen. Each callback removes its id, so results of requests
     * made by other screens raise no toast.
     */
    private final HashSet<String> pendingRequests = new HashSet<String>();
    /**
     * Live page views by position, added in instantiateItem and removed in destroyItem, so image
     * callbacks touch only attached pages.
     */
    private final HashMap<Integer, ImageView> pages = new HashMap<Integer, ImageView>();
    private ScribeClient association;
    private ViewPager pager;
    private View controls;
    private final ClientCallback callback = new ClientCallback() {
        @Override
        public void onImagesLoaded(HashMap images) {
            // showImage draws only when loadImage already has a bitmap, so every batch of loaded
            // images retries each live page.
            for (int position : pages.keySet()) {
                showImage(position);
            }
        }

        @Override
        public void onRetweeted(Session session, String requestId, int statusCode, String message) {
            // remove returns false for an id not sent from here; only a tracked request that did
            // not return 200 is reported.
            if (pendingRequests.remove(requestId) && statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(GalleryActivity.this, R.string.tweets_retweet_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStatusDeleted(Session session, String requestId, int statusCode, String message, long statusId) {
            if (pendingRequests.remove(requestId) && statusCode != HttpURLConnection.HTTP_OK) {
                Toast.makeText(GalleryActivity.this, R.string.tweets_delete_status_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        client = ApiClient.getInstance(this);
        client.register(callback);
        Intent intent = getIntent();
        association = (ScribeClient) intent.getSerializableExtra("association");
        // A null calling activity means the screen was started without asking for a result.
        skipResult = getCallingActivity() == null;
        Cursor c = getContentResolver().query(intent.getData(), intent.getStringArrayExtra("prj"),
                intent.getStringExtra("sel"), intent.getStringArrayExtra("args"), "updated_at DESC, _id ASC");
        int start = 0;
        // Matched against both the row id and the status id. Example: rows A (no media) and B
        // (media, matching) give start 0, because A is not counted. With no match, start stays 0.
        long startId = intent.getLongExtra("id", 0);
        while (c != null && c.moveToNext()) {
            TweetRecord t = new TweetRecord(c);
            // Retweeted here means by the account (its own retweet's id is known).
            t.retweeted = t.myRetweetId > 0;
            if (t.getMedia() != null) {
                // tweets.size() before the add is the index this tweet is about to take; a later
                // match overrides an earlier one.
                start = t.id == startId || t.statusId == startId ? tweets.size() : start;
                tweets.add(t);
            }
        }
        if (c != null) {
            c.close();
        }
        fadeIn = new AlphaAnimation(0f, 1f);
        fadeOut = new AlphaAnimation(1f, 0f);
        GalleryAnimationListener fadeListener = new GalleryAnimationListener(this);
        for (Animation a : new Animation[] {fadeIn, fadeOut}) {
            a.setDuration(250);
            a.setAnimationListener(fadeListener);
        }
        controls = findViewById(R.id.gallery_control);
        retweetButton = (ImageButton) findViewById(R.id.retweet);
        retweetButton.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tweets.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(GalleryActivity.this);
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                page.setOnClickListener(GalleryActivity.this);
                container.addView(page);
                // Stored before showImage, which draws into this position's map entry.
                pages.put(position, page);
                showImage(position);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
                // Dropping the entry keeps later image callbacks away from a detached view.
                pages.remove(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        pager.setOnPageChangeListener(this);
        // Checked before a page is selected, because onPageSelected would fail on tweets.get with
        // an empty list.
        if (tweets.isEmpty()) {
            finish();
            return;
        }
        pager.setCurrentItem(start);
        // setCurrentItem reports no selection when the item is already current, as position 0 is
        // at first. The page is therefore set up directly so its title and buttons are filled.
        onPageSelected(start);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        client.unregister(callback);
    }

    private void showImage(int position) {
        // Picks the media rendition for the client's media size. When loadImage has no bitmap yet,
        // the page stays blank until onImagesLoaded calls again.
        ImageResult image = client.loadImage(new ImageRequest(tweets.get(position).getMedia().getDetails(client.mediaSize).url));
        if (image != null && image.bitmap != null) {
            pages.get(position).setImageBitmap(image.bitmap);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The title counts from 1: position 2 of 5 photos is formatted with 3 and 5.
        tweet = tweets.get(position);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.photo_pager_title_format, position + 1, tweets.size()));
        ((TextView) findViewById(R.id.text_item)).setText(tweet.text);
        // Own tweets offer delete and no retweet; other tweets offer retweet and no delete.
        boolean own = tweet.isByUser(client.getAccountId());
        retweetButton.setVisibility(own ? View.GONE : View.VISIBLE);
        retweetButton.setImageResource(tweet.retweeted ? R.drawable.ic_gallery_action_rt_on : R.drawable.ic_gallery_action_rt_off);
        findViewById(R.id.delete).setVisibility(own ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == retweetButton) {
            // The dialog and its listener both get the current retweeted state, along with the
            // shown tweet and the account id.
            ApiClient.createRetweetDialog(this, tweet.retweeted, new GalleryRetweetClickListener(this, tweet.retweeted,
                    tweet, client, association, client.getAccountId())).show();
        } else if (v.getId() == R.id.delete) {
            // Deleting needs the positive button; cancel has no listener and only closes the
            // dialog.
            new AlertDialog.Builder(this).setMessage(R.string.tweets_delete_question)
                    .setPositiveButton(R.string.tweets_delete_status, new GalleryDeleteClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            // Any other clicked view is a photo page. The tap fades the controls out when they are
            // visible and in otherwise.
            controls.startAnimation(controls.getVisibility() == View.VISIBLE ? fadeOut : fadeIn);
        }
    }

    void setControlsVisibility(int visibility) {
        controls.setVisibility(visibility);
    }

    /**
     * Helpers that send requests register their ids here so the callback reports their failures.
     */
    void addPendingRequest(String requestId) {
        pendingRequests.add(requestId);
    }

    /** Logs a retweet (8), its undo (7) or a quote (9) made in the gallery. */
    void scribeAction(int action, TweetRecord t, ScribeClient scribeClient) {
        // Action 9 logs a quote and any other action a retweet; 7 also sets info to "undo".
        // Example: 8 gives a retweet with no info, and 7 gives the same event marked as undo.
        ScribeEventItem item = new ScribeEventItem(client.getAccountId(), action == 9 ? ScribeEvent.TWEET_QUOTE
                : ScribeEvent.TWEET_RT, String.valueOf(t.statusId));
        item.info = action == 7 ? "undo" : null;
        item.name = "gallery";
        // Without an association, the event carries no page or section.
        if (scribeClient != null) {
            item.page = scribeClient.page;
            item.section = scribeClient.section;
        }
        client.scribe(item);
    }
}
