/*
 * A suggested query (spelling correction or related search) with the [start, end] ranges of its
 * text to highlight.
 */
package com.dordevex.twit.api;

import java.io.Serializable;
import java.util.ArrayList;

public final class SpellingSuggestion implements Serializable {
    public final String text;
    public final ArrayList<int[]> highlights;

    public SpellingSuggestion(String text, ArrayList<int[]> highlights) {
        this.text = text;
        this.highlights = highlights;
    }
}
