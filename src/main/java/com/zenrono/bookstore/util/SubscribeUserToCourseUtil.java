/*
 * doInBackground posts the email, password and group id and returns the parsed answer, or null on
 * any failure; onPostExecute then chooses on the main thread between a toast and opening
 * PostLoginActivity.
 */
package com.zenrono.bookstore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenrono.loginlibrary.common.LoginLibConstants;
import com.zenrono.loginlibrary.common.LoginLibUtils;
import com.zenrono.loginlibrary.login.PostLoginActivity;

import org.json.JSONObject;

/**
 * Subscribes the signed-in user to a course group on the server, then opens the post-login screen
 * and, with finishActivity, closes the calling screen. A refusal shows the server's message.
 */
public class SubscribeUserToCourseUtil extends AsyncTask<Void, Void, JSONObject> {

	private final String userName;
	private final String password;
	private final String groupId;
	/**
	 * When true, context must be an Activity, because onPostExecute casts it in order to finish
	 * it.
	 */
	private final boolean finishActivity;
	private final Context context;

	public SubscribeUserToCourseUtil(String userName, String password, String groupId, boolean finishActivity,
			Context context) {
		this.userName = userName;
		this.password = password;
		this.groupId = groupId;
		this.finishActivity = finishActivity;
		this.context = context;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			return new JSONObject(new LoginLibUtils().getDataFromWeb(context,
					LoginLibConstants.SERVER_URL + "/mobile/user/subscribe",
					new String[] { "email", userName, "password", password, "groupId", groupId }, 10000, false, 1));
		} catch (Exception e) {
			LoginLibUtils.printException(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject answer) {
		// Null means no usable answer, so a generic message is shown; an answer without success
		// true shows the server's message, which optString makes empty if the server sent none.
		if (answer == null || !answer.optBoolean("success")) {
			LoginLibUtils.showToastInCenter(context,
					answer == null ? "Some error occurred. Please try again." : answer.optString("message"));
			return;
		}
		context.startActivity(new Intent(context, PostLoginActivity.class));
		if (finishActivity)
			((Activity) context).finish();
	}
}
