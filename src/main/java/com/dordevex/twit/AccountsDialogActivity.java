/*
 * A dialog listing the signed-in accounts (checkmark on the current one) with an add-account
 * button. A pick, or a newly added account, returns result code 1 with the AccountItem under
 * "account".
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordevex.twit.client.ApiClient;
import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.util.AccountComparator;
import com.dordevex.twit.util.AccountInfoListener;
import com.dordevex.twit.util.AccountUpdateResult;

import java.util.Arrays;
import java.util.HashMap;

public class AccountsDialogActivity extends Activity
        implements AdapterView.OnItemClickListener, View.OnClickListener, AccountInfoListener {
    ApiClient client;
    String selectedAccountName;
    ListView list;
    private AccountsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounts_dialog);
        setTitle(R.string.accounts_title);
        client = ApiClient.getInstance(this);
        // Screen name of the session current when the dialog opens.
        selectedAccountName = client.getSession().getScreenName();
        list = (ListView) findViewById(R.id.accounts);
        list.setOnItemClickListener(this);
        findViewById(R.id.add_account).setOnClickListener(this);
        // Account info updates for id 1 redraw the list so late-loading avatars appear; the
        // listener is removed in onDestroy.
        client.addListener(1, this);
        AccountManager am = AccountManager.get(this);
        Account[] accounts = AccountHelper.getAccounts(this);
        // Sorted before wrapping, so list positions follow AccountComparator order and
        // onItemClick's position maps straight to items.
        Arrays.sort(accounts, new AccountComparator());
        AccountItem[] items = new AccountItem[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            // Each row pairs the system account with the user stored in AccountManager for it.
            items[i] = new AccountItem(accounts[i], AccountHelper.loadUser(am, accounts[i]));
        }
        adapter = new AccountsAdapter(this, this, items);
        list.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        client.removeListener(1, this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        pick((AccountItem) adapter.getItem(position));
    }

    private void pick(AccountItem item) {
        // Result code 1, not RESULT_OK (-1), so the caller must test for 1.
        setResult(1, new Intent().putExtra("account", item));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Request code 1 is what onActivityResult matches; the add_account extra marks the login
        // as adding rather than replacing.
        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("add_account", true), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed login leaves the dialog open on the same list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Account account = (Account) data.getParcelableExtra("account");
            // A newly added account is picked at once, returning the same way a tapped row does.
            pick(new AccountItem(account, AccountHelper.loadUser(AccountManager.get(this), account)));
        }
    }

    @Override
    public void onAccountInfoUpdated(AccountUpdateResult result, HashMap avatars) {
        adapter.notifyDataSetChanged();
    }
}
