// Stand-in for the Facebook SDK's access token. Nothing signs in by itself: only a run's or a
// test's own call to setCurrentAccessToken sets the current token.
package com.facebook;

public class AccessToken {

	private static AccessToken currentAccessToken;
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}
}
