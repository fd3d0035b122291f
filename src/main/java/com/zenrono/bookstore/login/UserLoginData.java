package com.zenrono.bookstore.login;

/**
 * A user as stored on the device, or the server's answer to a sign-in. An account user signed in
 * with an email and password; a Facebook user did not.
 */
public class UserLoginData {

	private final String userName;
	private final String password;
	private final String message;
	private final boolean fromAccount;

	/**
	 * Any field may be null. A stored user never has a message, and before sign-in its name and
	 * password are null too.
	 */
	public UserLoginData(String userName, String password, String message, boolean fromAccount) {
		this.userName = userName;
		this.password = password;
		this.message = message;
		this.fromAccount = fromAccount;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getMessage() {
		return message;
	}

	public boolean isFromAccount() {
		return fromAccount;
	}
}
