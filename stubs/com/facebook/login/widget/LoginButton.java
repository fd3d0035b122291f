// Stand-in for the Facebook SDK's login button. A click reports success when a run or a test has
// set the current access token (AccessToken.setCurrentAccessToken), and cancel otherwise.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Permissions are ignored; the SDK's button requests them at login.
	 */
	public void setReadPermissions(String... permissions) {
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessToken.getCurrentAccessToken() != null)
					callback.onSuccess(new LoginResult());
				else
					callback.onCancel();
			}
		});
	}
}
