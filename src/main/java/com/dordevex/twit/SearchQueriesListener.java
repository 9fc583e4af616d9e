/*
 * Records when a tracked search-query request finishes and drops it from the fragment's pending
 * requests. Updates and removals share one path.
 */
package com.dordevex.twit;

import android.content.SharedPreferences;

import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;

final class SearchQueriesListener extends ClientCallback {
   final SearchQueriesFragment fragment;

   SearchQueriesListener(SearchQueriesFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onQueryUpdated(Session session, String requestId, int statusCode, String message, int queryType) {
      this.markQueryUsed(requestId);
   }

   @Override
   public final void onQueryRemoved(Session session, String requestId, int statusCode, String message) {
      this.markQueryUsed(requestId);
   }

   /**
    * Neither callback checks the status code, so a failed request still stamps "last" with the
    * current time. commit writes synchronously before the request is removed.
    */
   private void markQueryUsed(String requestId) {
      PendingRequest entry = this.fragment.findRequest(requestId);
      if(entry != null) {
         SharedPreferences.Editor editor = this.fragment.prefs.edit();
         editor.putLong("last", System.currentTimeMillis());
         editor.commit();
         this.fragment.removeRequest(entry.type);
      }

   }
}
