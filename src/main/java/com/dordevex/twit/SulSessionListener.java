/*
 * Drops a fragment's pending request when the client reports a friendship change for a request id
 * the fragment is tracking.
 */
package com.dordevex.twit;

import com.dordevex.twit.client.ClientCallback;
import com.dordevex.twit.client.Session;

final class SulSessionListener extends ClientCallback {
   final SULFragment fragment;

   SulSessionListener(SULFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onFriendshipChanged(Session session, String requestId, int statusCode, String message, int following) {
      // The status code is not checked, so both failed and successful changes drop the entry. Ids
      // the fragment does not know are ignored.
      PendingRequest entry = this.fragment.findRequest(requestId);
      if(entry != null) {
         this.fragment.removeRequest(entry.type);
      }

   }
}
