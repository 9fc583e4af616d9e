/*
 * The lists the user "owner_id" owns (type 0). Started with ACTION_PICK, a tap returns the list as
 * the result (extras list_id, name); otherwise the lists are only shown.
 */
package com.dordevex.twit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

public class ListsActivity extends ItemListActivity {
    @Override
    String fetch() {
        setTitleText(getString(Intent.ACTION_PICK.equals(getIntent().getAction()) ? R.string.lists_pick_a_list
                : R.string.profile_tab_title_lists_owned_by));
        return apiClient.fetchLists(getIntent().getLongExtra("owner_id", apiClient.getAccountId()));
    }

    @Override
    String label(Map item) {
        return item.get("name") + " (" + item.get("member_count") + ")";
    }

    @Override
    int emptyText() {
        return R.string.lists_no_content;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
            Map list = items.get(position);
            setResult(RESULT_OK, new Intent().putExtra("list_id", (Long) list.get("id"))
                    .putExtra("name", (String) list.get("name")));
            finish();
        }
    }
}
