/*
 * Groups a UserApprovalView with its button, container frame and an approved flag. The constructor
 * does not set the flag, so it starts false.
 */
package com.dordevex.twit.widget;

import android.widget.FrameLayout;
import android.widget.ImageButton;

final class UserApprovalHolder {
    
    final UserApprovalView approvalView;
    public boolean approved;
    public ImageButton button;
    public FrameLayout container;
    
    public UserApprovalHolder(UserApprovalView approvalView, ImageButton button, 
            FrameLayout frame) {
        super();
        this.approvalView = approvalView;
        this.button = button;
        this.container = frame;
    }

}
