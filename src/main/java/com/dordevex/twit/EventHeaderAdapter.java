/*
 * Supplies a single header row for an event list, showing the event's text and an image taken from
 * the image loader's cache. setEvent stores the event, builds an image request from its image URL
 * and asks for a redraw. getView then fills a newly inflated header from that state. The last
 * inflated header is kept so that setHeaderVisible can change its visibility later.
 */
package com.dordevex.twit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevex.twit.api.User;
import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.util.ImageRequest;

public final class EventHeaderAdapter extends BaseAdapter {
    private final Context context;
    private final ApiClient imageLoader;

    /**
     * Null until setEvent is called; while it is null, getView returns the inflated header without
     * filling in any text.
     */
    private User event;
    private View header;
    private ImageRequest eventImage;

    public EventHeaderAdapter(Context context, ApiClient imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public final int getCount() {
        return 1;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        header = LayoutInflater.from(context).inflate(
                R.layout.events_landing_header, parent, false);
        TextView eventText = (TextView) header.findViewById(R.id.event_text);
        if (event != null) {
            eventText.setText(event.text);
            if (eventImage != null && header != null) {
                ImageView image = (ImageView) header
                        .findViewById(R.id.event_image);
                // Only a copy already in the cache is used; when none is there, a background color
                // resource is shown instead.
                Bitmap bitmap = imageLoader.getCachedImage(eventImage);
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                } else {
                    image.setImageResource(R.color.bg_image);
                }
                header.setVisibility(View.VISIBLE);
            }
            header.setVisibility(View.VISIBLE);
        }
        return header;
    }

    public final void setEvent(User event) {
        this.event = event;
        // Removing the "_normal." marker turns, for example, pic_normal.jpg into pic.jpg; event
        // and its imageUrl must be non-null here.
        eventImage = new ImageRequest(this.event.imageUrl.replace("_normal.", "."));
        notifyDataSetChanged();
    }

    public final void setHeaderVisible(boolean visible) {
        if (header != null) {
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
