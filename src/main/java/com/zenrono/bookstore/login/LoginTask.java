package com.zenrono.bookstore.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zenrono.loginlibrary.common.LoginLibConstants;
import com.zenrono.loginlibrary.common.LoginLibUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in (login type 0), signs one up (1) or signs in with a Facebook token (2) on the
 * course server. On success the user is stored on the device. Then authenticationCompleted or
 * authenticationFailed runs on the main thread.
 */
public abstract class LoginTask extends AsyncTask<Void, Void, Boolean> {

	private static final String PREFERENCES = "bookStoreUser";

	private final String username;
	private final String password;
	private final String phoneNumber;
	private final Context context;
	private final int loginType;
	private final String accessToken;
	private final String name;

	// The server's answer, refusals included; null when the server could not be read.
	protected UserLoginData userLoginData;

	public LoginTask(String accessToken, Context context, int loginType) {
		// The unused fields go as empty strings, never null, because the form body URL-encodes
		// every value.
		this("", "", "", context, loginType, accessToken, "");
	}

	public LoginTask(String username, String password, String phoneNumber, Context context, int loginType,
			String accessToken, String name) {
		this.username = username;
		this.password = password;
		this.phoneNumber = phoneNumber;
		this.context = context;
		this.loginType = loginType;
		this.accessToken = accessToken;
		this.name = name;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			JSONObject answer = new JSONObject(new LoginLibUtils().getDataFromWeb(context,
					LoginLibConstants.SERVER_URL + "/mobile/user/login",
					new String[] { "type", "" + loginType, "email", username, "password", password, "phone", phoneNumber,
							"token", accessToken, "name", name }, 10000, false, 1));
			// Built before success is checked, so a refusal's message still reaches
			// authenticationFailed. Only type 2 (Facebook) makes a non-account user.
			userLoginData = new UserLoginData(answer.optString("email"), password, answer.optString("message"),
					loginType != 2);
			if (!answer.getBoolean("success"))
				return false;
			// The password stored is the one typed, not one from the answer; only a successful
			// sign-in overwrites the stored user.
			context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
					.putString("userName", userLoginData.getUserName()).putString("password", password)
					.putBoolean("fromAccount", userLoginData.isFromAccount()).commit();
			return true;
		} catch (Exception e) {
			LoginLibUtils.printException(e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success)
			authenticationCompleted();
		else
			authenticationFailed();
	}

	public abstract void authenticationCompleted();

	public abstract void authenticationFailed();

	// The stored user; its fields are null when nobody has signed in.
	public static UserLoginData getBookStoreUserLoginData(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// Before any sign-in, fromAccount reads false and the name and password null. The message
		// is never stored, so it is always null here.
		return new UserLoginData(preferences.getString("userName", null), preferences.getString("password", null),
				null, preferences.getBoolean("fromAccount", false));
	}

	// Stores the user meta of the server's answer to getUserCompleteMeta.
	public static void parseCompleteLoginData(String json, Context context) throws JSONException {
		// Throws JSONException when the answer has no "user" object, and then nothing is stored.
		JSONObject user = new JSONObject(json).getJSONObject("user");
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("userMeta", user.toString())
				.commit();
	}
}
