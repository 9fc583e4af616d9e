/*
 * Column list for activity rows: when an event happened, its kind, its position bounds and the
 * sizes of its source, target and target object lists.
 */
package com.dordevex.twit.provider;

/* package */final class ActivityProjection {
    public static final String[] PROJECTION = {"created_at",
            "event",
            "max_position",
            "min_position",
            "sources_size",
            "targets_size",
            "target_objects_size",};
}
