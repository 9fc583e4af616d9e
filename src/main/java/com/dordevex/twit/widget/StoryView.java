/*
 * The story row of search results (root of story_onebox_event): a header line with the story's
 * query, an event label the caller may show instead, and the story's title.
 */
package com.dordevex.twit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordevex.twit.R;
import com.dordevex.twit.api.TwitterStory;
import com.dordevex.twit.client.ApiClient;

public class StoryView extends LinearLayout {
    public View headerView;
    public TextView eventLabel;
    private TextView titleView;

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.story_header);
        eventLabel = (TextView) findViewById(R.id.story_topic);
        titleView = (TextView) findViewById(R.id.story_title);
    }

    public void bind(ApiClient client, TwitterStory story) {
        ((TextView) headerView).setText(story.query);
        titleView.setText(story.title);
        titleView.setTextSize(client.textSize + 4);
    }
}
