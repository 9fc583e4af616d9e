/*
 * Wraps a cursor of flat rows and regroups them into one SearchGroup per query, so each position
 * of this cursor is a group rather than a raw row. loadGroups builds the group list from the
 * wrapped cursor. getLong, getString and getExtras then answer from the group at the current
 * position and fall back to the wrapped cursor for other columns.
 */
package com.dordevex.twit;

import android.database.Cursor;
import android.os.Bundle;

import com.dordevex.twit.api.SearchGroup;
import com.dordevex.twit.api.TwitterUser;
import com.dordevex.twit.provider.DelegatingCursor;

import java.util.ArrayList;

public final class SearchGroupCursor extends DelegatingCursor {
   public SearchGroupCursor(Cursor cursor) {
      super(cursor);
   }

   @Override
   public final void loadGroups() {
      Cursor cursor = this.delegate;
      if(cursor != null && cursor.moveToFirst()) {
         // Zero doubles as the no-previous-group marker, so leading rows whose query id is 0 start
         // no group and their users are not added.
         long lastQueryId = 0L;
         SearchGroup group = null;
         this.items = new ArrayList();

         while(true) {
            // Rows must arrive clustered by the query id in column 3, because a new group starts
            // whenever the id differs from the previous row's. Ids 7, 7, 9 give group 7 with two
            // users and group 9 with one, while 7, 9, 7 give three groups.
            long queryId = cursor.getLong(3);
            if(queryId != lastQueryId) {
               if(group != null) {
                  this.items.add(group);
               }

               group = new SearchGroup(cursor.getString(1), cursor.getString(2), cursor.getLong(3), new ArrayList());
            } else {
               queryId = lastQueryId;
            }

            // Each row adds one user built from the id in column 4 and the strings in columns 5
            // and 6. Every other field is left null, zero or false.
            TwitterUser user = new TwitterUser(cursor.getLong(4), null, cursor.getString(5), cursor.getString(6), null, null, 0, null, 0, false, false, null, 0, 0L, 0, false, 0, 0L, null, 0L, 0, null, null, null);
            if(group != null) {
               group.users.add(user);
            }

            // A group is stored only when a new id appears or here after the last row, so this
            // step is what keeps the final group.
            if(!cursor.moveToNext()) {
               if(group != null) {
                  this.items.add(group);
               }
               break;
            }

            lastQueryId = queryId;
         }
      } else {
         // A null or empty wrapped cursor leaves the group list null.
         this.items = null;
      }

   }

   @Override
   public final long getLong(int column) {
      // Column 0 returns the group's query id, which came from raw column 3, so the exposed
      // columns are numbered differently from the wrapped rows.
      return column == 0?((SearchGroup)this.items.get(this.position)).queryId:super.getLong(column);
   }

   @Override
   public final String getString(int column) {
      return column == 1?((SearchGroup)this.items.get(this.position)).name:(column == 2?((SearchGroup)this.items.get(this.position)).query:super.getString(column));
   }

   @Override
   public final Bundle getExtras() {
      // Copies the wrapped extras instead of changing them, then adds the current group's name,
      // query and users, so callers get data for this position only.
      Bundle extras = new Bundle(super.getExtras());
      SearchGroup group = (SearchGroup)this.currentItem();
      extras.putString("name", group.name);
      extras.putString("query", group.query);
      extras.putParcelableArrayList("users", group.users);
      return extras;
   }
}
