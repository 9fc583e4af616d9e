/*
 * A user row with three action buttons: accept at index 0, deny at 1 and a third button at 2. Each
 * is held with its frame and an approved flag. onFinishInflate fills the array; setButton wires
 * clicks on both the button and its frame; onClick updates the flags and which frames show, then
 * reports to the single ApprovalListener with userId. While the third flag is set, the view's
 * drawable state includes state_checked, and that state is pushed to every button image.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.dordevex.twit.IdRes;

public class UserApprovalView extends BaseUserView implements View.OnClickListener {
    private static final int[] checkedStateSet = { android.R.attr.state_checked };

    private ApprovalListener listener;
    /**
     * The indices are fixed by onFinishInflate, and every other method uses these same positions.
     */
    private UserApprovalHolder actionButtons[] = new UserApprovalHolder[3];

    public UserApprovalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        FrameLayout layout = (FrameLayout)findViewById(IdRes.action_button_accept_frame);
        // Each frame's first child is taken as its ImageButton.
        ImageButton button = (ImageButton)layout.getChildAt(0);
        actionButtons[0] = new UserApprovalHolder(this, button, layout);
        
        layout = (FrameLayout)findViewById(IdRes.action_button_deny_frame);
        button = (ImageButton)layout.getChildAt(0);
        actionButtons[1] = new UserApprovalHolder(this, button, layout);
        
        layout = (FrameLayout)findViewById(IdRes.action_button_frame);
        button = (ImageButton)layout.getChildAt(0);
        actionButtons[2] = new UserApprovalHolder(this, button, layout);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isButtonChecked(2)) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }

        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final UserApprovalHolder[] buttons = actionButtons;
        for (UserApprovalHolder button: buttons) {
            // All three images share the view's state, so all of them show as checked while the
            // third button is approved.
            button.button.setImageState(getDrawableState(), true);
        }
    }

    /**
     * Each change refreshes the drawable state, so onCreateDrawableState re-reads index 2.
     */
    private void setButtonChecked(int buttonId, boolean checked) {
        if (actionButtons[buttonId] != null) {
        	actionButtons[buttonId].approved = checked;
            refreshDrawableState();
        }
    }

    public final boolean isButtonChecked(int buttonId) {
        return actionButtons[buttonId] != null && actionButtons[buttonId].approved;
    }

    /**
     * An imageResId of 0 hides only the button, leaving its frame visible and not wired. There is
     * one listener for all buttons, and the last non-zero call sets it.
     */
    public final void setButton(int buttonId, int imageResId, ApprovalListener listener) {
    	ImageButton button = actionButtons[buttonId].button;
    	FrameLayout frame = actionButtons[buttonId].container;

        if (imageResId == 0) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(this);
            button.setImageResource(imageResId);
            button.setVisibility(View.VISIBLE);
            frame.setOnClickListener(this);
            this.listener = listener;
        }
    }

    public final void setButtonPadding(int buttonId, int bgResId, int paddingLeft, int paddingTop,
                                       int paddingRight, int paddingBottom) {
    	ImageButton button = actionButtons[buttonId].button;

        // Background and padding change only for a positive bgResId, and the top and bottom
        // padding are set to 0.
        if (bgResId > 0) {
            button.setBackgroundResource(bgResId);
            button.setPadding(paddingLeft, 0, paddingRight, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing until setButton has set a listener. Any other click reaches the
        // listener, even from an unmatched id.
        if (listener != null) {
            final int id = view.getId();

            if (id == IdRes.action_button_deny || id == IdRes.action_button_deny_frame) {
                selectState(2);
                hideButtons();
            } else if (id == IdRes.action_button_accept || id == IdRes.action_button_accept_frame) {
                selectState(1);
                // After accept, only the third button's frame stays visible.
                showThird();
            } else if (id == IdRes.action_button || id == IdRes.action_button_frame) {
                // The third button toggles while accept stays checked and deny unchecked. For
                // example, (true,false,false) becomes (true,false,true), and a second tap restores
                // it.
                setButtonChecked(0, true);
                setButtonChecked(1, false);
                
                if (actionButtons[2] != null) {
                    setButtonChecked(2, !actionButtons[2].approved);
                }
            }

            listener.onApproval(this, userId);
        }
    }

    /**
     * State 1 is accepted, 2 is denied, 3 is accepted with the third button checked, and any other
     * value clears all three.
     */
    public final void selectState(int state) {
        switch (state) {
            case 1:
                setButtonChecked(0, true);
                setButtonChecked(1, false);
                setButtonChecked(2, false);
                break;
            case 2:
                setButtonChecked(0, false);
                setButtonChecked(1, true);
                setButtonChecked(2, false);
                break;
            case 3:
                setButtonChecked(0, true);
                setButtonChecked(1, false);
                setButtonChecked(2, true);
                break;
            default:
                setButtonChecked(0, false);
                setButtonChecked(1, false);
                setButtonChecked(2, false);
                break;
        }
    }

    public final void showFirstTwo() {
    	UserApprovalHolder buttons[] = actionButtons;
        buttons[0].container.setVisibility(View.VISIBLE);
        buttons[1].container.setVisibility(View.VISIBLE);
        buttons[2].container.setVisibility(View.GONE);
    }

    public final void showThird() {
    	UserApprovalHolder buttons[] = actionButtons;
        buttons[0].container.setVisibility(View.GONE);
        buttons[1].container.setVisibility(View.GONE);
        buttons[2].container.setVisibility(View.VISIBLE);
    }

    public final void hideButtons() {
    	UserApprovalHolder buttons[] = actionButtons;
        // INVISIBLE keeps the space of accept and deny, while the third button's frame is removed
        // from the layout.
        buttons[0].container.setVisibility(View.INVISIBLE);
        buttons[1].container.setVisibility(View.INVISIBLE);
        buttons[2].container.setVisibility(View.GONE);
    }
}
