/*
 * Immutable bundle of a tweets list, a users list and a User, handed out together as one
 * result.
 */
package com.dordevex.twit.api;

import java.util.ArrayList;

public final class ListBundle {
	
	public ListBundle(ArrayList tweets, User user, ArrayList users) {
		this.tweets = tweets;
		this.users = users;
		this.user = user;
	}
	
	public final ArrayList tweets;
	public final ArrayList users;
	public final User user;
}
