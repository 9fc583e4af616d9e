/*
 * Editable.Factory that wraps any source text in a SpanAwareEditable; getFactory returns one
 * shared instance.
 */
package com.dordevex.twit.widget;

import android.text.Editable;

public final class SpanAwareEditableFactory extends Editable.Factory {
    
    public static Editable.Factory getFactory() {
        return SpanAwareEditable.factory;
    }
    
    @Override
    public final Editable newEditable(CharSequence source) {
        return new SpanAwareEditable(source);
    }

}
