/*
 * Builds the get-started screen of the book store and routes the user to sign-in, sign-up or
 * Facebook login. On creation it sizes the intro views from LoginLibConstants.scaleX and scaleY,
 * wires the two text buttons to GSBookStoreSignupActivity with loginType 0 or 1, and sets up a
 * Facebook LoginButton. A Facebook success hands the token to CustomLoginTask with login type 2;
 * when that task completes, subscribeUser subscribes the stored user to course group 3042.
 * Facebook results reach the callback only because onActivityResult forwards them to
 * callbackManager. A receiver registered in onCreate and unregistered in onDestroy closes the
 * screen on a "CLOSE_SIGNUP" broadcast.
 */
package com.zenrono.bookstore.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.zenrono.bookstore.FirstTimeCategorySelectionActivity;
import com.zenrono.bookstore.R;
import com.zenrono.bookstore.login.LoginTask;
import com.zenrono.bookstore.login.UserLoginData;
import com.zenrono.bookstore.util.SubscribeUserToCourseUtil;
import com.zenrono.loginlibrary.common.LoginLibConstants;
import com.zenrono.loginlibrary.common.LoginLibUtils;
import com.zenrono.loginlibrary.common.UserEmailFetcher;
import com.zenrono.loginlibrary.login.PostLoginActivity;
import com.zenrono.loginlibrary.login.RegisterLoginTask;

public class GSStoreGetStartedActivity extends SherlockActivity{

	private LoginButton signupWithFacebookBtn;
	private float textSize;
	private float smalltextSize;
	private CallbackManager callbackManager;
	private View facebookLoadingBar;
	private TextView signInBtn;
	private TextView signUpBtn;
	private BroadcastReceiver closeSignupReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView because the inflated layout contains a
		// Facebook LoginButton.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.store_intro_get_started_screen);
		
		// setScales runs before setViews, which reads LoginLibConstants.scaleX and scaleY for
		// every size and margin on the screen.
		LoginLibUtils.setScales(this);
		setViews();
		setSignInBtn();
		setSignUpBtn();
		// Registration here is paired with unregisterReceiver in onDestroy.
		registerReceivers();
		
		LoginLibUtils.trackPageView(this, "Get Started Signup");
	}
	
	private void setSignInBtn(){
		signInBtn= (TextView)findViewById(R.id.signInBtn);
		signInBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sign-in opens the same signup activity as sign-up and differs only by loginType
				// 0.
				startGSBookStoreSignupActivity("", 0);
			}
		});
		
		
	}
	private void setSignUpBtn(){
		signUpBtn= (TextView)findViewById(R.id.signupBtn);
		signUpBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startGSBookStoreSignupActivity("", 1);
			}
		});
		
		
	}
	
	private void setViews() {
		
		textSize = 50 * LoginLibConstants.scaleX;
		smalltextSize = 42 * LoginLibConstants.scaleX;
		
		
		View logoImage = findViewById(R.id.gsIntroLogo);

		setGSLogo(logoImage);
		
		View middleTextImage = findViewById(R.id.gsIntroThirdImage);
		
		RelativeLayout.LayoutParams middleTextImageParams = (RelativeLayout.LayoutParams) middleTextImage
				.getLayoutParams();
		int imageWidth = 801;
		int imageHeight = 178;
		// Keep the image's aspect ratio while capping its width
		float imageScale = (float) imageWidth/imageHeight;
		// With scaleX 1.5 the width is 1200 and is capped to 801, giving a height of 801/4.5 =
		// 178; with scaleX 0.5 the width is 400 and the height is 400/4.5, truncated to 88.
		int middleTextImageWidth = (int) (800 * LoginLibConstants.scaleX);
		if(middleTextImageWidth>imageWidth) middleTextImageWidth = imageWidth;
		middleTextImageParams.width = middleTextImageWidth;
		middleTextImageParams.height = (int) (middleTextImageWidth/imageScale);
		middleTextImageParams.topMargin = (int) (120 * LoginLibConstants.scaleY);
		middleTextImage.setLayoutParams(middleTextImageParams);

		TextView middleWatchTxt = (TextView) findViewById(R.id.dummyWatchTxt);
		middleWatchTxt.setText("Welcome to the Course");

		TextView smallFlashTxt = (TextView) findViewById(R.id.dummyFlashTxt);
		smallFlashTxt.setText("Practice Tests & Notes");
	
		TextView smallFlashSubTxt = (TextView) findViewById(R.id.dummyFlashSubTxt);
		smallFlashSubTxt.setText("for PGNEET prep");

		setFacebookButton();

		View openGradestackBtn = findViewById(R.id.openGradestackBtnLayout);
		
		middleWatchTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		smallFlashTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, smalltextSize);
		smallFlashSubTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, smalltextSize);

		RelativeLayout.LayoutParams middleWatchTxtParams = (RelativeLayout.LayoutParams) middleWatchTxt
				.getLayoutParams();
		RelativeLayout.LayoutParams smallFlashTxtParams = (RelativeLayout.LayoutParams) smallFlashTxt
				.getLayoutParams();
		
		// Top margins scale vertically; with scaleY 2 the headline sits 220px and the flash text
		// 80px below their anchors.
		middleWatchTxtParams.topMargin = (int) (110 * LoginLibConstants.scaleY);
		smallFlashTxtParams.topMargin = (int) (40 * LoginLibConstants.scaleY);

		facebookLoadingBar = findViewById(R.id.facebookLoadingBar);
	}
	
	
	private void setFacebookButton() {
		signupWithFacebookBtn = (LoginButton) findViewById(R.id.signupWithFacebook);
        setFacebookButtonSize(signupWithFacebookBtn, this);        
        signupWithFacebookBtn.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // Only the public profile and email are requested from Facebook.
        signupWithFacebookBtn.setReadPermissions("public_profile","email");
        // callbackManager receives activity results in onActivityResult; without that forwarding
        // onSuccess and onError would never run.
        callbackManager = CallbackManager.Factory.create();
        signupWithFacebookBtn.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
            	facebookLoadingBar = findViewById(R.id.facebookLoadingBar);
            	// The token is read from the SDK's current token rather than from loginResult,
            	// then sent to the server login as login type 2.
            	AccessToken accessToken = AccessToken.getCurrentAccessToken();
            	String fbAccessToken = accessToken.getToken();
            	LoginLibUtils.showToastInCenter(GSStoreGetStartedActivity.this, "Signing in.. Please Wait.");
            	facebookLoadingBar.setVisibility(View.VISIBLE);
				new CustomLoginTask(fbAccessToken, GSStoreGetStartedActivity.this, 2).execute();
            }

            @Override
            public void onError(FacebookException error) {
            	LoginLibUtils.printException(error);
            	LoginLibUtils.showToastInCenter(GSStoreGetStartedActivity.this, "Some error occured. Unable to login");
            }


			// A cancelled Facebook login leaves the screen as it is, with no message and the
			// loading bar untouched.
			@Override
			public void onCancel() {
				
			}
        });
        
	}

	private void setGSLogo(View logoImage) {

		RelativeLayout.LayoutParams logoImageParams = (RelativeLayout.LayoutParams) logoImage
				.getLayoutParams();
		// Logo height and top margin both follow scaleY, so with scaleY 1.5 the logo is 150px tall
		// and 135px from the top.
		logoImageParams.height = (int) (100 * LoginLibConstants.scaleY);
		   logoImageParams.topMargin = (int) (90 * LoginLibConstants.scaleY);

		logoImage.setLayoutParams(logoImageParams);


	}
	private void setButtonSize(TextView openGradestackBtn, Context context) {
		float smalltextSize = (45 * LoginLibConstants.scaleX);
		// Dividing the pixel size by the horizontal dpi gives inches, and the cap keeps text at
		// most 0.15in on dense or large screens.
		float xdpi = context.getResources().getDisplayMetrics().xdpi;
		float textSizeInInch = smalltextSize/xdpi;
	if(textSizeInInch>0.15) textSizeInInch= 0.15f;
		openGradestackBtn.setTextSize(TypedValue.COMPLEX_UNIT_IN,
				textSizeInInch);
		
		resizeView(openGradestackBtn, context);
	}
	private void setFacebookButtonSize(TextView openGradestackBtn, Context context) {
		// With scaleX 2 and xdpi 320 the size is 94/320 ≈ 0.29in, which the cap lowers to 0.16in.
		float smalltextSize = (47 * LoginLibConstants.scaleX);
		float xdpi = context.getResources().getDisplayMetrics().xdpi;
		float textSizeInInch = smalltextSize/xdpi;
		if(textSizeInInch>0.16) textSizeInInch= 0.16f;
		openGradestackBtn.setTextSize(TypedValue.COMPLEX_UNIT_IN,
				textSizeInInch);
		
		resizeFacebookView(openGradestackBtn, context);
	}
/**
 * The Facebook button's height follows scaleY but stops at 260px; with scaleY 1.5 the computed 285
 * becomes 260.
 */
private void resizeFacebookView(View openGradestackBtn, Context context) {
		
		RelativeLayout.LayoutParams openGradestackBtnParams = (RelativeLayout.LayoutParams) openGradestackBtn.getLayoutParams();
		
		int gsIntroFirstImageParamsHeight = (int) (190 * LoginLibConstants.scaleY);
		if(gsIntroFirstImageParamsHeight>260) gsIntroFirstImageParamsHeight = 260;
		openGradestackBtnParams.width = LayoutParams.MATCH_PARENT;
		openGradestackBtnParams.height = gsIntroFirstImageParamsHeight;
		openGradestackBtn.setLayoutParams(openGradestackBtnParams);
		
	}
	
	private void resizeView(View openGradestackBtn, Context context) {
		
		RelativeLayout.LayoutParams openGradestackBtnParams = (RelativeLayout.LayoutParams) openGradestackBtn.getLayoutParams();
		openGradestackBtnParams.height = (int) (70 * LoginLibConstants.scaleY);
		// Width scales with scaleX without a cap, while the height follows 115*scaleY capped at
		// 160px.
		int gsIntroFirstImageParamsWidth = (int) (740 * LoginLibConstants.scaleX);
		int gsIntroFirstImageParamsHeight = (int) (115 * LoginLibConstants.scaleY);
		if(gsIntroFirstImageParamsHeight>160) gsIntroFirstImageParamsHeight = 160;
		openGradestackBtnParams.width = gsIntroFirstImageParamsWidth;
		openGradestackBtnParams.height = gsIntroFirstImageParamsHeight;
		openGradestackBtn.setLayoutParams(openGradestackBtnParams);
	}

	protected void doUseridentification() {
		// The group id goes to the task as the string "3042", and its outcome returns through the
		// CustomRegisterLoginTask overrides.
		CustomRegisterLoginTask registerLoginTask = new CustomRegisterLoginTask(
			"3042",
				this);
		registerLoginTask.execute();
	
	}
	
	private void startPostLoginActivity() {
		// Group 3042 is stored before PostLoginActivity starts, and finish() keeps this screen out
		// of the back stack.
		LoginLibUtils.setGroupId(3042, this);
		Intent postSplashIntent = new Intent(this, PostLoginActivity.class);
		postSplashIntent.putExtra("title", "Dr Sample Medical Course");
		startActivity(postSplashIntent);
		this.finish();
	}
	
	protected void authenticationCompleted() {
		startPostLoginActivity();
	}
	
	protected void authenticationFailed() {
		// The Facebook button is made visible again so the user can retry.
		signupWithFacebookBtn.setVisibility(View.VISIBLE);
		LoginLibUtils.showToastInCenter(this, "Some error occurred.");
	}



	/**
	 * Forwards the register-login task's authentication results to the activity's methods of the
	 * same names.
	 */
	private class CustomRegisterLoginTask extends RegisterLoginTask {

		public CustomRegisterLoginTask(String groupId,
				Context ctx) {
			super(groupId, ctx);
			
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			super.doInBackground(arg0);
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		@Override
		protected void authenticationCompleted() {
			GSStoreGetStartedActivity.this.authenticationCompleted();
		}
		@Override
		protected void authenticationFailed() {
			GSStoreGetStartedActivity.this.authenticationFailed();
			
		}
		
	}

	private void startUserLibraryActivity() {
		Intent postSplashIntent = new Intent(this, DrawerContainerActivity.class);
		if ("-10".equalsIgnoreCase("-10"))
			postSplashIntent = new Intent(this, FirstTimeCategorySelectionActivity.class);
		startActivity(postSplashIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	       
	    // Results arrive after onCreate has created callbackManager.
	    if (callbackManager != null)
	    	callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void subscribeUser() {
		// Without a network the method only shows a centred toast and returns before any
		// subscription starts.
		if (!LoginLibUtils.isConnected(GSStoreGetStartedActivity.this)) {
			Toast toast = Toast.makeText(GSStoreGetStartedActivity.this,
					"Please connect to network!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
			
		// On a new install no group is stored yet: this screen's course group 3042 is.
		if (LoginLibUtils.getGroupId(this) == -1)
			LoginLibUtils.setGroupId(3042, this);
		// Credentials come from the login data stored by LoginTask, and the group id is turned
		// into a string by appending "".
		UserLoginData userLoginData = LoginTask.getBookStoreUserLoginData(GSStoreGetStartedActivity.this);
		SubscribeUserToCourseUtil subscribeUser = new SubscribeUserToCourseUtil(userLoginData.getUserName(), 
				userLoginData.getPassword(), LoginLibUtils.getGroupId(GSStoreGetStartedActivity.this)+"",
				true, GSStoreGetStartedActivity.this);
		subscribeUser.execute();
	}
	
	/**
	 * Hides the Facebook loading bar on both outcomes before reporting the result.
	 */
	protected class CustomLoginTask extends LoginTask {

		public CustomLoginTask(String accessToken, Context context, int loginType) {
			super(accessToken, context, loginType);
		}
		
		@Override
		public void authenticationFailed() {
			if(facebookLoadingBar!=null)facebookLoadingBar.setVisibility(View.INVISIBLE);
			// userLoginData is inherited from LoginTask; when present, its server message is
			// shown, otherwise a generic error.
			if (userLoginData != null) {
				Toast toast = Toast.makeText(GSStoreGetStartedActivity.this,
						userLoginData.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else {
				Toast.makeText(GSStoreGetStartedActivity.this,
						"Some error occured. Unable to login", Toast.LENGTH_SHORT).show();
			}
		}
		

		@Override
		public void authenticationCompleted() {
			if(facebookLoadingBar!=null)facebookLoadingBar.setVisibility(View.INVISIBLE);
			// A successful login goes straight to course subscription, using the stored login data
			// and course group.
			subscribeUser();
		}
	}
	

	private void startGSBookStoreSignupActivity(String screen, int loginType) {
		Intent intent = new Intent(this, GSBookStoreSignupActivity.class);
		String emailOnly = UserEmailFetcher.getEmailOnly(GSStoreGetStartedActivity.this);
		// A null or empty email from the fetcher becomes "", so the signup screen always receives
		// a string.
		intent.putExtra("email", (emailOnly == null || emailOnly.length() == 0) ? "" : emailOnly);
		intent.putExtra("loginType", loginType);
		intent.putExtra("emailEditable", true);
		startActivity(intent);
	}
	
	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		// Any broadcast with this action finishes the screen, which lets a later signup step close
		// it.
		intentFilter.addAction("CLOSE_SIGNUP");
		closeSignupReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	finish();
		    }
		  };
		  registerReceiver(closeSignupReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate.
		unregisterReceiver(closeSignupReceiver);
	}
}
