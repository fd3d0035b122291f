// Stand-in for the Facebook SDK's callback manager. The stand-in LoginButton reports to its
// callback itself, so no activity result is Facebook's here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/**
	 * Always false, unlike the SDK, which handles its own login results.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
