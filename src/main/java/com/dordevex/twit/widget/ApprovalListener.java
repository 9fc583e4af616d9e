/*
 * Receives a tap on a user row's action button (follow, accept, deny) with the row and its user.
 */
package com.dordevex.twit.widget;

public interface ApprovalListener {

    void onApproval(BaseUserView view, long userId);
}
