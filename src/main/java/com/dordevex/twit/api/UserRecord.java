/*
 * Immutable user record exposed through Identified by its id, with a lazily computed, cached hash
 * code built from every field except the user.
 */
package com.dordevex.twit.api;

public final class UserRecord implements Identified {
	
	public UserRecord(
			long id,
			String screenName,
			String displayName,
			String profileUrl,
			int followers,
			int following,
			int tweetCount,
			User user,
			int flags) {
		this.id = id;
		this.screenName = screenName;
		this.displayName = displayName;
		this.profileUrl = profileUrl;
		this.followers = followers;
		this.following = following;
		this.tweetCount = tweetCount;
		this.user = user;
		this.flags = flags;
	}
	
	@Override
	public final long getId() {
		return id;
	}
	
	private final long id;
	public final String screenName;
	public final String displayName;
	public final String profileUrl;
	public final User user;
	public final int tweetCount;
	public final int followers;
	public final int following;
	public final int flags;
	
	/**
	 * Holds the computed hash; 0 means not yet computed, so a record whose hash really is 0
	 * recomputes it on every call. Volatile so a value stored by one thread is seen by others;
	 * racing threads compute the same number.
	 */
	private volatile int cachedHash;

	@Override
	public final int hashCode() {
		if (cachedHash != 0) {
			return cachedHash;
		}

		/*
		 * user is not part of the hash. The result is cached after
		 * the first computation.
		 */
		final int prime = 31;
		int hash = 17;
		// Folds the 64-bit id into an int; for id 5 the high half is 0, giving 5, so hash becomes
		// 31 * 17 + 5 = 532.
		hash = prime * hash + ((int) (id ^ (id >>> 32)));
		hash *= prime;
		hash = ((screenName == null) ? 0 : screenName.hashCode()) + hash;
		hash *= prime;
		hash = ((displayName == null) ? 0 : displayName.hashCode()) + hash;
		hash *= prime;
		hash = ((profileUrl == null) ? 0 : profileUrl.hashCode()) + hash;
		hash *= prime;
		hash = flags + hash;
		hash *= prime;
		hash = followers + hash;
		hash *= prime;
		hash = following + hash;
		hash *= prime;
		hash = followers + hash;
		hash *= prime;
		hash = tweetCount + hash;
		cachedHash = hash;
		return hash;
	}
}
