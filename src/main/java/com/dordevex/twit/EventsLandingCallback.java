/*
 * Routes fetch and refresh results for the events landing screen back to its fragment, and ignores
 * any response whose request id the fragment does not find. A successful fetch of entry type 3
 * puts the event into the fragment and the header adapter and records an impression. A successful
 * fetch of any other type just finishes its request. A failed fetch, or a type 3 one without an
 * event, shows a toast, finishes the request and hides the header, while data-change notices only
 * redraw the header adapter.
 */
package com.dordevex.twit;

import android.content.Context;
import android.widget.Toast;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.Session;
import com.dordevex.twit.service.ScribeEvent;

import java.net.HttpURLConnection;
import java.util.HashMap;

final class EventsLandingCallback extends TweetFragmentErrorListener {
    final EventsLandingFragment landingFragment;

    public EventsLandingCallback(EventsLandingFragment fragment, Context context) {
        super(fragment, context);
        landingFragment = fragment;
    }

    @Override
    public final void onFetchResult(Session session, String requestId,
            int statusCode, String eventId, int position, User event) {
        PendingRequest entry = landingFragment.findRequest(requestId);
        if (entry != null) {
            int type = entry.type;
            // Type 3 marks the request that fetched the event itself; every other type is closed
            // through finishFetch instead.
            boolean isEvent = type == 3;
            EventsLandingFragment.setEventLoaded(landingFragment, true);
            if (statusCode == HttpURLConnection.HTTP_OK && (!isEvent || event != null)) {
                if (isEvent) {
                    landingFragment.event = event;
                    landingFragment.updateEvent();
                    landingFragment.headerAdapter.setEvent(event);
                    if (landingFragment.notifyOnEvent) {
                        landingFragment.tweetAdapter.notifyDataSetChanged();
                    }
                    EventsLandingFragment.sendScribeEvent(landingFragment,
                            ScribeEvent.EVENTS_TWEETS_IMPRESSION);
                } else {
                    landingFragment.finishFetch(type);
                }
                // A positive position moves the fragment's next position one past it, e.g. 20
                // gives 21; zero or a negative value leaves it unchanged.
                if (position > 0) {
                    landingFragment.olderOffset = position + 1;
                }
            } else {
                Toast.makeText(context, R.string.event_status_fetch_error,
                        Toast.LENGTH_LONG).show();
                landingFragment.finishFetch(type);
                landingFragment.headerAdapter.setHeaderVisible(false);
            }
        }
    }

    @Override
    public final void onRefreshDone(Session session, String requestId,
            int statusCode, String eventId, long maxId) {
        PendingRequest entry = landingFragment.findRequest(requestId);
        if (entry != null) {
            EventsLandingFragment.setTweetsLoaded(landingFragment, true);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                if (landingFragment.notifyOnRefresh) {
                    landingFragment.tweetAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onImagesLoaded(HashMap dirtyPositions) {
        landingFragment.headerAdapter.notifyDataSetChanged();
    }
}
