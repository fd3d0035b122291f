package com.zenrono.loginlibrary.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The screen after sign-in. It shows the title it is given, else the app's name. */
public class PostLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		// Without a "title" extra, getTitle below gives the activity's own label.
		if (title != null)
			setTitle(title);
		TextView titleView = new TextView(this);
		titleView.setText(getTitle());
		setContentView(titleView);
	}
}
