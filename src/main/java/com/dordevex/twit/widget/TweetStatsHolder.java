/*
 * Holds the retweet and favorite count views of a tweet and shows or hides them from a StatCounts
 * object. The constructor wires both views to one click listener. updateCounts hides the whole
 * root unless at least one count passes StatCounts.hasCount, then formats each count with
 * IoUtils.formatCount.
 */
package com.dordevex.twit.widget;

import android.content.res.Resources;
import android.view.View;

import com.dordevex.twit.R;
import com.dordevex.twit.api.StatCounts;
import com.dordevex.twit.util.IoUtils;

public final class TweetStatsHolder {
    
    public final View root;
    public final TweetStatView retweetsStat;
    public final TweetStatView favoritesStat;
    
    public TweetStatsHolder(View view, View.OnClickListener listener) {
        root = view;
        TweetStatView stat = (TweetStatView) view.findViewById(R.id.retweets_stat);
        stat.setOnClickListener(listener);
        retweetsStat = stat;
        stat = (TweetStatView) view.findViewById(R.id.favorites_stat);
        stat.setOnClickListener(listener);
        favoritesStat = stat;
    }
    
    public final void updateCounts(Resources res, StatCounts counts) {
        // A null counts object hides the root.
        boolean showStats = counts != null && (StatCounts.hasCount(counts.retweetCount) ||
                StatCounts.hasCount(counts.favoriteCount));
        if (showStats) {
            root.setVisibility(View.VISIBLE);
            try {
                // If either count is not an integer, a null string included, parseInt throws and
                // both raw strings are shown instead. A retweet value formatted before the failure
                // is then overwritten with its raw text.
                setStatCount(retweetsStat, IoUtils.formatCount(res, 
                        Integer.parseInt(counts.retweetCount)));
                setStatCount(favoritesStat, IoUtils.formatCount(res, 
                        Integer.parseInt(counts.favoriteCount)));
            } catch (NumberFormatException e) {
                // show the raw values if they are not plain numbers
                setStatCount(retweetsStat, counts.retweetCount);
                setStatCount(favoritesStat, counts.favoriteCount);
            }
        } else {
            root.setVisibility(View.GONE);
        }
    }
    
    private static void setStatCount(TweetStatView view, String text) {
        // Each stat hides on its own when its text fails hasCount, even while the root stays
        // visible.
        if (StatCounts.hasCount(text)) {
            view.setValue(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
    

}
