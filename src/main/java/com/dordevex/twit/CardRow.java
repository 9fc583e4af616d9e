/*
 * Holds the data for one card row: a title, an icon resource, the Intent to launch, and a count
 * shown as a badge.
 */
package com.dordevex.twit;

import android.content.Intent;

final class CardRow {
    /**
     * This is the only field that can change after construction; the adapters' setRowCount methods
     * set it.
     */
    public int count;
    final Intent intent;
    /**
     * A value of 0 means no icon, and bindRow then hides the icon view.
     */
    final int iconRes;
    final String title;

    CardRow(String title, int iconRes, Intent intent) {
        this(title, iconRes, intent, 0);
    }

    private CardRow(String title, int iconRes, Intent intent, int count) {
        this.title = title;
        this.iconRes = iconRes;
        this.intent = intent;
        this.count = count;
    }
}
