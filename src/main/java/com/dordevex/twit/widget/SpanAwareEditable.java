/*
 * Editable text buffer that keeps TokenSpan ranges from being partly edited. Any replace that
 * overlaps a token span is refused. When the refused edit was a deletion, the ids of the spans it
 * touched go to the SpanRemovalListener so the owner can drop those tokens. replaceSpanText
 * changes a token's text: it detaches the span first so the edit goes through, then puts the span
 * back over the new text.
 */
package com.dordevex.twit.widget;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;

public final class SpanAwareEditable extends SpannableStringBuilder {

    /**
     * Shared factory instance, returned by SpanAwareEditableFactory.getFactory.
     */
    static final Editable.Factory factory = new SpanAwareEditableFactory();

    private SpanRemovalListener removalListener;

    public SpanAwareEditable(CharSequence source) {
        super(source);
    }

    @Override
    public final SpannableStringBuilder replace(int start, int end, 
            CharSequence tb, int tbstart, int tbend) {
        SpannableStringBuilder result = this;
        TokenSpan[] tokenSpans = 
                getSpans(start, end, TokenSpan.class);
        if (tokenSpans.length == 0) {
            result = super.replace(start, end, tb, tbstart, tbend);
        } else {
            ArrayList spanIds = null;
            for (TokenSpan span : tokenSpans) {
                int spanStart = getSpanStart(span);
                int spanEnd = getSpanEnd(span);
                // getSpans also returns spans that only touch the edited range, so only real
                // overlaps count. Inserting at 10 next to a span over 5..10 gives start 10, which
                // is not below 10, so the insert is applied.
                if (end > spanStart && start < spanEnd) {
                    if (spanIds == null) {
                        spanIds = new ArrayList();
                    }
                    spanIds.add(span.getId());
                }
            }
            if (spanIds != null) {
                // edits touching a span are not applied; deletions are reported instead
                if (tbstart == tbend) {
                    removalListener.onSpansRemoved(spanIds);
                }
            } else {
                result = super.replace(start, end, tb, tbstart, tbend);
            }
        }
        // Returns this whether or not the edit was applied; a refused insert or replacement leaves
        // the text unchanged and reports nothing.
        return result;
    }

    public final void replaceSpanText(int spanId, String newText) {
        TokenSpan[] spans = getSpans(0, length(), 
                TokenSpan.class);
        for (TokenSpan span : spans) {
            final int id = span.getId();
            if (id == spanId) {
                final int start = getSpanStart(span);
                final int end = getSpanEnd(span);
                // The span is removed before replace, so the overridden replace finds no
                // overlapping token and applies the new text.
                removeSpan(span);
                replace(start, end, newText);
                // Empty new text leaves the token span removed.
                if (newText.length() > 0) {
                    setSpan(span, start, start + newText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
        }
    }

    public final void setRemovalListener(SpanRemovalListener listener) {
        removalListener = listener;
    }

}
