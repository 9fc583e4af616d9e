/*
 * Told of each tweet or user row the discover list binds.
 */
package com.dordevex.twit;

import android.view.View;

interface DiscoverItemListener {

    void onItemBound(View view, DiscoverItem item);
}
