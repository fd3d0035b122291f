/*
 * doInBackground posts the first Google account's email and the group id and keeps the answer's
 * success flag in registered; onPostExecute then calls authenticationCompleted or
 * authenticationFailed from it on the main thread.
 */
package com.zenrono.loginlibrary.login;

import android.content.Context;
import android.os.AsyncTask;

import com.zenrono.loginlibrary.common.LoginLibConstants;
import com.zenrono.loginlibrary.common.LoginLibUtils;
import com.zenrono.loginlibrary.common.UserEmailFetcher;

import org.json.JSONObject;

/** Registers the device account's email for a course group with the server. */
public abstract class RegisterLoginTask extends AsyncTask<Void, Void, Void> {

	private final String groupId;
	private final Context context;
	/**
	 * Starts false and is set only from a readable answer, so any failure or exception leads to
	 * authenticationFailed.
	 */
	private boolean registered;

	public RegisterLoginTask(String groupId, Context context) {
		this.groupId = groupId;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// With no Google account on the device this is null, and an empty string is sent instead.
		String email = UserEmailFetcher.getEmailOnly(context);
		try {
			registered = new JSONObject(new LoginLibUtils().getDataFromWeb(context,
					LoginLibConstants.SERVER_URL + "/mobile/device/register",
					new String[] { "email", email == null ? "" : email, "groupId", groupId }, 10000, false, 1))
					.getBoolean("success");
		} catch (Exception e) {
			LoginLibUtils.printException(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (registered)
			authenticationCompleted();
		else
			authenticationFailed();
	}

	protected abstract void authenticationCompleted();

	protected abstract void authenticationFailed();
}
