/*
 * Immutable holder pairing an int code with a text; both fields are public and final.
 */
package com.dordevex.twit.api;

/**
 * A piece of text paired with a numeric code.
 */
public final class CodedText {
    
    public CodedText(int code, String text) {
        this.code = code;
        this.text = text;
    }
    
    public final int code;
    public final String text;
}
