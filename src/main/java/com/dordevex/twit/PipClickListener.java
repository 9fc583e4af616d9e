/*
 * Clicking the first or second pip scrolls the header pager to page 0 or 1 with animation, but
 * only when the adapter has exactly two pages. Clicks on any other view are ignored.
 */
package com.dordevex.twit;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PipClickListener implements View.OnClickListener {
    final ProfileFragment fragment;
    final ProfileHeaderPagerAdapter pagerAdapter;
    final ViewPager pager;

    @Override
    public final void onClick(View view) {
    	// Views are matched by identity against the fragment's current pip fields.
    	if (view == this.fragment.firstPip) {
    		if (this.pagerAdapter.getCount() == 2) {
    			this.pager.setCurrentItem(0, true);
    		}
    	} else if (view == this.fragment.secondPip) {
    		if (this.pagerAdapter.getCount() == 2) {
    			this.pager.setCurrentItem(1, true);
    		}
    	}
    }

    PipClickListener(ProfileFragment fragment, ProfileHeaderPagerAdapter pagerAdapter, ViewPager pager) {
        this.fragment = fragment;
        this.pagerAdapter = pagerAdapter;
        this.pager = pager;
    }
}
