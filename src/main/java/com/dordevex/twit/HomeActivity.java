/*
 * The home screen of the signed-in account: its tabs switch the fragments in fragment_container
 * through FragmentTabManager, the compose button writes a new tweet in PostActivity, and the
 * switch-accounts button picks another account in AccountsDialogActivity, which scales the tabs
 * out, makes that account current and scales in.
 */
package com.dordevex.twit;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordevex.twit.platform.AccountHelper;

public class HomeActivity extends BaseFragmentActivity implements ResultCallback, View.OnClickListener {
    /** The tab titles, in the order of createTabs. */
    static final int[] TAB_TITLES = {R.string.tab_title_home, R.string.activity, R.string.tab_title_discover, R.string.button_search};
    FragmentTabManager tabManager;
    private ScaleAnimationListener scaleListener;
    private TextView accountName;
    private ViewGroup tabBar;
    String shownAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupLayout(savedInstanceState, R.layout.home, false);
        if (!apiClient.isLoggedIn()) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
            return;
        }
        accountName = (TextView) findViewById(R.id.account_name);
        tabBar = (ViewGroup) findViewById(R.id.button_bar);
        findViewById(R.id.button_switch_accounts).setOnClickListener(this);
        findViewById(R.id.button_settings).setOnClickListener(this);
        findViewById(R.id.compose).setOnClickListener(this);
        scaleListener = new ScaleAnimationListener(this, findViewById(R.id.fragment_container), this);
        showTabs(0, savedInstanceState == null ? null : savedInstanceState.getString("tab"));
    }

    /** Builds the tabs for the session's account; restores the tab of restoreTag, else shows tab index. */
    private void showTabs(int index, String restoreTag) {
        shownAccount = apiClient.getSession().getScreenName();
        accountName.setText("@" + shownAccount);
        FragmentTab[] tabs = createTabs();
        tabBar.removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            TextView button = new TextView(this);
            button.setText(TAB_TITLES[i]);
            button.setGravity(Gravity.CENTER);
            button.setTag(i);
            button.setOnClickListener(this);
            tabBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        tabManager = new FragmentTabManager(this, R.id.fragment_container, tabs);
        if (restoreTag != null) {
            tabManager.restoreTabByTag(restoreTag);
        } else if (tabs.length > 0) {
            tabManager.selectTab(index);
        }
        markTab();
    }

    /** One tab per Refreshable fragment of the home screen. */
    static FragmentTab[] createTabs() {
        return new FragmentTab[] {new FragmentTab(null, TimelineFragment.class, "home"),
                new FragmentTab(null, ActivityFragment.class, "activity"),
                new FragmentTab(null, DiscoverFragment.class, "discover"),
                new FragmentTab(null, SearchQueriesFragment.class, "search")};
    }

    private void markTab() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            TextView button = (TextView) tabBar.getChildAt(i);
            boolean selected = i == tabManager.getCurrentIndex();
            button.setSelected(selected);
            button.setTextColor(selected ? 0xFF1D8DEE : 0xFF666666);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_switch_accounts) {
            startActivityForResult(new Intent(this, AccountsDialogActivity.class), 1);
        } else if (v.getId() == R.id.button_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (v.getId() == R.id.compose) {
            startActivity(new Intent(this, PostActivity.class));
        } else {
            tabManager.selectTab((Integer) v.getTag());
            markTab();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            AccountItem item = (AccountItem) data.getParcelableExtra("account");
            if (!item.account.name.equals(shownAccount)) {
                scaleListener.beginScaleOut(item.account);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An account added without being picked is already the session's: show it.
        String current = apiClient.getSession().getScreenName();
        if (current != null && !current.equals(shownAccount)) {
            reloadTabs();
        }
    }

    /** Makes the picked account current, at the end of the scale-out. */
    @Override
    public void onResult(String name) {
        Account account = AccountHelper.findAccount(this, name);
        if (account != null) {
            AppAuthUtils.switchAccount(this, account);
            reloadTabs();
        }
    }

    /** Drops the previous account's tab fragments and shows the same tab for the session's account. */
    private void reloadTabs() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (FragmentTab tab : tabManager.getTabs()) {
            Fragment f = fm.findFragmentByTag(tab.tag);
            if (f != null) {
                ft.remove(f);
            }
        }
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        showTabs(tabManager.getCurrentIndex(), null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabManager != null) {
            outState.putString("tab", tabManager.getCurrentTag());
        }
    }
}
