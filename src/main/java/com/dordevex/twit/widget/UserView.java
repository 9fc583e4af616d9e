/*
 * User row with one action button (follow) that has a checked state. A tap first reports the row
 * to the ApprovalListener, which reads the state as it was, and then flips the state.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UserView extends BaseUserView implements View.OnClickListener {
    private ApprovalListener listener;
    private boolean checked;

    public UserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setActionButton(int imageRes, ApprovalListener listener) {
        this.listener = listener;
        actionButton.setImageResource(imageRes);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.VISIBLE);
    }

    public final void setActionButtonBackground(int backgroundRes, int left, int top, int right,
            int bottom) {
        actionButton.setBackgroundResource(backgroundRes);
        actionButton.setPadding(left, top, right, bottom);
    }

    public final void setActionButtonVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        actionButton.setSelected(checked);
    }

    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onApproval(this, userId);
        }
        setChecked(!checked);
    }
}
