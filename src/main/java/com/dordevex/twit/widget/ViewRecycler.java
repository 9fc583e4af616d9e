/*
 * Manages reusable child views for a HorizontalListView in two pools. fillScrapViews copies the
 * current children into an array whose slots count up from a first adapter position. getScrapView
 * hands out each of them at most once, and retireScrapViews moves the unused ones into the
 * recycled list. That list is also fed by addRecycledView. getRecycledView searches it for a view
 * whose stored scrapPosition matches, and the list is trimmed to no more views than the scrap
 * array has slots.
 */
package com.dordevex.twit.widget;

import android.view.View;

import java.util.ArrayList;

final class ViewRecycler {
    
    final HorizontalListView list;
    private View[] scrapViews;
    private int firstPosition;
    private ArrayList recycledViews;
     
    public ViewRecycler(HorizontalListView listView) {
        this.list = listView;
        recycledViews = new ArrayList();
    }

    public final View getScrapView(int position) {
        if (scrapViews != null) {
            // The argument becomes a slot by subtracting firstPosition: with firstPosition 10, an
            // argument of 12 picks slot 2. The slot is then cleared, so later calls for it get
            // null.
            final int index = position - firstPosition;
            final View[] views = scrapViews;
            if (index >= 0 && index < views.length) {
                final View result = views[index];
                views[index] = null;
                return result;
            }
        }
        return null;
    }

    public final void retireScrapViews() {
        final View[] views = scrapViews;
        if (views != null) {
            final ArrayList rec = recycledViews;
            int count = views.length - 1;
            for (; count >= 0; count--) {
                View view = views[count];
                if (view != null) {
                    final HorizontalListView.LayoutParams lp = 
                            (HorizontalListView.LayoutParams) view.getLayoutParams();
                    views[count] = null;
                    // scrapPosition keeps the position each retired view was scrapped at, so
                    // getRecycledView can later prefer it.
                    lp.scrapPosition = firstPosition + count;
                    rec.add(view);
                }
            }
            // keep no more recycled views than there are scrap slots
            int count2 = scrapViews.length;
            // Extra views are dropped from the end: with 4 slots and 6 recycled views, the last 2
            // are removed and passed to list.removeScrapView.
            int remove = rec.size() - count2;
            count = rec.size() - 1;
            for (count2 = 0; count2 < remove ; count2++) {
                final View view = (View) rec.remove(count);
                list.removeScrapView(view, false);
                count--;
            }
        }
    }

    public final void fillScrapViews(int firstChildPosition, int count) {
        View[] scrap = scrapViews;
        // A new array is made only when the old one is too small.
        if (scrap == null || scrap.length < count) {
            scrapViews = new View[count];
            scrap = scrapViews;
        }
        firstPosition = firstChildPosition;
        for (int i = 0; i < count; i++) {
            // Slot i holds child i, and getScrapView finds it with the argument firstChildPosition
            // + i.
            scrap[i] = list.getChildAt(i);
        }
    }

    public final View getRecycledView(int position) {
        ArrayList recycled = recycledViews;
        if (!recycled.isEmpty()) {
            final int count = recycled.size();
            for (int i = 0; i < count; i++) {
                View scrap = (View) recycled.get(i);
                if (((HorizontalListView.LayoutParams) scrap
                        .getLayoutParams()).scrapPosition == position) {
                    recycled.remove(i);
                    return scrap;
                }
            }
            // With no match, the most recently added view is taken; an empty list yields null.
            return (View) recycled.remove(count - 1);
        }
        return null;
    }

    public final void addRecycledView(View scrap, int position) {
        final HorizontalListView.LayoutParams lp = 
                (HorizontalListView.LayoutParams) scrap
                .getLayoutParams();
        // A view without layout params is not added to the pool.
        if (lp != null) {
            lp.scrapPosition = position;
            lp.recycled = true;
            recycledViews.add(scrap);
        }
    }

    public final void clearRecycledViews() {
        final ArrayList rec = recycledViews;
        final int count = rec.size() - 1;
        // Views are taken from the end, and each is passed to list.removeRecycledView.
        for (int i = count; i >= 0; i--) {
            final View view = (View) rec.remove(i);
            list.removeRecycledView(view, false);
        }
    }

}
