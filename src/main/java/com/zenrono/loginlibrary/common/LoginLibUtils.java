package com.zenrono.loginlibrary.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Helpers shared by the login screens: scales, stored settings, the network and toasts. */
public class LoginLibUtils {

	private static final String TAG = "LoginLib";

	public static void setScales(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Each axis scales on its own. Example: a 720x1280 screen gives scaleX = 720/1080 = 0.6667
		// and scaleY = 1280/1920 = 0.6667.
		LoginLibConstants.scaleX = metrics.widthPixels / 1080f;
		LoginLibConstants.scaleY = metrics.heightPixels / 1920f;
	}

	// Analytics is not rebuilt: the page view goes to the log.
	public static void trackPageView(Context context, String pageName) {
		Log.i(TAG, "Page view: " + pageName);
	}

	public static void showToastInCenter(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void setGroupId(int groupId, Context context) {
		// Kept in the library's own preferences file, not the bookstore user's.
		getPreferences(context).edit().putInt("groupId", groupId).commit();
	}

	// -1 when no course group is stored yet.
	public static int getGroupId(Context context) {
		return getPreferences(context).getInt("groupId", -1);
	}

	public static boolean isConnected(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return network != null && network.isConnected();
	}

	public static void printException(Exception e) {
		Log.e(TAG, e.toString(), e);
	}

	public static int measureCellWidth(Context context, TextView textView) {
		// UNSPECIFIED lets the text take its natural width with no parent limit.
		textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return textView.getMeasuredWidth();
	}

	/**
	 * Fetches url with the session that the server last gave, kept across restarts: a GET when
	 * params is null, else a form POST of its name/value pairs. Makes up to attempts tries, each
	 * given timeout ms, and logs the answer when logResponse is set. Null when every try fails.
	 */
	public String getDataFromWeb(Context context, String url, String[] params, long timeout, boolean logResponse,
			int attempts) {
		SharedPreferences preferences = getPreferences(context);
		for (int attempt = 0; attempt < attempts; attempt++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout((int) timeout);
				connection.setReadTimeout((int) timeout);
				// Before the server has given a session, an empty cookie is sent.
				connection.setRequestProperty("Cookie", preferences.getString("session", ""));
				if (params != null) {
					StringBuilder body = new StringBuilder();
					// params holds name, value pairs, so its length must be even and no value may
					// be null. Only values are encoded: {"a", "x y"} gives a=x+y.
					for (int i = 0; i < params.length; i += 2)
						body.append(i == 0 ? "" : "&").append(params[i]).append('=')
								.append(URLEncoder.encode(params[i + 1], "UTF-8"));
					connection.setDoOutput(true);
					connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
				}
				String result = new String(connection.getInputStream().readAllBytes(), "UTF-8");
				// Only one Set-Cookie value is kept, and it replaces the stored session whole.
				String session = connection.getHeaderField("Set-Cookie");
				if (session != null)
					preferences.edit().putString("session", session).commit();
				if (logResponse)
					Log.d(TAG, url + " answered " + result);
				return result;
			} catch (IOException e) {
				printException(e);
			}
		}
		// An attempts of 0 or less makes no request and gives null.
		return null;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("loginLibrary", Context.MODE_PRIVATE);
	}
}
