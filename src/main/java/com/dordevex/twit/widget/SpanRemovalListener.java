/*
 * Receives the ids of token spans touched by a deletion in SpanAwareEditable.
 */
package com.dordevex.twit.widget;

import java.util.ArrayList;

public interface SpanRemovalListener {
    
    void onSpansRemoved(ArrayList spanIds);

}
