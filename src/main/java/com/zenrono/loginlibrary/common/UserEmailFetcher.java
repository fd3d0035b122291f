package com.zenrono.loginlibrary.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/** Reads the email of the device's Google account. */
public class UserEmailFetcher {

	public static String getEmailOnly(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		// Null when the device has no Google account; with several, the first one is used.
		return accounts.length > 0 ? accounts[0].name : null;
	}
}
