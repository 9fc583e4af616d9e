/*
 * A map key that joins a status id with its PromotedContent, so two keys match only when both
 * parts match. equals and hashCode agree with each other. The long id is folded into an int and
 * combined with the content's hash. A null content equals only another null and contributes 0 to
 * the hash.
 */
package com.dordevex.twit.provider;

import com.dordevex.twit.api.PromotedContent;

/* package */final class PromotedContentKey {
    final long statusId;
    final PromotedContent promotedContent;

    PromotedContentKey(long statusId, PromotedContent promotedContent) {
        this.statusId = statusId;
        this.promotedContent = promotedContent;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PromotedContentKey that = (PromotedContentKey) o;

        return statusId == that.statusId
                && (promotedContent != null ? promotedContent.equals(that.promotedContent) : that.promotedContent == null);
    }

    @Override
    public final int hashCode() {
        // Folds the high and low 32 bits of the id together. For example, an id of 1L << 32 gives
        // 1, and any id below 2^32 gives its own low bits.
        int result = (int) (statusId ^ (statusId >>> 32));
        result = 31 * result + (promotedContent != null ? promotedContent.hashCode() : 0);
        return result;
    }
}
