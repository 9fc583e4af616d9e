/*
 * A labelled statistic that inflates tweet_stat into itself and fills a name and a value from
 * styled attributes; setValue replaces the value later.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordevex.twit.R;
import com.dordevex.twit.StyleableIds;

public class TweetStatView extends RelativeLayout {
    private final TextView nameText;
    private final TextView valueText;

    public TweetStatView(Context context) {
        this(context, null);
    }

    public TweetStatView(Context context, AttributeSet attrs) {
        // The theme attribute tweetStatViewStyle supplies the default style.
        this(context, attrs, R.attr.tweetStatViewStyle);
    }

    public TweetStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.tweet_stat, this, true);
        this.nameText = (TextView)findViewById(R.id.name);
        this.valueText = (TextView)findViewById(R.id.value);

        // Indices 0 to 3 are read as name text, name colour, value text and value colour, and a
        // missing colour falls back to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TweetStatView,
        		defStyleAttr, 0);

        nameText.setTextColor(a.getColor(StyleableIds.TweetStatView_nameTextColor, 0));
        valueText.setTextColor(a.getColor(StyleableIds.TweetStatView_valueTextColor, 0));

        nameText.setText(a.getString(StyleableIds.TweetStatView_nameText));
        setValue(a.getString(StyleableIds.TweetStatView_valueText));

        // The TypedArray is recycled only after all four values have been read.
        a.recycle();
    }

    public final void setValue(CharSequence value) {
        valueText.setText(value);
    }
}
