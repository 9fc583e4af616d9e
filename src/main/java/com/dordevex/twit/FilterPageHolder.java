/*
 * Pairs a pager page view with its effect position and serves as the pager's key object.
 */
package com.dordevex.twit;

import android.view.View;

public final class FilterPageHolder {
    public View view;
    public int position;

    protected FilterPageHolder() {
    }
}
