/*
 * Shows each search-query row's name and, for promoted rows, a badge that is hidden, political or
 * promoted, and reports an impression to an optional listener. Promoted details are deserialized
 * from the row's blob once per name and cached, and bindView reads them through
 * getPromotedContent.
 */
package com.dordevex.twit;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordevex.twit.api.PromotedContent;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.CardRowView;

import java.util.HashMap;

public final class SearchQueryAdapter extends CursorAdapter {
   private final HashMap promotedCache = new HashMap();
   private ImpressionListener promotedListener;

   public SearchQueryAdapter(Context context) {
      // Starts with no cursor and no flags.
      super(context, null, 0);
   }

   @Override
   public final View newView(Context context, Cursor cursor, ViewGroup parent) {
      // Inflated without a parent, and the holder is kept as the tag so bindView skips the view
      // lookups.
      View view = LayoutInflater.from(context).inflate(R.layout.search_query_row_view, null);
      view.setTag(new SearchQueryViewHolder(view));
      return view;
   }

   @Override
   public final void bindView(View view, Context context, Cursor cursor) {
      SearchQueryViewHolder holder = (SearchQueryViewHolder)view.getTag();
      // Column indexes follow SearchQueryColumns.PROJECTION: 1 is name, 4 is type and 5 is the pc
      // blob.
      String name = cursor.getString(1);
      holder.textView.setText(name);
      // Only type 1 can show a badge. Every other path sets the badge to GONE, so a recycled row
      // never keeps an earlier badge.
      if(cursor.getInt(4) == 1) {
         PromotedContent content = this.getPromotedContent(cursor);
         if(content != null) {
            if(content.isBadgeHidden()) {
               holder.promotedView.setVisibility(View.GONE);
            } else {
               if(content.isPolitical()) {
                  holder.promotedView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_badge_gov, 0, 0, 0);
               } else {
                  holder.promotedView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_badge_promoted, 0, 0, 0);
               }

               holder.promotedView.setVisibility(View.VISIBLE);
            }

            if(this.promotedListener != null) {
               // Fires on every bind of a promoted row with content, even when its badge is
               // hidden, so a row scrolled back into view reports again.
               this.promotedListener.onImpression(view, content.promotedTrendId);
            }
         } else {
            holder.promotedView.setVisibility(View.GONE);
         }
      } else {
         holder.promotedView.setVisibility(View.GONE);
      }

      ((CardRowView)view).setListPosition(cursor.getPosition(), cursor.getCount());
   }

   public final PromotedContent getPromotedContent(Cursor cursor) {
      PromotedContent content;
      // A null blob means no promoted content. The cache is keyed by name and never cleared, so a
      // later cursor with a different blob under the same name still gets the first object. A null
      // result is stored, but it is deserialized again next time because get returns null.
      if(cursor.isNull(5)) {
         content = null;
      } else {
         String name = cursor.getString(1);
         content = (PromotedContent)this.promotedCache.get(name);
         if(content == null) {
            content = (PromotedContent)IoUtils.deserialize(cursor.getBlob(5));
            this.promotedCache.put(name, content);
         }
      }

      return content;
   }

   public final void setPromotedListener(ImpressionListener listener) {
      this.promotedListener = listener;
   }
}
