/*
 * Drives the real screens under Robolectric with the app's HTTP sent to the test course server,
 * and checks which screen opens next, what is stored and which toasts appear. Most tests first put
 * a user on the device through storeUser, then start a screen and wait out the background requests
 * with nextScreen or await. getNextStartedActivity removes each started intent, so each call sees
 * a given screen only once.
 */
package com.zenrono.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.zenrono.ServerTestBase;
import com.zenrono.bookstore.login.LoginTask;
import com.zenrono.bookstore.registration.GSBookStoreSignupActivity;
import com.zenrono.bookstore.registration.GSStoreGetStartedActivity;
import com.zenrono.loginlibrary.common.LoginLibUtils;
import com.zenrono.loginlibrary.login.PostLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The splash, get-started, sign-in/up and Facebook screens against the course server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The current Facebook token is held statically, so it is cleared after each test to keep one
	 * test's token out of the next.
	 */
	@After
	public void signOutOfFacebook() {
		AccessToken.setCurrentAccessToken(null);
	}

	private Intent nextScreen() throws Exception {
		// Polls for up to 10 s; because each intent is taken off the started list, a later call
		// waits for a new screen.
		return await(() -> shadowOf(app).getNextStartedActivity());
	}

	// Signs a user up (login type 1) or in with a Facebook token (2) as the screens do, which stores the user.
	private void storeUser(String email, String token, int loginType) throws Exception {
		// A one-element array lets the anonymous class set a flag the method can read; await
		// treats false as not done, so a failed sign-in makes this throw after 10 s.
		boolean[] done = { false };
		new LoginTask(email, "secret", "5550100", app, loginType, token, "Asha") {
			public void authenticationCompleted() {
				done[0] = true;
			}

			public void authenticationFailed() {
			}
		}.execute();
		await(() -> done[0]);
	}

	private GSBookStoreSignupActivity signupScreen(int loginType, String email, String password) {
		Intent intent = new Intent(app, GSBookStoreSignupActivity.class).putExtra("loginType", loginType)
				.putExtra("email", email).putExtra("emailEditable", true);
		GSBookStoreSignupActivity screen = Robolectric.buildActivity(GSBookStoreSignupActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.signupPasswordTxt)).setText(password);
		((EditText) screen.findViewById(R.id.signupNameTxt)).setText("Asha");
		((EditText) screen.findViewById(R.id.signupPhoneTxt)).setText("5550100");
		return screen;
	}

	@Test
	public void newInstallOpensGetStartedOnceAfterTheTimer() throws Exception {
		Robolectric.buildActivity(BookSplashActivity.class).setup();
		// Nothing opens at once, because the splash waits on a timer before opening get-started.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(GSStoreGetStartedActivity.class.getName(), nextScreen().getComponent().getClassName());
		// Seeing no second screen after a further 2.5 s shows the timer opens get-started only
		// once.
		Thread.sleep(2500);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void storedAccountSignsInAgainAndSubscribes() throws Exception {
		storeUser("asha@example.com", "", 1);
		LoginLibUtils.setGroupId(3042, app);
		Activity splash = Robolectric.buildActivity(BookSplashActivity.class).setup().get();
		assertEquals(PostLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storedAccountThatTheServerRefusesOpensGetStarted() throws Exception {
		// Writes the stored user directly, for an account the server does not know, so the
		// splash's renewed sign-in is refused and it falls back to get-started.
		app.getSharedPreferences("bookStoreUser", 0).edit().putString("userName", "gone@example.com")
				.putString("password", "secret").putBoolean("fromAccount", true).commit();
		Robolectric.buildActivity(BookSplashActivity.class).setup();
		assertEquals(GSStoreGetStartedActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void storedFacebookUserGetsItsMetaAndThePostLoginScreen() throws Exception {
		// With login type 2 and an empty email, the user is stored under whatever email the server
		// answers with.
		storeUser("", "asha.fb", 2);
		Robolectric.buildActivity(BookSplashActivity.class).setup();
		Intent postLogin = nextScreen();
		assertEquals(PostLoginActivity.class.getName(), postLogin.getComponent().getClassName());
		// The splash is expected to pass the course title to the post-login screen, store group
		// 3042 and save user meta that mentions the token.
		assertEquals("Northfield Prep Course", postLogin.getStringExtra("title"));
		assertEquals(3042, LoginLibUtils.getGroupId(app));
		assertTrue(app.getSharedPreferences("bookStoreUser", 0).getString("userMeta", "").contains("asha.fb"));
	}

	@Test
	public void getStartedButtonsOpenSignInAndSignUpWithTheDeviceEmail() throws Exception {
		// A Google account on the shadow AccountManager supplies the email that the get-started
		// screen passes on.
		shadowOf(AccountManager.get(app)).addAccount(new Account("asha@example.com", "com.google"));
		Activity screen = Robolectric.buildActivity(GSStoreGetStartedActivity.class).setup().get();
		screen.findViewById(R.id.signInBtn).performClick();
		Intent signIn = nextScreen();
		assertEquals(GSBookStoreSignupActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals(0, signIn.getIntExtra("loginType", -1));
		assertEquals("asha@example.com", signIn.getStringExtra("email"));
		assertTrue(signIn.getBooleanExtra("emailEditable", false));
		screen.findViewById(R.id.signupBtn).performClick();
		assertEquals(1, nextScreen().getIntExtra("loginType", -1));
	}

	@Test
	public void signUpClosesGetStartedAndSubscribes() throws Exception {
		ActivityController<GSStoreGetStartedActivity> getStartedScreen = Robolectric.buildActivity(GSStoreGetStartedActivity.class).setup();
		Activity getStarted = getStartedScreen.get();
		Activity screen = signupScreen(1, "asha@example.com", "secret");
		screen.findViewById(R.id.signupSubmitBtn).performClick();
		assertEquals(PostLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
		// Get-started closes through the CLOSE_SIGNUP broadcast, and the sign-up screen closes
		// through SubscribeUserToCourseUtil with finishActivity true.
		assertTrue(getStarted.isFinishing());
		assertTrue(screen.isFinishing());
		assertEquals(3042, LoginLibUtils.getGroupId(app));
		// Destroying get-started must unregister its receiver, so no CLOSE_SIGNUP receiver is
		// left.
		getStartedScreen.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("CLOSE_SIGNUP")));
	}

	@Test
	public void signInRefusesAnEmptyFieldAndShowsAWrongPassword() throws Exception {
		storeUser("asha@example.com", "", 1);
		Activity screen = signupScreen(0, "asha@example.com", "");
		// An empty password stops submit before any request and leaves an error on the field.
		screen.findViewById(R.id.signupSubmitBtn).performClick();
		assertNotNull(((EditText) screen.findViewById(R.id.signupPasswordTxt)).getError());
		((EditText) screen.findViewById(R.id.signupPasswordTxt)).setText("wrong");
		screen.findViewById(R.id.signupSubmitBtn).performClick();
		// The wrong password gets the server's refusal message as a toast, and no screen opens.
		assertEquals("Wrong password.", await(() -> ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void facebookSignInShowsARefusalThenSubscribesToTheCourseGroup() throws Exception {
		Activity screen = Robolectric.buildActivity(GSStoreGetStartedActivity.class).setup().get();
		// An empty token is refused with a toast; a second click with a valid token goes on to
		// sign-in and subscription.
		AccessToken.setCurrentAccessToken(new AccessToken(""));
		screen.findViewById(R.id.signupWithFacebook).performClick();
		await(() -> "Facebook sign-in failed.".equals(ShadowToast.getTextOfLatestToast()));
		AccessToken.setCurrentAccessToken(new AccessToken("asha.fb"));
		screen.findViewById(R.id.signupWithFacebook).performClick();
		assertEquals(PostLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals(3042, LoginLibUtils.getGroupId(app));
	}
}
