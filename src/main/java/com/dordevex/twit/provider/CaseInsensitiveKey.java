/*
 * Wraps a string so that keys compare ignoring case. equals uses equalsIgnoreCase and hashCode
 * hashes the lower-cased value, so "Foo" and "FOO" fall into the same bucket and match.
 */
package com.dordevex.twit.provider;

import java.util.Locale;

/* package */final class CaseInsensitiveKey {
    public String value;

    public CaseInsensitiveKey(String text) {
        value = text;
    }

    @Override
    public final boolean equals(Object o) {
        CaseInsensitiveKey other = (CaseInsensitiveKey) o;
        return value.equalsIgnoreCase(other.value);
    }

    @Override
    public final int hashCode() {
        return value.toLowerCase(Locale.ROOT).hashCode();
    }
}
