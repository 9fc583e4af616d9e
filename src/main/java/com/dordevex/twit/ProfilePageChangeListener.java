/*
 * Keeps the profile header pager's indicator pips and overlay in step with paging. While the pager
 * scrolls, the overlay fades in over page 0, and once the drag reaches scrollThreshold pixels the
 * parent is stopped from taking over touches. When a page is selected, two pips are shown with the
 * current one lit, or both are hidden when the adapter doesn't have exactly two pages. Selection
 * also lets the parent intercept touches again.
 */
package com.dordevex.twit;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

final class ProfilePageChangeListener implements ViewPager.OnPageChangeListener {

    final ProfileFragment fragment;
    final int scrollThreshold;

    ProfilePageChangeListener(ProfileFragment fragment, int scrollThreshold) {
        this.fragment = fragment;
        this.scrollThreshold = scrollThreshold;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Once requested, the disallow stays in force until onPageSelected clears it.
        if (offsetPixels >= scrollThreshold) {
            fragment.headerPager.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (0 == position) {
            // offset runs from 0 to 1 while moving from page 0 to page 1, so the alpha follows the
            // swipe; halfway gives 0.5.
            fragment.pageOverlay.setAlpha(offset);
        } else {
            fragment.pageOverlay.setAlpha(1.0f);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        ImageView firstPip = fragment.firstPip;
        ImageView secondPip = fragment.secondPip;
        int count = fragment.headerAdapter.getCount();
        if (2 == count) {
            firstPip.setVisibility(View.VISIBLE);
            secondPip.setVisibility(View.VISIBLE);
            switch (position) {
                default:
                    // With two pages, only positions 0 and 1 are valid.
                    throw new IllegalStateException("Number of items is not supported");
                case 0:
                    firstPip.setImageResource(R.drawable.ic_pip_on);
                    secondPip.setImageResource(R.drawable.ic_pip_off);
                    break;
                case 1:
                    firstPip.setImageResource(R.drawable.ic_pip_off);
                    secondPip.setImageResource(R.drawable.ic_pip_on);
                    break;
            }
        } else {
            firstPip.setVisibility(View.GONE);
            secondPip.setVisibility(View.GONE);
        }
        fragment.headerPager.getParent().requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
