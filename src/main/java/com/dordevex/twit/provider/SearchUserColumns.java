/*
 * Columns of a user search match: display name, username, type and user_id.
 */
package com.dordevex.twit.provider;

interface SearchUserColumns {
    String[] PROJECTION = {"name", "username", "type", "user_id"};
}
