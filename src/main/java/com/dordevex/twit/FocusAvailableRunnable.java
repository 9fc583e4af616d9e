/*
 * A Runnable that reports the fragment's list to itself as focusable through
 * focusableViewAvailable.
 */
package com.dordevex.twit;

final class FocusAvailableRunnable
    implements Runnable {

    final SearchResultsFragment listView;

    FocusAvailableRunnable(SearchResultsFragment listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        listView.listView.focusableViewAvailable(listView.listView);
    }
}
