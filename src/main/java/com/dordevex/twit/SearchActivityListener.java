/*
 * Reports save and delete search results from the client back to a SearchActivity, ignoring any
 * response whose request id the activity is not waiting on.
 */
package com.dordevex.twit;

import android.widget.Toast;

import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;

import java.net.HttpURLConnection;

final class SearchActivityListener extends ClientCallback {
   final SearchActivity activity;

   SearchActivityListener(SearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onSaveSearchResult(Session session, String requestId, int statusCode, String message) {
      if(this.activity.isPendingRequest(requestId)) {
         // A 200 status shows a short confirmation and sets savedSearchState to 6. Any other
         // status only shows the error and leaves the state unchanged.
         if(statusCode == HttpURLConnection.HTTP_OK) {
            Toast.makeText(this.activity, R.string.save_search_confirm, Toast.LENGTH_SHORT).show();
            this.activity.savedSearchState = 6;
         } else {
            Toast.makeText(this.activity, R.string.save_search_error, Toast.LENGTH_SHORT).show();
         }
      }

   }

   @Override
   public final void onDeleteSearchResult(Session session, String requestId, int statusCode, String message) {
      if(this.activity.isPendingRequest(requestId)) {
         // On success the state returns to 0. A failed delete keeps the saved state as it was.
         if(statusCode == HttpURLConnection.HTTP_OK) {
            Toast.makeText(this.activity, R.string.delete_search_confirm, Toast.LENGTH_SHORT).show();
            this.activity.savedSearchState = 0;
         } else {
            Toast.makeText(this.activity, R.string.delete_search_error, Toast.LENGTH_SHORT).show();
         }
      }

   }
}
