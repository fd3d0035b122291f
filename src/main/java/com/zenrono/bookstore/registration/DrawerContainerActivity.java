package com.zenrono.bookstore.registration;

import android.app.Activity;

/** The user's library screen. Nothing opens it yet. */
public class DrawerContainerActivity extends Activity {
}
