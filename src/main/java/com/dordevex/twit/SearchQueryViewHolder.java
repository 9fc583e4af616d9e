/*
 * Holds a search row's text view and promoted badge view, both looked up once when the holder is
 * built.
 */
package com.dordevex.twit;

import android.view.View;
import android.widget.TextView;

final class SearchQueryViewHolder {
   public final TextView textView;
   public final TextView promotedView;

   public SearchQueryViewHolder(View view) {
      this.textView = (TextView)view.findViewById(R.id.text_item);
      this.promotedView = (TextView)view.findViewById(R.id.promoted);
   }
}
