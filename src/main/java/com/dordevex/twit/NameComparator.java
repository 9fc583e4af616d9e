/*
 * Orders UserSummary objects by name, ignoring case; both arguments must be UserSummary objects
 * with non-null names.
 */
package com.dordevex.twit;

import com.dordevex.twit.api.UserSummary;

import java.util.Comparator;

final class NameComparator implements Comparator {

    @Override
    public final int compare(Object a1, Object a2) {
        UserSummary o1;
        UserSummary o2;

        o1 = (UserSummary) a1;
        o2 = (UserSummary) a2;

        return o1.name.compareToIgnoreCase(o2.name);
    }

}
