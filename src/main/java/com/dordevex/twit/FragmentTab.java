/*
 * Describes one tab's fragment by class, arguments and tag, and resolves the fragment on demand.
 * getFragment first uses a weakly cached instance, then asks the activity's fragment manager by
 * tag, and only then creates a new fragment from the class name and arguments. The result is
 * cached weakly, so the tab never keeps the fragment alive by itself.
 */
package com.dordevex.twit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;

final class FragmentTab {
    private WeakReference cachedFragment;

    final Bundle args;
    final Class fragmentClass;
    final String tag;
    /**
     * Set to true by the tab manager once this tab has been shown.
     */
    boolean attached;

    public FragmentTab(Bundle args, Class fragmentClass, String tag) {
        this.args = args;
        this.fragmentClass = fragmentClass;
        this.tag = tag;
    }

    public final Fragment getFragment(FragmentActivity activity) {
        Fragment fragment;
        if (cachedFragment != null && cachedFragment.get() != null) {
            // Access cached fragment
            fragment = (Fragment) cachedFragment.get();
        } else {
            // Access fragment from manager
            FragmentManager fm = activity.getSupportFragmentManager();
            fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                // Instantiate new fragment
                fragment = Fragment.instantiate(activity,
                        fragmentClass.getName(), args);
            }
            cachedFragment = new WeakReference(fragment);
        }
        return fragment;
    }
}
