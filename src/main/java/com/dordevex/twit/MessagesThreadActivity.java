/*
 * The direct messages between the owner and the user "user_name", oldest first, one row each with
 * its sender.
 */
package com.dordevex.twit;

import java.util.Map;

public class MessagesThreadActivity extends ItemListActivity {
    @Override
    String fetch() {
        String userName = getIntent().getStringExtra("user_name");
        setTitleText("@" + userName);
        return apiClient.fetchMessages(userName);
    }

    @Override
    String label(Map item) {
        return "@" + item.get("sender_screen_name") + ": " + item.get("text");
    }

    @Override
    int emptyText() {
        return R.string.empty_dms;
    }
}
