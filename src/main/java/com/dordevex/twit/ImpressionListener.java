/*
 * Told of each row a list has bound, with the item the row shows.
 */
package com.dordevex.twit;

import android.view.View;

public interface ImpressionListener {

    void onImpression(View view, Object item);
}
