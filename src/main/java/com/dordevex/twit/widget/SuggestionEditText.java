/*
 * A text field that can pop up a list of suggestions below itself; picking one puts it in the
 * field. The list comes from the adapter given to setSuggestionAdapter.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

public class SuggestionEditText extends EditText {
    private final ListPopupWindow popup;

    public SuggestionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setText((CharSequence) parent.getItemAtPosition(position));
            setSelection(length());
            popup.dismiss();
        });
    }

    public void setSuggestionAdapter(ListAdapter adapter) {
        popup.setAdapter(adapter);
    }

    /** Shows the suggestions when the field is on screen. */
    public void showSuggestions() {
        if (getWindowToken() != null) {
            popup.show();
        }
    }
}
