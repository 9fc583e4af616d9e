/*
 * Robolectric test of HorizontalListView with 20 text items of 50 by 40 px in a 175 px wide frame:
 * it checks the children laid out, the scroll range, scrolling both ways with clamping at the end,
 * and a tap turned into an item click.
 */
package com.dordevex.twit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {
    @Test
    public void laysOutVisibleItemsScrollsAndClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView list = new HorizontalListView(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) items.add("item" + i);
        list.setListAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, items) {
            @Override
            public View getView(int position, View convert, ViewGroup parent) {
                TextView v = convert != null ? (TextView) convert : new TextView(parent.getContext());
                v.setLayoutParams(new ViewGroup.LayoutParams(50, 40));
                v.setText(getItem(position));
                return v;
            }
        });
        List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(list, new FrameLayout.LayoutParams(175, 40));
        activity.setContentView(frame);
        ShadowLooper.idleMainLooper();
        list.getViewRootImpl().windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        // At 175 px, items 0 to 3 are at least partly on screen (the fourth spans 150 to 200), so
        // four children.
        assertEquals(4, list.getChildCount());
        // 20 items × 50 px is 1000 px of content; less the 175 px view, that leaves 825.
        assertEquals(825, list.getRightScrollRange());
        list.trackMotionScroll(120, 120);
        // 120 px pushes items 0 (0–50) and 1 (50–100) off screen; item 2 now spans −20 to 30.
        assertEquals(2, list.getFirstVisiblePosition());
        assertEquals("item2", ((TextView) list.getChildAt(0)).getText().toString());
        // A scroll far past the end is expected to stop at item 19 and return false.
        assertFalse(list.trackMotionScroll(5000, 5000));
        assertEquals("item19", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
        list.trackMotionScroll(-5000, -5000);
        // After scrolling back to the start, x 60 falls in item 1 (50–100).
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 60, 10, 0));
        // Idling for up to a second lets a click posted with a delay run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of(1), clicked);
    }
}
