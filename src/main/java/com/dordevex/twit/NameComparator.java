/*
 * Orders UserSummary objects by name, ignoring case; both arguments must be UserSummary objects
 * with non-null names.
 */
package com.dordevex.twit;

import com.dordevex.twit.api.UserSummary;

import java.util.Comparator;

final class NameComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        UserSummary user1;
        UserSummary user2;

        user1 = (UserSummary) o1;
        user2 = (UserSummary) o2;

        return user1.name.compareToIgnoreCase(user2.name);
    }

}
