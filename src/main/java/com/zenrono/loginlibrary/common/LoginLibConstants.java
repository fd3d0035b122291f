package com.zenrono.loginlibrary.common;

/**
 * Settings shared by the login screens. scaleX and scaleY are the screen's size against the
 * 1080x1920 design size that layout numbers are written for; LoginLibUtils.setScales sets them.
 */
public class LoginLibConstants {

	/**
	 * Stays 1 until setScales runs, so before that layout numbers are used unscaled.
	 */
	public static float scaleX = 1;

	public static float scaleY = 1;

	public static final boolean SHOW_PROGRESS_BAR_ONSPLASH = true;

	public static final String SERVER_URL = "http://courses.example";
}
