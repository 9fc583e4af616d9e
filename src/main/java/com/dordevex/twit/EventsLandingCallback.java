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

import java.util.HashMap;

final class EventsLandingCallback extends TweetFragmentErrorListener {
    final EventsLandingFragment fragment2;

    public EventsLandingCallback(EventsLandingFragment fragment, Context context) {
        super(fragment, context);
        fragment2 = fragment;
    }

    @Override
    public final void onFetchResult(Session session, String requestId,
            int statusCode, String eventId, int position, User event) {
        PendingRequest entry = fragment2.findRequest(requestId);
        if (entry != null) {
            int type = entry.type;
            // Type 3 marks the request that fetched the event itself; every other type is closed
            // through finishFetch instead.
            boolean isEvent = type == 3;
            EventsLandingFragment.setLoading(fragment2, true);
            if (statusCode == 200 && (!isEvent || event != null)) {
                if (isEvent) {
                    fragment2.mediator = event;
                    fragment2.updateEvent();
                    fragment2.headerAdapter.setEvent(event);
                    if (fragment2.notifyOnEvent) {
                        fragment2.tweetAdapter.notifyDataSetChanged();
                    }
                    EventsLandingFragment.sendScribeEvent(fragment2,
                            ScribeEvent.EVENTS_TWEETS_IMPRESSION);
                } else {
                    fragment2.finishFetch(type);
                }
                // A positive position moves the fragment's next position one past it, e.g. 20
                // gives 21; zero or a negative value leaves it unchanged.
                if (position > 0) {
                    fragment2.olderOffset = position + 1;
                }
            } else {
                Toast.makeText(context, R.string.event_status_fetch_error,
                        Toast.LENGTH_LONG).show();
                fragment2.finishFetch(type);
                fragment2.headerAdapter.setHeaderVisible(false);
            }
        }
    }

    @Override
    public final void onRefreshDone(Session session, String requestId,
            int statusCode, String eventId, long maxId) {
        PendingRequest entry = fragment2.findRequest(requestId);
        if (entry != null) {
            EventsLandingFragment.setRefreshing(fragment2, true);
            if (statusCode == 200) {
                if (fragment2.notifyOnRefresh) {
                    fragment2.tweetAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onImagesLoaded(HashMap dirtyPositions) {
        fragment2.headerAdapter.notifyDataSetChanged();
    }
}
