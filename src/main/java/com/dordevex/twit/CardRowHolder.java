/*
 * Inflates or reuses a simple_row_view and fills it from a CardRow. The row's title, subtitle,
 * icon and count views are cached in a holder that is stored as the row's tag.
 */
package com.dordevex.twit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class CardRowHolder {
    public final TextView count;
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView title;

    public CardRowHolder(View row) {
        this.title = (TextView) row.findViewById(R.id.title);
        this.subtitle = (TextView) row.findViewById(R.id.subtitle);
        this.icon = (ImageView) row.findViewById(R.id.icon);
        this.count = (TextView) row.findViewById(R.id.count);
    }

    /**
     * Passing a null row inflates a new one and attaches a holder. A non-null row must be one
     * created here, or the tag will not be a CardRowHolder. The subtitle is never set here.
     */
    public static View bindRow(View row, ViewGroup parent, CardRow cardRow) {
        CardRowHolder holder;
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_row_view, parent, false);
            holder = new CardRowHolder(row);
            row.setTag(holder);
        } else {
            holder = (CardRowHolder) row.getTag();
        }
        holder.title.setText(cardRow.title);
        // For example, iconRes 0 sets the icon to GONE; any other value loads that drawable and
        // makes the icon visible again.
        if (cardRow.iconRes != 0) {
            holder.icon.setImageResource(cardRow.iconRes);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // A count of 3 shows "3", while 0 or a negative value hides the badge. Because both
        // branches set visibility, a recycled row never keeps a stale badge.
        if (cardRow.count > 0) {
            holder.count.setText(String.valueOf(cardRow.count));
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
        }
        return row;
    }
}
