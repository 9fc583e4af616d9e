package com.dordevex.twit;

import android.content.Intent;

final class CardRow {
    public int count;
    final Intent intent;
    final int iconRes;
    final String title;

    CardRow(String title, int iconRes, Intent intent) {
        this(title, 0, intent, 0);
    }

    // Icon and count always start at zero
    private CardRow(String title, int iconRes, Intent intent, int count) {
        this.title = title;
        this.iconRes = 0;
        this.intent = intent;
        this.count = 0;
    }
}
