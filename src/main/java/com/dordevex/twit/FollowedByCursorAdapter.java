/*
 * Binds user rows the way the parent adapter does, then adds a social-proof line built from
 * connection names carried in the cursor's extras.
 */
package com.dordevex.twit;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.util.FriendshipCache;
import com.dordevex.twit.widget.ApprovalListener;
import com.dordevex.twit.widget.UserView;

import java.util.ArrayList;

final class FollowedByCursorAdapter extends BaseUserCursorAdapter {
   /**
    * Every argument passes straight to the parent constructor, and this class adds no state of its
    * own.
    */
   public FollowedByCursorAdapter(Context context, int layoutId, ApiClient client, boolean withButton, int mode, ApprovalListener approvalListener, FriendshipCache cache, int buttonRes, int buttonBgRes) {
      super(context, layoutId, client, withButton, mode, approvalListener, cache, buttonRes, buttonBgRes);
   }

   @Override
   public final void bindView(View view, Context context, Cursor cursor) {
      // The parent binding runs first, so the social-proof text set below always replaces whatever
      // it left. The cast requires the row view to be a UserView.
      super.bindView(view, context, cursor);
      UserView userView = (UserView)view;
      // Names are read from the cursor's extras on every bind. Three or more names show the first
      // two plus a count of the rest, so five names format as names 0 and 1 with 3.
      ArrayList names = cursor.getExtras().getStringArrayList("conn_names");
      if(names != null && !names.isEmpty()) {
         int size = names.size();
         switch(size) {
         case 1:
            userView.setExtraInfo(context.getString(R.string.followed_by_one, names.get(0)));
            break;
         case 2:
            userView.setExtraInfo(context.getString(R.string.followed_by_two, names.get(0), names.get(1)));
            break;
         default:
            userView.setExtraInfo(context.getString(R.string.followed_by_other, names.get(0), names.get(1), size - 2));
         }
      } else {
         // A null or empty list clears the text, so a recycled view never keeps an earlier row's
         // names.
         userView.setExtraInfo(null);
      }

   }
}
