/*
 * One Robolectric test: the row is measured at exactly 200 px wide with unbounded height, laid out
 * at its measured size, then a positioning change must mark it for layout again.
 */
package com.dordevex.twit.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardRowViewTest {
    /** A child made in code joins without parameters; leaving standalone for list positioning lays out again. */
    @Test
    public void addsAPlainChildAndLaysOutAgainOnAPositioningChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardRowView row = new CardRowView(activity);
        row.addView(new TextView(activity));
        row.setStandalonePosition(1, 3);
        row.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 200, row.getMeasuredHeight());
        // Nothing is pending after layout, so the request seen below can only come from
        // setListPosition.
        assertFalse(row.isLayoutRequested());
        row.setListPosition(1, 3);
        assertTrue(row.isLayoutRequested());
    }
}
