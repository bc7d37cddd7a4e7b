// Stand-in for Facebook's access token (sign-in, not rebuilt here): nobody is signed in until a
// test's own call sets a current token, which names the user it belongs to.
package com.facebook;

public class AccessToken {

	private static AccessToken current;

	private final String userId;
	private final String userName;

	public AccessToken(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getUserId() {
		return userId;
	}

	String getUserName() {
		return userName;
	}

	@Override
	public String toString() {
		return "AccessToken{userId=" + userId + "}";
	}
}
