/*
 * Holds the per-session login state: a generated id, a LoginStatus, a signed-in flag, screen name,
 * OAuth token, user, account info, settings and a listener. A new session starts LOGGED_OUT, and
 * reset returns it there, clearing every field except the id, account info and listener.
 */
package com.dordevex.twit.client;

import com.dordevex.twit.api.AccountInfo;
import com.dordevex.twit.api.User;
import com.dordevex.twit.api.UserSettings;
import com.dordevex.twit.network.OAuthToken;
import com.dordevex.twit.util.IoUtils;

/**
 * Represents the user's current session.
 */
public final class Session {
	private final String sessionId;
	private LoginStatus loginStatus;
	public void reset(){
		loginStatus = LoginStatus.LOGGED_OUT;
		signedIn = false;
		screenName = null;
		token = null;
		user = null;
		settings = null;
	}
	
	public LoginStatus getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(LoginStatus loginStatus){
		this.loginStatus = loginStatus;
	}

	public Session(){
		// Generated once from IoUtils.generateId(6) and never changed, so it also survives reset.
		sessionId = IoUtils.generateId(6);
		loginStatus = LoginStatus.LOGGED_OUT;
	}
	
	// The id generated for this session.
	public String getSessionId() {
		return sessionId;
	}
	
	public boolean isLoggedIn(){
		// Only LOGGED_IN counts; LOGGING_IN and LOGGING_OUT both give false.
		return loginStatus.equals(LoginStatus.LOGGED_IN);
	}
	
	/**
	 * Kept apart from loginStatus; setSignedIn and reset are its only writers.
	 */
	private boolean signedIn;
	private String screenName;
	private OAuthToken token;
    private User user;
    private AccountInfo accountInfo;
    private UserSettings settings;
    
    private SessionListener listener;
    
    public String getScreenName() {
		return screenName;
	}
    
    public User getUser() {
		return user;
	}
    
    public void setUser(User user) {
		this.user = user;
	}

	public long getUserId() {
        // Returns 0 when no user is set, so callers cannot tell that apart from a user whose
        // value is 0.
        return user == null ? 0 : user.value;
    }
	
	public OAuthToken getToken() {
		return token;
	}
	
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}
	
	public void setToken(OAuthToken token) {
		this.token = token;
	}
	
	public boolean isSignedIn() {
		return signedIn;
	}

	public void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
	}

	public void setAccountInfo(AccountInfo acc) {
		// A null argument is ignored, so account info once set can be replaced but never cleared.
		if (acc != null) {
			accountInfo = acc;
		}
	}

    /**
     * @return null if settings have not yet been set. Else non-null.
     */
    public UserSettings getSettings() {
        return settings;
    }
    
    public void setSettings(UserSettings settings) {
        // a null value is ignored
        if (settings != null) {
            this.settings = settings;
        }
    }
    
    public void setListener(SessionListener listener) {
        this.listener = listener;
    }
    
    public SessionListener getListener() {
        return listener;
    }

	/**
	 * Represents the status of the current login.
	 */
	public enum LoginStatus{
		LOGGED_OUT, LOGGING_IN, LOGGED_IN, LOGGING_OUT;
	}
}
