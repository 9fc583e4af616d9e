/*
 * Immutable bundle of a tweets list, a users list and a Cursor2, handed out together as one
 * result.
 */
package com.dordevex.twit.api;

import java.util.ArrayList;

public final class ListBundle {
	
	public ListBundle(ArrayList tweets, Cursor2 cursor, ArrayList users) {
		this.tweets = tweets;
		this.users = users;
		this.cursor = cursor;
	}
	
	public final ArrayList tweets;
	public final ArrayList users;
	public final Cursor2 cursor;
}
