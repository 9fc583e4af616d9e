/*
 * Switches one container between the fragments of a fixed tab array and tracks the current tab and
 * its index. selectTab and selectTabByTag go through showTab, which detaches the shown fragment,
 * attaches or adds the next one, runs the transaction at once and tells the new fragment to
 * refresh. restoreTabByTag only updates the current tab and index. Every tab's fragment must
 * implement Refreshable.
 */
package com.dordevex.twit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class FragmentTabManager {
    private final FragmentManager fragmentManager;
    private final FragmentActivity activity;
    private final int containerId;
    /**
     * Kept as passed in and returned as is by getTabs.
     */
    private final FragmentTab[] tabs;
    private FragmentTab current;
    private int currentIndex;

    public FragmentTabManager(FragmentActivity activity, int containerId, FragmentTab[] tabs) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
        this.tabs = tabs;
    }

    /**
     * Sets tab and activates fragment associated with the index
     */
    public final boolean selectTab(int index) {
        // index must be within the tab array; selecting the current tab again returns false and
        // does not refresh it.
        FragmentTab tab = tabs[index];
        boolean changed;
        if (tab == current) {
            changed = false;
        } else {
            showTab(tab);
            currentIndex = index;
            changed = true;
        }
        return changed;
    }

    /**
     * Sets tab and activates fragment associated with the name
     */
    public final boolean selectTabByTag(String tag) {
        // Ignore tag if it is already the current tag
        boolean matched = false;
        // tag must be non-null; a tag with no match leaves the current tab unchanged and returns
        // false.
        if (current == null || !tag.equals(current.tag)) {
            int index = 0;
            for (FragmentTab tab : tabs) {
                if (tag.equals(tab.tag)) {
                    // Matching tag is found so set tab, trigger change, and
                    // return match
                    showTab(tab);
                    currentIndex = index;
                    matched = true;
                    break;
                }
                index++;
            }
        }
        return matched;
    }

    /**
     * Updates the current tab members to the tab with the given tag without
     * changing any fragment.
     */
    public final void restoreTabByTag(String tag) {
        // Ignore tag if it is already the current tag
        if (current == null || !tag.equals(current.tag)) {
            int index = 0;
            for (FragmentTab tab : tabs) {
                if (tag.equals(tab.tag)) {
                    // Set members based on current selection
                    currentIndex = index;

                    // Update current member
                    current = tab;
                    break;
                }
                index++;
            }
        }
    }

    private void showTab(FragmentTab tab) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Detach the current fragment, then attach or add the next one
        Fragment shown;
        if (this.current == null) {
            // Fragment contained in activity layout
            shown = fragmentManager.findFragmentById(containerId);
        } else {
            shown = this.current.getFragment(activity);
        }
        Fragment next = tab.getFragment(activity);
        // When both tabs resolve to the same fragment no transaction runs, but the tab still
        // becomes current and is refreshed.
        if (shown != next) {

            // Detach current visible fragment
            if ((shown != null) && !shown.isDetached()) {
                ft.detach(shown);
            }

            // Attach fragment in current manager
            if (next.isDetached()) {
                // A detached fragment is still known to the manager, so it is reattached;
                // otherwise it is added under the tab's tag, which lets getFragment find it later
                // by that tag.
                ft.attach(next);
            } else {
                ft.add(containerId, next, tab.tag);
            }
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitAllowingStateLoss lets the switch go through even after the activity has saved
            // its state, though that change is then not kept in the saved state.
            ft.commitAllowingStateLoss();

            // Run the transaction right away
            fragmentManager.executePendingTransactions();
        }

        // Mark tab as attached
        tab.attached = true;

        // Set current tab members
        this.current = tab;

        // Notify the newly shown fragment
        Refreshable refreshable = (Refreshable) next;
        // A fragment that does not implement Refreshable throws ClassCastException here.
        refreshable.onRefresh();
    }

    public final FragmentTab getCurrentTab() {
        return current;
    }

    public final String getCurrentTag() {
        return (current == null) ? null : current.tag;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final FragmentTab[] getTabs() {
        return tabs;
    }
}
