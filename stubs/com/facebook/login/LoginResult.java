// Stand-in for the Facebook SDK's login result; the app reads the token from AccessToken.
package com.facebook.login;

public class LoginResult {
}
