/*
 * Builds the search result projection by copying TweetRecord.searchBaseProjection and appending
 * eleven columns. The extra columns are the search id, a result type and its id, then eight user
 * columns with a u_ prefix. The static block sets each index field to its offset past the base. A
 * cursor built with PROJECTION can then be read by these indices without looking up column names.
 */
package com.dordevex.twit.provider;

public final class SearchResultProjection {
    public static final String[] PROJECTION;
    public static int searchIdIndex;

    public static int sTypeIndex;
    public static int typeIdIndex;

    public static int uUserIdIndex;
    public static int uUsernameIndex;
    public static int uNameIndex;
    public static int uImageUrlIndex;
    public static int uVerifiedIndex;
    public static int uProtectedIndex;
    public static int uFriendshipIndex;
    public static int uPcIndex;

    static {

        // Extra columns are appended after the base tweet projection
        int baseEnd = TweetRecord.searchBaseProjection.length;

        // If a column is added or moved, change its offset here and the extra count below
        // together. Otherwise names land in the wrong slot or past the end of the array.
        searchIdIndex = baseEnd;
        sTypeIndex = baseEnd + 1;
        typeIdIndex = baseEnd + 2;

        uUserIdIndex = baseEnd + 3;
        uUsernameIndex = baseEnd + 4;
        uNameIndex = baseEnd + 5;
        uImageUrlIndex = baseEnd + 6;
        uVerifiedIndex = baseEnd + 7;
        uProtectedIndex = baseEnd + 8;
        uFriendshipIndex = baseEnd + 9;
        uPcIndex = baseEnd + 10;

        // Eleven extra slots cover offsets 0 to 10. For example, with a base of 40 columns the
        // array is 51 long, search_id sits at 40 and u_pc at 50.
        PROJECTION = new String[TweetRecord.searchBaseProjection.length + 11];
        System.arraycopy(TweetRecord.searchBaseProjection, 0, PROJECTION, 0,
                TweetRecord.searchBaseProjection.length);
        PROJECTION[searchIdIndex] = "search_id";
        PROJECTION[sTypeIndex] = "s_type";
        PROJECTION[typeIdIndex] = "type_id";
        PROJECTION[uUserIdIndex] = "u_user_id";
        PROJECTION[uUsernameIndex] = "u_username";
        PROJECTION[uNameIndex] = "u_name";
        PROJECTION[uImageUrlIndex] = "u_image_url";
        PROJECTION[uVerifiedIndex] = "u_verified";
        PROJECTION[uProtectedIndex] = "u_protected";
        PROJECTION[uFriendshipIndex] = "u_friendship";
        PROJECTION[uPcIndex] = "u_pc";
    }
}
