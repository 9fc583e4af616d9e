/*
 * Builds a projection for tweets with social proof by copying TweetRecord.baseProjection and
 * appending six more columns. It records in static fields where each extra column lands. The
 * static block writes the index fields once, so readers can use them directly as column positions
 * in a cursor built from PROJECTION.
 */
package com.dordevex.twit.provider;

public final class SocialProofProjection {
    public static final String[] PROJECTION;
    /**
     * Not assigned in the static block, so it stays 0, which is where the copied base columns
     * begin.
     */
    public static int baseStart = 0;

    public static int socTypeIndex;
    public static int socNameIndex;
    public static int socFavCountIndex;
    public static int socRtCountIndex;

    public static int dTypeIndex;
    public static int dStateIndex;

    static {

        // Extra columns are appended after the base tweet projection
        int baseEnd = TweetRecord.baseProjection.length;

        socTypeIndex = baseEnd;
        socNameIndex = baseEnd + 1;
        socFavCountIndex = baseEnd + 2;
        socRtCountIndex = baseEnd + 3;

        dTypeIndex = baseEnd + 4;
        dStateIndex = baseEnd + 5;

        // The array is six slots past the base length, matching offsets 0 to 5 above. For example,
        // a base of 30 columns yields 36 slots, with soc_type at 30 and d_state at 35.
        PROJECTION = new String[TweetRecord.baseProjection.length + 6];
        System.arraycopy(TweetRecord.baseProjection, 0, PROJECTION, 0, TweetRecord.baseProjection.length);
        PROJECTION[socTypeIndex] = "soc_type";
        PROJECTION[socNameIndex] = "soc_name";
        PROJECTION[socFavCountIndex] = "soc_fav_count";
        PROJECTION[socRtCountIndex] = "soc_rt_count";
        PROJECTION[dTypeIndex] = "d_type";
        PROJECTION[dStateIndex] = "d_state";
    }
}
