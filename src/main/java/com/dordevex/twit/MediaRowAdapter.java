/*
 * One list row holding a HorizontalListView strip of the thumbnails adapter (no row while it is
 * empty); a tap on a thumbnail goes to the listener.
 */
package com.dordevex.twit;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dordevex.twit.widget.HorizontalListView;

/**
 * Exposes the thumbnails adapter as a single row, so a horizontal strip can sit inside a vertical
 * list.
 */
final class MediaRowAdapter extends BaseAdapter {
    private final MediaThumbnailAdapter thumbnails;
    private AdapterView.OnItemClickListener listener;

    MediaRowAdapter(MediaThumbnailAdapter thumbnails) {
        this.thumbnails = thumbnails;
        // Forwarding both changes and invalidation makes the outer list ask getCount again, so the
        // row appears with the first thumbnail and disappears when the last is gone.
        thumbnails.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Must be set before the row's first getView: the listener is handed to the strip only when
     * the row is inflated.
     */
    void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return thumbnails.isEmpty() ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return thumbnails;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // The row itself takes no taps; only the thumbnails in its strip react.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds a strip bound to the same adapter, so nothing is bound
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_thumb_row, parent, false);
            HorizontalListView strip = (HorizontalListView) convertView.findViewById(R.id.photo_list);
            strip.setListAdapter(thumbnails);
            strip.setOnItemClickListener(listener);
        }
        return convertView;
    }
}
