/*
 * Holds a splash screen for at least two seconds, then opens the post-login screen, the library
 * drawer or the get-started screen. A two-second Timer and the login check meet through two flags.
 * The first to arrive only sets a flag, and the second starts the next screen. When a saved
 * account is found and the network is up, the timer does nothing, and only a failed
 * CustomLoginTask opens the get-started screen. A stored username without that path fetches the
 * profile in the background and goes to the post-login screen. With no username, the get-started
 * screen opens.
 */
package com.zenrono.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zenrono.bookstore.login.LoginTask;
import com.zenrono.bookstore.login.UserLoginData;
import com.zenrono.bookstore.objects.LibraryBook;
import com.zenrono.bookstore.registration.DrawerContainerActivity;
import com.zenrono.bookstore.registration.GSStoreGetStartedActivity;
import com.zenrono.bookstore.util.LibraryCourseParserUtil;
import com.zenrono.bookstore.util.SubscribeUserToCourseUtil;
import com.zenrono.loginlibrary.common.LoginLibConstants;
import com.zenrono.loginlibrary.common.LoginLibUtils;
import com.zenrono.loginlibrary.login.PostLoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Describes the activity that comes at the beginning From SplashScreen.
 * Checks for the login credentials And decides what should be the next
 * screen
 */
public class BookSplashActivity extends Activity {

	/**
	 * When true, the timer skips every branch, leaving navigation to CustomLoginTask.
	 */
	private boolean isAccountAlreadyPresent;

	/**
	 * Set by startUserLibraryActivity when it runs before the timer, so the timer can launch it
	 * later. Null makes the timer open the get-started screen instead.
	 */
	Intent postSplashIntent;

	private Timer startTimer;

	/**
	 * Meeting flag shared by the timer thread and the login path for the library and get-started
	 * screens.
	 */
	private boolean startActivityFlag = false;

	/**
	 * Meeting flag for the post-login screen: the first startPostLoginActivity call sets it, and
	 * the second launches.
	 */
	private boolean startPostSplashActivityFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpUi();

		// java.util.Timer runs the task on its own thread after 2000 ms, so that thread makes the
		// launch calls.
		startTimer = new Timer();
		startTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isAccountAlreadyPresent) {
					if (startPostSplashActivityFlag)
						startPostLoginActivity();
					else if (startActivityFlag) {
						if (postSplashIntent == null) {
							startIntroSignupActivity();
						} else {
							startActivity(postSplashIntent);
							finish();
						}
					} else
						startActivityFlag = true;
				}
			}
		}, 2000);
		// checkForLogin runs after the timer is scheduled. Its immediate branches set their flag
		// well before the timer fires, so the timer usually makes the second, launching call.
		checkForLogin();
		LoginLibUtils.trackPageView(BookSplashActivity.this, "Splash Screen with signup");
	}

	private void checkForLogin() {
		UserLoginData userLoginData = LoginTask.getBookStoreUserLoginData(this);
		if (userLoginData.isFromAccount() && LoginLibUtils.isConnected(this)) {
			isAccountAlreadyPresent = true;
			CustomLoginTask loginTask = new CustomLoginTask(userLoginData.getUserName(), userLoginData.getPassword(),
					"", this, 0, "", "");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				loginTask.execute();
		} else {
			if (userLoginData.getUserName() != null && userLoginData.getUserName().length() > 0){
				new GetUserProfile().execute();
				// This first call only sets startPostSplashActivityFlag; the timer's call then
				// launches. The profile fetch is not awaited.
				startPostLoginActivity();
			}
			else{
				startIntroSignupActivity();
			}
		}
	}

	private void startPostLoginActivity() {
		if(startPostSplashActivityFlag){
			// Group 3042 is used when LoginLibUtils reports -1, and the chosen id is stored back
			// either way.
			int groupId = 3042;
			if(LoginLibUtils.getGroupId(this)!=-1){
				groupId=LoginLibUtils.getGroupId(this);
			}
			LoginLibUtils.setGroupId(groupId, this);
		Intent loginActivityIntent = new Intent(BookSplashActivity.this, PostLoginActivity.class);
			loginActivityIntent.putExtra("title", "Northfield Prep Course");
			
		startActivity(loginActivityIntent);
			finish();
		}
		startPostSplashActivityFlag = true;
	}

	/**
	 * Adds the offline-parsed library under "libraryBooks". On any caught exception the extra is
	 * left out and the intent is still used.
	 */
	private void parseUserLibraryLocally(Intent loginActivityIntent) {
		try {
			ArrayList<LibraryBook> libraryBooks = new LibraryCourseParserUtil().parseProjectMetaDataOffline(this,1);
			loginActivityIntent.putExtra("libraryBooks", libraryBooks);
		} catch (ClientProtocolException e) {
			LoginLibUtils.printException(e);
		} catch (IOException e) {
			LoginLibUtils.printException(e);
		} catch (JSONException e) {
			LoginLibUtils.printException(e);
		}
	}

	private void startForceUserLibraryActivity() {
		Intent loginActivityIntent = new Intent(BookSplashActivity.this, DrawerContainerActivity.class);
		loginActivityIntent.putExtra("openDiscover", true);
		startActivity(loginActivityIntent);
		finish();
	}

	/**
	 * If the timer has already fired, the drawer opens now. Otherwise the intent is kept in
	 * postSplashIntent for the timer to launch.
	 */
	private void startUserLibraryActivity() {

		postSplashIntent = new Intent(BookSplashActivity.this, DrawerContainerActivity.class);
		// intent parse user library locally, and put it in intent
		// key extra: libraryBooks!
		parseUserLibraryLocally(postSplashIntent);
		// start DrawerContainerActivity
		if (startActivityFlag) {
			startActivity(postSplashIntent);
			finish();
		} else
			startActivityFlag = true;

	}

	private void startIntroSignupActivity() {

		if (startActivityFlag) {
			postSplashIntent = new Intent(BookSplashActivity.this, GSStoreGetStartedActivity.class);
			startActivity(postSplashIntent);
			finish();
		} else
			startActivityFlag = true;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending timer from launching a screen after this activity is gone.
		startTimer.cancel();
	}
	
	private void setUpUi(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_splash_powered);

			if (LoginLibConstants.SHOW_PROGRESS_BAR_ONSPLASH) {
				findViewById(R.id.splashloadingBar).setVisibility(View.VISIBLE);
			} else
				findViewById(R.id.splashloadingBar).setVisibility(View.GONE);
			findViewById(R.id.splashPoweredLogo).setVisibility(View.VISIBLE);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	

	}
	
	protected void doUseridentification() {
	}

	// To subscribe the user to course

	private void subscribeUser() {
		// Offline, this only shows a centred toast. Online, it subscribes the stored user to the
		// current group id, passed as a string.
		if (!LoginLibUtils.isConnected(this)) {
			Toast toast = Toast.makeText(this,"Please connect to network!",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			UserLoginData userLoginData = LoginTask.getBookStoreUserLoginData(BookSplashActivity.this);
			SubscribeUserToCourseUtil subscribeUserTask = new SubscribeUserToCourseUtil(userLoginData.getUserName(),
					userLoginData.getPassword(), "" + LoginLibUtils.getGroupId(this),
					true, this);
			subscribeUserTask.execute();
		}
	}

	protected class CustomLoginTask extends LoginTask {
		public CustomLoginTask(String username, String password, String phoneNumber, Context context, int loginType,
				String accessToken, String name) {
			super(username, password, phoneNumber, context, loginType, accessToken, name);
		}

		@Override
		public void authenticationFailed() {
			// The timer leaves a present account to this task, so the screen opens now.
			startActivityFlag = true;
			startIntroSignupActivity();
		}

		@Override
		public void authenticationCompleted() {
			// A successful login only starts the course subscription; no screen is opened here.
			subscribeUser();
		}
	}
	
	/**
	 * Fetches the user's complete metadata in the background. The success value of getUserProfile
	 * is thrown away.
	 */
	private class GetUserProfile extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			getUserProfile();
			return null;
		}
		private boolean getUserProfile(){
			try {
				String completeUserMetaUrl = LoginLibConstants.SERVER_URL + "/mobile/user/getUserCompleteMeta";
				LoginLibUtils util = new LoginLibUtils();
	
				String result = util.getDataFromWeb(BookSplashActivity.this, completeUserMetaUrl, null, 3000, false, 1);

				// A null or empty response counts as failure, and nothing is parsed.
				if (result == null)
					return false;
				else if (result.length() == 0)
					return false;
				else{
					LoginTask.parseCompleteLoginData(result, BookSplashActivity.this);
					return true;
				}
			} catch (Exception e) {
				LoginLibUtils.printException(e);
				return false;
			}
		}
	}
}
