/*
 * What marks a tweet, user or trend as promoted: the impression id reported back to the server,
 * the trend id of a promoted query, the advertiser's name and how the badge is shown.
 */
package com.dordevex.twit.api;

import java.io.Serializable;

public final class PromotedContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String impressionId;
    public String promotedTrendId;
    public String advertiserName;
    public boolean political;
    public boolean badgeHidden;

    public boolean isPolitical() {
        return political;
    }

    public boolean isBadgeHidden() {
        return badgeHidden;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PromotedContent)) return false;
        PromotedContent other = (PromotedContent) o;
        return java.util.Objects.equals(impressionId, other.impressionId)
                && java.util.Objects.equals(promotedTrendId, other.promotedTrendId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(impressionId, promotedTrendId);
    }
}
