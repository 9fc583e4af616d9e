/*
 * Single-column projection that reads only the topic column.
 */
package com.dordevex.twit.provider;

/* package */interface TopicColumns {
    String[] PROJECTION = {"topic"};
}
