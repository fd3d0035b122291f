/*
 * One layout serves both modes: onCreate fills the email from the intent and hides the name and
 * phone fields for sign-in, and the submit button runs submit, which checks the fields and starts
 * a CustomLoginTask. That task's callbacks either toast the reason for a failure or broadcast
 * CLOSE_SIGNUP, settle the course group and hand off to SubscribeUserToCourseUtil, which finishes
 * this screen once the subscription succeeds.
 */
package com.zenrono.bookstore.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrono.bookstore.R;
import com.zenrono.bookstore.login.LoginTask;
import com.zenrono.bookstore.login.UserLoginData;
import com.zenrono.bookstore.util.SubscribeUserToCourseUtil;
import com.zenrono.loginlibrary.common.LoginLibUtils;

/**
 * Sign-in (loginType 0) or sign-up (1) screen. It refuses empty fields, signs the user in through
 * LoginTask, closes the get-started screen and subscribes the user to the course group.
 */
public class GSBookStoreSignupActivity extends Activity {

	private EditText emailTxt;
	private EditText passwordTxt;
	private EditText nameTxt;
	private EditText phoneTxt;
	private int loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_signup_screen);
		loginType = getIntent().getIntExtra("loginType", 0);
		emailTxt = (EditText) findViewById(R.id.signupEmailTxt);
		passwordTxt = (EditText) findViewById(R.id.signupPasswordTxt);
		nameTxt = (EditText) findViewById(R.id.signupNameTxt);
		phoneTxt = (EditText) findViewById(R.id.signupPhoneTxt);
		emailTxt.setText(getIntent().getStringExtra("email"));
		emailTxt.setEnabled(getIntent().getBooleanExtra("emailEditable", true));
		if (loginType == 0) {
			nameTxt.setVisibility(View.GONE);
			phoneTxt.setVisibility(View.GONE);
		}
		TextView submitBtn = (TextView) findViewById(R.id.signupSubmitBtn);
		submitBtn.setText(loginType == 0 ? "Sign In" : "Sign Up");
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Fields are checked in screen order and only the first empty one gets an error, so with
		// email and password both blank only email is flagged. Trimming means a password of spaces
		// counts as empty.
		EditText[] fields = loginType == 0 ? new EditText[] { emailTxt, passwordTxt }
				: new EditText[] { emailTxt, passwordTxt, nameTxt, phoneTxt };
		for (EditText field : fields) {
			if (field.getText().toString().trim().length() == 0) {
				field.setError("Please fill this in.");
				return;
			}
		}
		// The password is sent untrimmed while the other fields are trimmed; in sign-in mode the
		// hidden name and phone fields still send whatever text they hold.
		new CustomLoginTask(emailTxt.getText().toString().trim(), passwordTxt.getText().toString(),
				phoneTxt.getText().toString().trim(), this, loginType, "", nameTxt.getText().toString().trim()).execute();
	}

	private class CustomLoginTask extends LoginTask {

		public CustomLoginTask(String username, String password, String phoneNumber, Context context, int loginType,
				String accessToken, String name) {
			super(username, password, phoneNumber, context, loginType, accessToken, name);
		}

		@Override
		public void authenticationFailed() {
			// userLoginData is null only when no answer could be read, so a refusal shows the
			// server's own message.
			LoginLibUtils.showToastInCenter(GSBookStoreSignupActivity.this,
					userLoginData != null ? userLoginData.getMessage() : "Some error occured. Unable to login");
		}

		@Override
		public void authenticationCompleted() {
			sendBroadcast(new Intent("CLOSE_SIGNUP"));
			// A group already stored is kept; 3042 is set only when none is stored.
			if (LoginLibUtils.getGroupId(GSBookStoreSignupActivity.this) == -1)
				LoginLibUtils.setGroupId(3042, GSBookStoreSignupActivity.this);
			// Reads back what LoginTask just stored, so the name is the email the server answered
			// with, not the typed one.
			UserLoginData user = LoginTask.getBookStoreUserLoginData(GSBookStoreSignupActivity.this);
			new SubscribeUserToCourseUtil(user.getUserName(), user.getPassword(),
					"" + LoginLibUtils.getGroupId(GSBookStoreSignupActivity.this), true, GSBookStoreSignupActivity.this)
					.execute();
		}
	}
}
