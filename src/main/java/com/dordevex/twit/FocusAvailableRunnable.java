/*
 * A Runnable that reports the fragment's list to itself as focusable through
 * focusableViewAvailable.
 */
package com.dordevex.twit;

final class FocusAvailableRunnable
    implements Runnable {

    final SearchResultsFragment fragment;

    FocusAvailableRunnable(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.listView.focusableViewAvailable(fragment.listView);
    }
}
